package com.cydelor.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Server configuration: the base URLs of the API, ad and resource servers, the Retrofit service
 * factory on the API server, and the rewriting of resource URLs (relative package and preview
 * paths are made absolute on the resource host).
 * <p>
 * The System property {@value #BASE_PROPERTY}, read at each call, replaces every base URL when
 * set (e.g. to point the app at a local test server).
 */
public final class PackageUrlResolver {

    /** System property that, when set, replaces all base URLs. */
    public static final String BASE_PROPERTY = "fx.server.base";
    /** System property that, when set, replaces the base URL of the shop calls ("shop/..."). */
    public static final String SHOP_PROPERTY = "fx.server.shop";

    /**
     * Prefix of the System properties that give one service its own base URL:
     * {@value #SERVICE_BASE_PREFIX}&lt;service simple name&gt; (e.g. fx.server.base.CutResourceService).
     */
    public static final String SERVICE_BASE_PREFIX = BASE_PROPERTY + ".";

    /** System property that, when set, replaces the ad server's base URL (before {@value #BASE_PROPERTY}). */
    public static final String AD_PROPERTY = "fx.server.ad";

    /** Host of resource packages and previews; relative "shop/..." and "package/..." paths live here. */
    public static final String RESOURCE_HOST = "http://resources.example/";
    public static final String API_HOST = "http://api.example/";
    public static final String API_HOST_DEBUG = "http://api.beta.example/";
    public static final String AD_HOST = "http://adslot.example/";
    public static final String AD_HOST_DEBUG = "http://adslot.beta.example/";

    /** Distribution channel reported to the analytics and ad back ends. */
    public static final String CHANNEL = "googleplay";

    /** Query parameter of the CDN suffix; its value is the app version code. */
    public static final String CDN_PARAM = "v";

    private static volatile PackageUrlResolver instance;

    private volatile boolean debugMode;
    private Retrofit retrofit;
    private String retrofitBase;
    private final java.util.Map<String, Retrofit> serviceRetrofits = new java.util.HashMap<>();

    private PackageUrlResolver() {
    }

    public static PackageUrlResolver getInstance() {
        if (instance == null) {
            synchronized (PackageUrlResolver.class) {
                if (instance == null) {
                    instance = new PackageUrlResolver();
                }
            }
        }
        return instance;
    }

    /** Debug mode selects the beta API and ad servers. */
    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /** A Retrofit service on the API server with a Gson converter. */
    public synchronized <T> T create(Class<T> service) {
        String own = System.getProperty(SERVICE_BASE_PREFIX + service.getSimpleName());
        if (!TextUtils.isEmpty(own)) {
            return serviceRetrofit(own.endsWith("/") ? own : own + "/").create(service);
        }
        String base = getHost();
        if (retrofit == null || !base.equals(retrofitBase)) {
            final HttpUrl builtFor = HttpUrl.get(base);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    // A service made earlier follows a later change of the base property too.
                    .addInterceptor(chain -> chain.proceed(toShopHost(toCurrentHost(chain.request(), builtFor))))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does by default on a device.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitBase = base;
        }
        return retrofit.create(service);
    }

    /** A Retrofit on a service's own base URL, made once per base. */
    private Retrofit serviceRetrofit(String base) {
        Retrofit own = serviceRetrofits.get(base);
        if (own == null) {
            own = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            serviceRetrofits.put(base, own);
        }
        return own;
    }

    /** The request moved from the base it was built for to the current API base, if that changed. */
    private static Request toCurrentHost(Request request, HttpUrl builtFor) {
        HttpUrl now = HttpUrl.get(getHost());
        HttpUrl url = request.url();
        if (now.equals(builtFor) || !url.scheme().equals(builtFor.scheme())
                || !url.host().equals(builtFor.host()) || url.port() != builtFor.port()) {
            return request;
        }
        return request.newBuilder()
                .url(url.newBuilder().scheme(now.scheme()).host(now.host()).port(now.port()).build())
                .build();
    }

    /** A shop call ("shop/...") moved to the shop server's base, when {@value #SHOP_PROPERTY} is set. */
    private static Request toShopHost(Request request) {
        String shop = System.getProperty(SHOP_PROPERTY);
        HttpUrl url = request.url();
        if (TextUtils.isEmpty(shop) || !url.encodedPath().startsWith("/shop/")) {
            return request;
        }
        HttpUrl base = HttpUrl.get(shop);
        return request.newBuilder()
                .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                .build();
    }

    private static String override() {
        String base = System.getProperty(BASE_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /** Base URL of the API server (resources, shop, purchase verification). */
    public static String getHost() {
        String base = override();
        if (base != null) {
            return base;
        }
        return getInstance().debugMode ? API_HOST_DEBUG : API_HOST;
    }

    /** Base URL of the ad configuration server. */
    public static String getAdHost() {
        String ad = System.getProperty(AD_PROPERTY);
        if (!TextUtils.isEmpty(ad)) {
            return ad.endsWith("/") ? ad : ad + "/";
        }
        String base = override();
        if (base != null) {
            return base;
        }
        return getInstance().debugMode ? AD_HOST_DEBUG : AD_HOST;
    }

    /** Base URL of the resource (package/preview) server. */
    public static String getResourceHost() {
        String base = override();
        return base != null ? base : RESOURCE_HOST;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * Makes a relative resource path absolute on the resource host. Null, empty, absolute URLs
     * (with a scheme) and local file paths are returned unchanged.
     */
    public static String resolve(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("/")) {
            return url;
        }
        if (Uri.parse(url).getScheme() != null) {
            return url;
        }
        return getResourceHost() + url;
    }

    public static String resolveUrl(Context context, String url) {
        return resolve(context, url);
    }

    public static String getUrl(Context context, String url) {
        return resolve(context, url);
    }

    /**
     * Resolves the URL and adds the CDN suffix: the query parameter {@value #CDN_PARAM} with the
     * app version code, so each app version gets its own CDN cache entry. Local paths and URLs
     * that already carry the parameter are returned unchanged.
     */
    public static String addCDNSuffix(Context context, String url) {
        String resolved = resolve(context, url);
        if (TextUtils.isEmpty(resolved) || resolved.startsWith("/")) {
            return resolved;
        }
        Uri uri = Uri.parse(resolved);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return resolved;
        }
        if (uri.getQueryParameter(CDN_PARAM) != null) {
            return resolved;
        }
        return resolved + (resolved.contains("?") ? "&" : "?") + CDN_PARAM + "=" + versionCode(context);
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
