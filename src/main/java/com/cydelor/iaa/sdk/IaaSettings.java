/*
 * Persists the SDK's ad-analytics state in one MMKV store opened under the ID iaa_config_pref. It
 * holds window bounds and end times, an impression count, revenue totals, a country code, a
 * new-user flag, per-position first-show markers, and seven ad rule objects kept as Gson JSON.
 * Rule setters skip null and serialize the rest, and rule getters parse the JSON back, returning
 * null when the key is absent or empty. Numeric getters check containsKey first, so an unset value
 * comes back as null, or as a (-1, -1) pair from the window getters, instead of the 0 default. All
 * members are static, so every caller shares one store.
 */
package com.cydelor.iaa.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.mmkv.MMKV;
import com.cydelor.util.GsonUtils;
import com.cydelor.common.utils.LogUtils;

public final class IaaSettings {
    /**
     * The store is opened in the static initializer, so MMKV.initialize must have run before this
     * class is first touched.
     */
    private static final MMKV store = MMKV.mmkvWithID("iaa_config_pref");
    /**
     * Assigned only by setAppContext; nothing in this class reads it.
     */
    public static Context appContext;

    private static final String KEY_RETENTION_START = "iaa_key_retention_start";
    private static final String KEY_RETENTION_EXPECT_LOWER = "iaa_key_retention_expect_lower";

    private static final String KEY_IMPRESSIONS = "iaa_key_impressions";

    private static final String KEY_AD_SHOW_START = "iaa_key_ad_show_start";
    private static final String KEY_AD_SHOW_EXPECT_LOWER = "iaa_key_ad_show_expect_lower";

    /**
     * End times for the one-day, three-day and one-week windows; each getter returns null until
     * its setter has run.
     */
    private static final String KEY_ONE_DAY_END = "iaa_key_one_day_end";
    private static final String KEY_THREE_DAY_END = "iaa_key_three_day_end";
    private static final String KEY_ONE_WEEK_END = "iaa_key_one_week_end";

    // 广告规则
    private static final String KEY_ECPM = "iaa_key_ecpm";
    private static final String KEY_ONE_DAY_IPU = "iaa_key_one_day_ipu";
    private static final String KEY_MTC = "iaa_key_mtc";
    private static final String KEY_ONE_DAY_MTC = "iaa_key_one_day_mtc";
    private static final String KEY_IPU = "iaa_key_ipu";
    private static final String KEY_ARPU = "iaa_key_arpu";
    private static final String KEY_ONE_DAY_ARPU = "iaa_key_one_day_arpu";

    /**
     * Revenue totals go through encode and decodeDouble rather than the put and get methods, which
     * have no double variant, so full double precision is kept.
     */
    private static final String KEY_TOTAL_REVENUE = "iaa_key_total_revenue";
    private static final String KEY_ONE_WEEK_REVENUE = "iaa_key_one_week_revenue";

    private static final String KEY_COUNTRY_CODE = "iaa_key_country_code";
    private static final String KEY_NEW_USER = "iaa_key_new_user";

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setRetentionStart(long retentionStart) {
        store.putLong(KEY_RETENTION_START, retentionStart);
    }

    /**
     * Stores the argument plus 86400, one day in the seconds unit of currentTimeSeconds, so the
     * window starts a day after retention start: a start of 1000 stores 87400, and
     * getRetentionExpectLower then gives (87400, 173800).
     */
    public static void setRetentionExpectLower(long retentionStart) {
        store.putLong(KEY_RETENTION_EXPECT_LOWER, retentionStart + 24 * 60 * 60L);
    }

    /**
     * The Integer is unboxed for putInt, so a null count throws NullPointerException.
     */
    public static void setImpressions(Integer count) {
        store.putInt(KEY_IMPRESSIONS, count);
    }

    public static void setAdShowStart(long adShowStart) {
        store.putLong(KEY_AD_SHOW_START, adShowStart);
    }

    /**
     * Unlike setRetentionExpectLower, no offset is added; the argument is stored as the window's
     * lower bound itself.
     */
    public static void setAdShowExpectLower(long adShowsExpectLower) {
        store.putLong(KEY_AD_SHOW_EXPECT_LOWER, adShowsExpectLower);
    }

    public static void setOneDayEnd(long oneDayEnd) {
        store.putLong(KEY_ONE_DAY_END, oneDayEnd);
    }

    public static void setThreeDayEnd(long threeDayEnd) {
        store.putLong(KEY_THREE_DAY_END, threeDayEnd);
    }

    public static void setOneWeekEnd(long oneWeekEnd) {
        store.putLong(KEY_ONE_WEEK_END, oneWeekEnd);
    }

    /**
     * A null rule returns early, so the previously stored rule is kept; otherwise its JSON
     * overwrites the old value and is logged. The other rule setters follow the same pattern with
     * their own key and type.
     */
    public static void setEcpm(Ecpm ecpm) {
        if (ecpm == null) {
            return;
        }
        String json = GsonUtils.toJson(ecpm);
        store.putString(KEY_ECPM, json);
        LogUtils.log("iaa_Settings", "ecpm =" + json);
    }

    public static void setIpu(Ipu ipu) {
        if (ipu == null) {
            return;
        }
        String json = GsonUtils.toJson(ipu);
        store.putString(KEY_IPU, json);
        LogUtils.log("iaa_Settings", "ipu =" + json);
    }

    public static void setArpu(Arpu arpu) {
        if (arpu == null) {
            return;
        }
        String json = GsonUtils.toJson(arpu);
        store.putString(KEY_ARPU, json);
        LogUtils.log("iaa_Settings", "Arpu =" + json);
    }

    public static void setOneDayArpu(One_Day_Arpu oneDayArpu) {
        if (oneDayArpu == null) {
            return;
        }
        String json = GsonUtils.toJson(oneDayArpu);
        store.putString(KEY_ONE_DAY_ARPU, json);
        LogUtils.log("iaa_Settings", "One day Arpu =" + json);
    }

    public static void setOneDayIpu(One_Day_Ipu oneDayIpu) {
        if (oneDayIpu == null) {
            return;
        }
        String json = GsonUtils.toJson(oneDayIpu);
        store.putString(KEY_ONE_DAY_IPU, json);
        LogUtils.log("iaa_Settings", "one day ipu =" + json);
    }

    public static void setMtc(Mtc mtc) {
        if (mtc == null) {
            return;
        }
        String json = GsonUtils.toJson(mtc);
        store.putString(KEY_MTC, json);
        LogUtils.log("iaa_Settings", "mtc =" + json);
    }

    public static void setOneDayMtc(One_Day_Mtc oneDayMtc) {
        if (oneDayMtc == null) {
            return;
        }
        String json = GsonUtils.toJson(oneDayMtc);
        store.putString(KEY_ONE_DAY_MTC, json);
        LogUtils.log("iaa_Settings", "oneDayMtc =" + json);
    }

    public static void setTotalRevenue(Double totalRevenue) {
        // The Double unboxes to the encode(String, double) overload, so a null total throws
        // NullPointerException.
        store.encode(KEY_TOTAL_REVENUE, totalRevenue);
    }

    public static void setOneWeekRevenue(Double oneWeekRevenue) {
        store.encode(KEY_ONE_WEEK_REVENUE, oneWeekRevenue);
    }

    public static void setCountryCode(String countryCode) {
        store.putString(KEY_COUNTRY_CODE, countryCode);
    }

    public static void setNewUser(boolean isNewUser) {
        store.putBoolean(KEY_NEW_USER, isNewUser);
    }

    /**
     * Builds a one-day window from the stored lower bound and lower + 86400; (-1, -1) signals that
     * setRetentionExpectLower has never run.
     */
    public static Pair<Long, Long> getRetentionExpectLower() {
        if (!store.containsKey(KEY_RETENTION_EXPECT_LOWER)) {
            return Pair.create(-1L, -1L);
        }
        long lower = store.getLong(KEY_RETENTION_EXPECT_LOWER, 0);
        return Pair.create(lower, lower + 24 * 60 * 60L);
    }

    /**
     * containsKey is checked first because getLong would otherwise return its 0 default, which
     * cannot be told apart from a stored 0.
     */
    public static Long getAdShowStart() {
        if (!store.containsKey(KEY_AD_SHOW_START)) {
            return null;
        }

        return store.getLong(KEY_AD_SHOW_START, 0);
    }

    /**
     * Same one-day window shape as getRetentionExpectLower, built from a lower bound that was
     * stored without an offset.
     */
    public static Pair<Long, Long> getAdShowExpectLower() {
        if (!store.containsKey(KEY_AD_SHOW_EXPECT_LOWER)) {
            return Pair.create(-1L, -1L);
        }
        long lower = store.getLong(KEY_AD_SHOW_EXPECT_LOWER, 0);
        return Pair.create(lower, lower + 24 * 60 * 60L);
    }

    /**
     * A missing key reads as the null default and an empty string also counts as unset, so both
     * return null before Gson is reached; the other rule getters repeat this pattern with their
     * own key and class.
     */
    public static Ecpm getEcpm() {
        String json = store.getString(KEY_ECPM, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, Ecpm.class);
    }

    public static Ipu getIpu() {
        String json = store.getString(KEY_IPU, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, Ipu.class);
    }

    public static Arpu getArpu() {
        String json = store.getString(KEY_ARPU, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, Arpu.class);
    }

    public static One_Day_Arpu getOneDayArpu() {
        String json = store.getString(KEY_ONE_DAY_ARPU, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, One_Day_Arpu.class);
    }

    public static One_Day_Ipu getOneDayIpu() {
        String json = store.getString(KEY_ONE_DAY_IPU, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, One_Day_Ipu.class);
    }

    public static Mtc getMtc() {
        String json = store.getString(KEY_MTC, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, Mtc.class);
    }

    public static One_Day_Mtc getOneDayMtc() {
        String json = store.getString(KEY_ONE_DAY_MTC, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, One_Day_Mtc.class);
    }

    public static Long getOneDayEnd() {
        if (!store.containsKey(KEY_ONE_DAY_END)) {
            return null;
        }

        return store.getLong(KEY_ONE_DAY_END, 0);
    }

    public static Long getRetentionStart() {
        if (!store.containsKey(KEY_RETENTION_START)) {
            return null;
        }

        return store.getLong(KEY_RETENTION_START, 0);
    }

    public static Integer getImpressions() {
        if (!store.containsKey(KEY_IMPRESSIONS)) {
            return null;
        }

        return store.getInt(KEY_IMPRESSIONS, 0);
    }

    public static Long getThreeDayEnd() {
        if (!store.containsKey(KEY_THREE_DAY_END)) {
            return null;
        }

        return store.getLong(KEY_THREE_DAY_END, 0);
    }

    public static Long getOneWeekEnd() {
        if (!store.containsKey(KEY_ONE_WEEK_END)) {
            return null;
        }

        return store.getLong(KEY_ONE_WEEK_END, 0);
    }

    public static Double getTotalRevenue() {
        if (!store.containsKey(KEY_TOTAL_REVENUE)) {
            return null;
        }

        // Reached only after containsKey, so decodeDouble's 0.0 fallback for a missing key never
        // hides an unset total.
        return store.decodeDouble(KEY_TOTAL_REVENUE);
    }

    public static Double getOneWeekRevenue() {
        if (!store.containsKey(KEY_ONE_WEEK_REVENUE)) {
            return null;
        }

        return store.decodeDouble(KEY_ONE_WEEK_REVENUE);
    }

    /**
     * Needs no containsKey check, since the null default already marks an unset value.
     */
    public static String getCountryCode() {
        return store.getString(KEY_COUNTRY_CODE, null);
    }

    public static long currentTimeSeconds() {
        // Integer division truncates toward zero, for example 12345 ms gives 12 s.
        return System.currentTimeMillis() / 1000;
    }

    public static Boolean isNewUser() {
        // A missing key and a stored false both give false, so callers cannot tell whether the
        // flag was ever set.
        if (!store.containsKey(KEY_NEW_USER)) {
            return false;
        } else {
            return store.getBoolean(KEY_NEW_USER, false);
        }
    }

    /** 标记首次显示：未记录时写入 1 并返回 true，已记录返回 false */
    public static boolean markFirstShow(String position) {
        // The position string is used directly as a key in this same store, so it must not match
        // any iaa_key_ name above. Only the presence of the key is checked, and the stored 1 is
        // never read.
        if (store.containsKey(position)) { // 显示过
            return false;
        } else { // 第一次显示
            store.putInt(position, 1);
            return true;
        }
    }
}
