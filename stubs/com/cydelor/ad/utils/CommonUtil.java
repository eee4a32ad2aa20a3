/* Stand-in for the ad SDK's preference, country and version helpers. */
package com.cydelor.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cydelor.ad.AdConfig;
import com.cydelor.ad.server.AdItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the ad SDK. Values live in the "ad_sdk_config" preferences; the bundled config is
 * the asset "ad_config.json" (an object with a "data" list of ad items, or the list itself).
 */
public class CommonUtil {
    private static final String KEY_API_CODE = "ad_config_api_code";
    private static final String KEY_CONFIG_CACHE = "ad_config_cache";
    private static final String KEY_LOCAL_COUNTRY = "local_country_code";
    private static final String KEY_REMOTE_COUNTRY = "remote_country_code";
    private static final String KEY_REMOTE_COUNTRY_TIME = "remote_country_code_time";
    private static final String ASSET_CONFIG = "ad_config.json";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(SPUtil.PREFS, Context.MODE_PRIVATE);
    }

    public static long getPreferenceValue(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setPreferenceValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getAdConfigApiCode(Context context) {
        return prefs(context).getString(KEY_API_CODE, "");
    }

    public static void saveAdConfigApiCode(Context context, String code) {
        prefs(context).edit().putString(KEY_API_CODE, code == null ? "" : code).apply();
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * The stored country code, or the default locale's country when none was stored.
     */
    public static String getLocalCountryCode(Context context) {
        return prefs(context).getString(KEY_LOCAL_COUNTRY, getDefaultLocale().getCountry());
    }

    public static void saveLocalCountryCode(Context context, String code) {
        prefs(context).edit().putString(KEY_LOCAL_COUNTRY, code).apply();
    }

    public static String getRemoteCountryCode(Context context) {
        return prefs(context).getString(KEY_REMOTE_COUNTRY, "");
    }

    public static void saveRemoteCountryCode(Context context, String code) {
        prefs(context).edit().putString(KEY_REMOTE_COUNTRY, code).apply();
    }

    public static long getRemoteCountryCodeTime(Context context) {
        return prefs(context).getLong(KEY_REMOTE_COUNTRY_TIME, 0L);
    }

    public static void saveRemoteCountryCodeTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_REMOTE_COUNTRY_TIME, time).apply();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveAdConfigToCache(Context context, String json) {
        prefs(context).edit().putString(KEY_CONFIG_CACHE, json).apply();
    }

    public static AdConfig requestAdConfigFromCache(Context context) {
        return parseConfig(prefs(context).getString(KEY_CONFIG_CACHE, null));
    }

    public static AdConfig requestAdConfigFromAssert(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return parseConfig(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads {"data": [items]} or [items]; null for empty or unreadable text.
     */
    static AdConfig parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonElement list = root.isJsonObject() ? root.getAsJsonObject().get("data") : root;
            if (list == null || !list.isJsonArray()) {
                return null;
            }
            Type type = new TypeToken<List<AdItem>>() {
            }.getType();
            List<AdItem> items = new Gson().fromJson(list, type);
            return new AdConfig(items);
        } catch (JsonSyntaxException | IllegalStateException e) {
            return null;
        }
    }
}
