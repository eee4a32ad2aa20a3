/* Stand-in for the Adjust attribution SDK: reads the advertising id through Play services. */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Only the advertising-id lookup of the SDK.
 */
public final class Adjust {
    private Adjust() {
    }

    /**
     * Reads the id on a worker thread through {@link AdvertisingIdClient} and reports it on the
     * main thread; reports null when the id cannot be read.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String id = null;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                id = info == null ? null : info.getId();
            } catch (Exception e) {
                id = null;
            }
            String result = id;
            main.post(() -> onDeviceIdsRead.onGoogleAdIdRead(result));
        }, "adjust-gaid").start();
    }
}
