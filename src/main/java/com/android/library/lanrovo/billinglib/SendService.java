/*
 * SendService turns a PurchaseInfo into a JSON POST to the verification server. setHost stores the
 * base URL and drops any cached client. getApi lazily builds the Retrofit client from that host
 * under the same lock. sendBillingVerify serializes the purchase, adds "cp" and enqueues the call,
 * so it returns before the request completes.
 */
package com.android.library.lanrovo.billinglib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reports completed purchases to the app's server for verification: the {@link PurchaseInfo} as
 * JSON, plus the app's package as "cp", POSTed to {@code <host>/billing/verify}. Nothing is sent
 * until a host is set. The answer is only logged; the purchase flow does not wait for it.
 */
public class SendService {

    private static final String TAG = "SendService";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Gson gson = new Gson();
    private String host;
    private VerifyApi api;

    public SendService() {
    }

    /** Base URL of the verification server, e.g. "https://api.example/"; null or "" disables sending. */
    public synchronized void setHost(String host) {
        // An unchanged host, including null to null, keeps the cached client. A new host clears
        // api, so the next getApi builds a client for the new base URL.
        if (TextUtils.equals(this.host, host)) {
            return;
        }
        this.host = host;
        api = null;
    }

    public void sendBillingVerify(Context context, PurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return;
        }
        // This is null when the host is empty or when Retrofit rejected the host.
        VerifyApi service = getApi();
        if (service == null) {
            Log.w(TAG, "no host set, purchase not sent for verification");
            return;
        }
        // Gson skips the transient purchase and productDetails fields, and by default it also
        // leaves out null fields such as a missing price.
        JsonObject body = gson.toJsonTree(purchaseInfo).getAsJsonObject();
        if (context != null) {
            body.addProperty("cp", context.getPackageName());
        }
        service.verify(RequestBody.create(JSON, body.toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "verify " + purchaseInfo.orderId + ": HTTP " + response.code());
                // Only the status code is used, so the body is closed to release the connection.
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    responseBody.close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, "verify " + purchaseInfo.orderId + " failed: " + t);
            }
        });
    }

    private synchronized VerifyApi getApi() {
        if (api == null && !TextUtils.isEmpty(host)) {
            // Retrofit's builder rejects a base URL without a trailing "/", so one is added to
            // give "billing/verify" a directory to resolve against.
            String baseUrl = host.endsWith("/") ? host : host + "/";
            try {
                api = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(new OkHttpClient.Builder()
                                .connectTimeout(20, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .build())
                        .build()
                        .create(VerifyApi.class);
            } catch (IllegalArgumentException e) {
                // On a malformed host, api stays null. Each later send then tries to build the
                // client again and logs again.
                Log.e(TAG, "bad host " + host, e);
            }
        }
        return api;
    }

    /**
     * The verification endpoint.
     */
    interface VerifyApi {
        @POST("billing/verify")
        Call<ResponseBody> verify(@Body RequestBody body);
    }
}
