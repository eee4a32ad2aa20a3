package com.cydelor.common.network;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit (Gson converter, shared OkHttp client) per base URL. The System property
 * {@value #REDIRECT_PREFIX}&lt;host&gt; (e.g. fx.base.api.share.example), read at each call, replaces
 * a base URL on that host when set (e.g. to point the app at a local test server).
 */
public final class RetrofitManager {

    /** Prefix of the System properties that redirect a base URL by its host. */
    public static final String REDIRECT_PREFIX = "fx.base.";

    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();
    private static OkHttpClient client;

    private RetrofitManager() {
    }

    /** The base URL must end with "/". */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        baseUrl = System.getProperty(REDIRECT_PREFIX + HttpUrl.get(baseUrl).host(), baseUrl);
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * The request moved to the base URL that the System property {@value #REDIRECT_PREFIX}&lt;host&gt;
     * names for its host, read now; unchanged when none is set. For clients that keep their own
     * Retrofit, as an interceptor.
     */
    public static Request redirect(Request request) {
        HttpUrl url = request.url();
        String base = System.getProperty(REDIRECT_PREFIX + url.host());
        HttpUrl to = base == null ? null : HttpUrl.parse(base);
        if (to == null) {
            return request;
        }
        return request.newBuilder()
                .url(url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                .build();
    }

    /** The OkHttp client behind every Retrofit made here (30 s timeouts). */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
