/*
 * Single static entry point for the SDK, where each method forwards to exactly one of AdsAnalytic,
 * IaaServer, IaaSettings or IaaEventTracker with no checks or state of its own. Attribution, fill
 * revenue, impression, retention, revenue and country calls go to AdsAnalytic, server setup and
 * channel go to IaaServer, and lifecycle calls go to IaaEventTracker. The new-user flag is written
 * and read through IaaSettings' MMKV store, so a value from setNewUser is still returned by
 * isNewUser after a restart.
 */
package com.cydelor.iaa.sdk;

import android.app.Activity;
import android.content.Context;

import com.cydelor.baseevent.attribution.AttributionData;

import java.math.BigDecimal;

public class IaaFacade {

    public static void logEvent(AttributionData attributionData) {
        AdsAnalytic.INSTANCE.reportAdjustAttribution(attributionData);
    }

    public static void trackRevenue(String adVenue, BigDecimal revenue) {
        AdsAnalytic.INSTANCE.onFill(adVenue, revenue);
    }

    /**
     * Only calls AdsAnalytic.onImpression; this class keeps no buffer of events to flush.
     */
    public static void flushEvents() {
        AdsAnalytic.INSTANCE.onImpression();
    }

    public static void initServer(Context context) {
        IaaServer.INSTANCE.init(context);
    }

    /**
     * 是否是新用户
     *
     * @return 是新用户
     */
    public static Boolean isNewUser() {
        // Gives false rather than null when the flag was never stored, because
        // IaaSettings.isNewUser checks for the key first.
        return IaaSettings.isNewUser();
    }

    public static void onActivityCreated(Activity activity) {
        IaaEventTracker.onActivityCreated(activity);
    }

    public static void onActivityPaused(Activity activity) {
        IaaEventTracker.onActivityPaused(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        IaaEventTracker.onActivityDestroyed(activity);
    }

    /**
     * Only calls AdsAnalytic.onRetention; nothing is cleared in this class.
     */
    public static void resetAdState() {
        AdsAnalytic.INSTANCE.onRetention();
    }

    /**
     * 收广告收益
     *
     * @param revenue 广告收益
     */
    public static void setAdRevenue(Double revenue) {
        AdsAnalytic.INSTANCE.onRevenue(revenue);
    }

    public static void setAdCountry(String countryCode) {
        AdsAnalytic.INSTANCE.onCountryChanged(countryCode);
    }

    /**
     * 管理后台的渠道
     *
     * @param channel 渠道
     */
    public static void setChannel(String channel) {
        IaaServer.INSTANCE.setChannel(channel);
    }

    /**
     * 设置是否是新用户
     *
     * @param isNewUser 是否是新用户
     */
    public static void setNewUser(boolean isNewUser) {
        IaaSettings.setNewUser(isNewUser);
    }
}
