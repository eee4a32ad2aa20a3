package com.cydelor.common.network;

import retrofit2.Retrofit;

/**
 * Retrofit access for the algorithm services; a host without a trailing "/" gets one.
 */
public final class NetworkManager {

    private NetworkManager() {
    }

    public static Retrofit getRetrofit(String host) {
        String baseUrl = host.endsWith("/") ? host : host + "/";
        return RetrofitManager.getRetrofit(baseUrl);
    }
}
