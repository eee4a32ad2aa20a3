/*
 * Connects app startup to AdSdk. initAdSdk sets SDK keys, placeholders, the debug flag and host,
 * seeds AdSdk with any attribution already known, starts AdSdk, then initializes the AppLovin SDK
 * with MAX mediation. When the attribution tracker later delivers data, handleAttribution logs it,
 * rebuilds the initial config and calls AdSdk.init again; on an initialized SDK that only
 * re-requests the ad list with the new fields.
 */
package com.cydelor.ad;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.cydelor.ad.server.ADRetrofitManager;
import com.cydelor.ad.server.AdInitialConfig;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.baseevent.AttributionTracker;
import com.cydelor.baseevent.EventManager;
import com.cydelor.baseevent.attribution.AttributionData;
import com.cydelor.iaa.sdk.IaaFacade;
import com.cydelor.resource.PackageUrlResolver;

import fx.camera.effects.R;

import kotlin.Unit;

public class AdSdkManager {
    private static final String TAG = "SampleAdSdk";
    /**
     * Static flags make the AdSdk setup happen once per process; the MAX flag is set only in the
     * initialization callback, so a call made before that callback fires starts MAX initialization
     * again.
     */
    private static boolean isAdSdkInited = false;
    private static boolean isMAXAdSdkInited = false;

    public static AdSdkManager getInstance(){return AdSdkManagerHolder.instance; }

    private static class AdSdkManagerHolder {
        static AdSdkManager instance = new AdSdkManager();
    }

    private AdSdkManager(){}


    /**
     * Returns the Kotlin Unit as null to satisfy the callback type; a null attribution is ignored
     * and AdSdk is not re-initialized.
     */
    private Unit handleAttribution(Application app, AttributionData callback) {
        if (callback == null){
            return null;
        }

        Log.d(TAG, "getAttribution callback:"+callback.toString());
        IaaFacade.logEvent(callback);
        AdInitialConfig adInitialConfig = getAdInitialConfig(app.getApplicationContext(), callback);
        AdSdk.getInstance().setAdInitialConfig(adInitialConfig);
        AdSdk.getInstance().init(app);
        return null;
    }

    /**
     * App name (package name) and version code as text are always set; network, campaign, ad group
     * and creative are set only when attribution is non-null.
     */
    private AdInitialConfig getAdInitialConfig(Context app, AttributionData attribution) {
        AdInitialConfig.Builder builder = new AdInitialConfig.Builder()
                .setAppName(app.getPackageName())
                .setAppVersion(CommonUtil.getVersionCode(app)+"");

        if (attribution != null) {
            builder.setNetwork(attribution.getNetwork())
                    .setCampaign(attribution.getCampaign())
                    .setAdGroup(attribution.getAdgroup())
                    .setCreative(attribution.getCreative());
        }
        return builder.build();
    }

    public void initAdSdk(Application app){
        if (app == null) {
            return;
        }

        //initialize ad sdk
        if (!isAdSdkInited) {
            AdSdk.getInstance().setAdAppKey(3, "YOUR_ADMOB_APP_ID");
            AdSdk.getInstance().setAdAppKey(1, "YOUR_FACEBOOK_APP_ID");

            AdSdk.getInstance().setPlaceHoldImageAndIcon(R.color.line_color, R.color.line_color);
            AdSdk.setDebug(false);

            //设置自定义host地址
            ADRetrofitManager.setHost(PackageUrlResolver.getAdHost());
            AttributionTracker attributionTracker = EventManager.Companion.getInstance().getAttributionTracker();
            if (attributionTracker != null) {
                // The callback is registered before the current attribution is read, so later
                // updates go through handleAttribution.
                attributionTracker.setAttributionCallback(callback -> handleAttribution(app, callback));

                AttributionData attribution = attributionTracker.getAttribution();
                Log.d(TAG, "getAttribution" + (attribution == null? "null": attribution.toString()));
                AdInitialConfig adInitialConfig = getAdInitialConfig(app.getApplicationContext(), attribution);
                AdSdk.getInstance().setAdInitialConfig(adInitialConfig);
            }

            // Runs even without a tracker, in which case AdSdk starts with no initial config.
            AdSdk.getInstance().init(app);

            com.cydelor.justshot.camera.ads.AdDebugHelper.setDebug(false);
            isAdSdkInited = true;
        }

        if (!isMAXAdSdkInited) {
            try {
                AppLovinSdk.getInstance(app).setMediationProvider("max");
                // Any exception is ignored and leaves the flag false, so a later call tries again.
                AppLovinSdk.getInstance(app).initializeSdk(configuration -> isMAXAdSdkInited = true);
            } catch (Exception e) {}
        }
    }

    /**
     * 获取当前Ad是否关闭
     */
    public static boolean isAdOff(AdConfig adConfig, int adType) {
        // Off when there is no configuration, no item for the type, or the item is disabled.
        if(adConfig ==null)return true;
        AdItem adItem = adConfig.getADItem(adType);
        if (adItem == null) {
            return true;
        } else {
            return !adItem.enable;
        }
    }
}
