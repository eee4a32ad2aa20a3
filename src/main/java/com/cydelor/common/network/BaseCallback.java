package com.cydelor.common.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback reduced to success with the body, or failure with a message: an HTTP error
 * status, an empty body and a transport error are all failures.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            onFailure("HTTP " + response.code() + " " + response.message());
            return;
        }
        T body = response.body();
        if (body == null) {
            onFailure("empty body");
            return;
        }
        onSuccess(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t == null ? null : t.getMessage());
    }

    protected abstract void onSuccess(T response);

    protected abstract void onFailure(String msg);
}
