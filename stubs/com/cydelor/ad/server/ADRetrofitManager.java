/* Stand-in for the ad SDK's Retrofit holder. */
package com.cydelor.ad.server;

import android.text.TextUtils;

import com.cydelor.common.network.NetworkManager;

/**
 * Creates ad server services for the host the app sets.
 */
public class ADRetrofitManager {
    private static final ADRetrofitManager INSTANCE = new ADRetrofitManager();
    private static volatile String host;

    private ADRetrofitManager() {
    }

    public static ADRetrofitManager getInstance() {
        return INSTANCE;
    }

    public static void setHost(String adHost) {
        host = adHost;
    }

    public static String getHost() {
        return host;
    }

    /**
     * Whether the host is the newer "wise" ad service.
     */
    public static boolean isWiseoelTag() {
        return host != null && host.contains("wise");
    }

    /**
     * A service for the current host; fails when no host has been set.
     */
    public <T> T create(Class<T> service) {
        String base = host;
        if (TextUtils.isEmpty(base)) {
            throw new IllegalStateException("ad host not set");
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return NetworkManager.getRetrofit(base).create(service);
    }
}
