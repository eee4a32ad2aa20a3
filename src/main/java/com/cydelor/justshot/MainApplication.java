/*
 * Process-wide startup for the app. attachBaseContext installs the content service hook and
 * records the cold-start timestamp. onCreate then initialises preferences, image loading, editors,
 * video, rendering, push, stickers, particles, analytics, ads and billing in a fixed order on the
 * main thread, while aSyncInitWork loads remote config and analytics user properties on a
 * background task. Several init durations are logged and stored in AppSettings.cache in 100 ms
 * units. An ActivityLifecycleImpl registered in onCreate keeps the activity stack returned by
 * getStackActivities.
 */
package com.cydelor.justshot;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.bugsnag.android.k;
import com.melnetor.gallery.util.GalleryInitializer;
import com.melnetor.selfie.route.Router;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrovo.rttracker.detect.RtTrackerDetectHelper;
import com.lanrovo.rttracker.factory.RtTrackerFactory;
import com.cydelor.ad.AdSdkManager;
import com.cydelor.adjust.AttributionStatImpl;
import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceditor.editbase.engine.EditEngine;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceeditor.EditorConfig;
import com.cydelor.advanceditor.photoedit.PhotoEditManager;
import com.cydelor.app.AppContextHolder;
import com.cydelor.baseevent.AttributionTracker;
import com.cydelor.baseevent.BaseEventTracker;
import com.cydelor.baseevent.EventManager;
import com.cydelor.beautyedit.BeautyEditManager;
import com.cydelor.common.utils.DebugConfig;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.component.videoeditor.VideoEditorSDK;
import com.cydelor.eventstat.core.EventStatImpl;
import com.cydelor.iaa.sdk.IaaFacade;
import com.cydelor.justshot.camera.NotificationIcons;
import com.cydelor.push.PushHandler;
import com.cydelor.justshot.manager.RemoteConfigManager;
import com.cydelor.justshot.manager.ShareStatistics;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.proxy.ContentServiceHook;
import com.cydelor.justshot.subscribe.BillingHelper;
import com.cydelor.mediabridgelib.MediaBridgeSDK;
import com.cydelor.mediabridgelib.abstractor.MediaBridgeFactory;
import com.cydelor.mediabridgelib.util.FilterUtil;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.util.BZResourceParserUtil;
import com.cydelor.push.PushEnv;
import com.cydelor.push.PushManager;
import com.cydelor.render.ResProvider;
import com.cydelor.resource.ResourceLoader;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.stat.FacebookStatImpl;
import com.cydelor.util.AppSettings;
import com.cydelor.util.DeviceLevelUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.util.DateUtils;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.SharedPrefsUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.VersionUtils;

import fx.camera.effects.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainApplication extends MultiDexApplication {

    public static final String TAG = "MainApplication";

    /**
     * Set in onCreate, so getInstance returns null until then.
     */
    private static MainApplication sInstance;

    /**
     * Assigned when it is registered in onCreate; getStackActivities fails if called before that.
     */
    private ActivityLifecycleImpl lifecycleCallbacks;

    /**
     * Runs on a TaskExecutor thread at background priority, in this order: remote config, then
     * language/country/version properties, then stored user properties, then the advertising-ID
     * user ID.
     */
    private void initBackgroundWork() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        RemoteConfigManager.getInstance().load();
        initFireBaseUserProperties(getApplicationContext());
        // 后面不要耗时的操作
        updateUserProperties();

        initFirebaseUserId();
    }

    private void aSyncInitWork() {
        TaskExecutor.getInstance().execute(this::initBackgroundWork);
    }

    /**
     * Runs only on API 28. It uses reflection to set ActivityThread's mHiddenApiWarningShown to
     * true, so the platform treats its hidden-API warning as already shown. The first block only
     * looks up a PackageParser$Package constructor and makes it accessible. Each block logs a
     * failure and carries on.
     */
    private void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the hook is in place before any of the later initialisation.
        // coldTotalTime keeps the wall-clock start of the launch.
        super.attachBaseContext(base);
        ContentServiceHook.installHook(this);
        AppSettings.coldTotalTime = System.currentTimeMillis();
    }

    String getCurProcessName(Context context) {
        // Finds this process's pid in the running-process list. Returns null when the
        // ActivityManager or the list is missing, or when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null || mActivityManager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess != null && appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initAdSdk() {
        // Times the ad SDK init on the calling thread and stores it under adsdk_init_time in whole
        // 100 ms units, so 347 ms is stored as "3".
        long startAD = System.currentTimeMillis();
        AdSdkManager.getInstance().initAdSdk(this);
        long endAd = System.currentTimeMillis();
        long timeAd = endAd - startAD;
        String showTimeAd = String.valueOf(timeAd / 100);


        LogUtils.debug("tag_clod_start", "adsdk init time = " + timeAd + "  >>>> format " + showTimeAd);
        if (AppSettings.cache != null) {
            AppSettings.cache.put("adsdk_init_time", showTimeAd);
        }
    }

    private void initFireBaseUserProperties(Context context) {
        // Language and app version are always set. Country is set, and also passed to PushEnv,
        // only when a remote country code is stored.
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String language = Locale.getDefault().getLanguage();
        firebaseAnalytics.setUserProperty("language", language);
        String remoteCoutrCode = AppSettings.getRemoteCountryCode(this);
        if (!TextUtils.isEmpty(remoteCoutrCode)) {
            firebaseAnalytics.setUserProperty("country", remoteCoutrCode);
            PushEnv.setCountry(remoteCoutrCode);
        }
        String versions = VersionUtils.getVersionName(context);
        firebaseAnalytics.setUserProperty("version", versions);
    }

    private void initFirebaseUserId() {
        // SnapConfig's stored ID changes only for a non-empty value, while analytics and crash
        // reporting receive whatever was returned, including an empty or null value.
        String gaid = SceneFileUtils.getAdvertisingId(getApplicationContext());
        if (!TextUtils.isEmpty(gaid)) {
            SnapConfig.getInstance().setGaid(gaid);
        }
        FirebaseAnalytics.getInstance(getApplicationContext()).setUserId(gaid);
        FirebaseCrashlytics.getInstance().setUserId(gaid);
    }

    private void initPhotoEditSDK() {
        EditBaseManager editBaseManager = EditBaseManager.getInstance();
        editBaseManager.init(this.getApplicationContext());
        editBaseManager.setPackageName("com.cydelor.justshot");
        editBaseManager.setDebugMode(false);
        // Margins are given in dp and converted to pixels for this device before they reach the
        // editor.
        editBaseManager.setTopMargin(DensityUtil.dp2px(this, 144F));
        editBaseManager.setBottomMargin(DensityUtil.dp2px(this, 56F));
        editBaseManager.setEditorConfig(new EditorConfig());
        PhotoEditManager photoEditManager = PhotoEditManager.getInstance();
        photoEditManager.init();
        photoEditManager.setDefaultMaterialGroup(114);
        photoEditManager.setLocale(Locale.ENGLISH);
        BeautyEditManager.getInstance().init(this.getApplicationContext());
    }

    private void registerStatComponent() {
        FacebookStatImpl.Companion.initialize(this, getString(R.string.facebook_app_id));
        EventStatImpl.Companion.init(this);
        AttributionStatImpl.Companion.init(this, "YOUR_ADJUST_APP_TOKEN");  //Adjust
        // After the stat back ends are registered, the base tracker is tagged with the package
        // channel. The attribution callback, set only if a tracker exists, just logs non-null
        // attributions.
        BaseEventTracker.Companion tracker = BaseEventTracker.Companion;
        tracker.setChannel(PackageUrlResolver.getChannel());
        tracker.setDebug(false);
        AttributionTracker attr = EventManager.Companion.getInstance().getAttributionTracker();
        if (attr != null) {
            attr.setAttributionCallback(attribution -> {
                if (attribution != null) {
                    LogUtils.debug("setAttributionCallback", attribution.toString());
                }
                return null;
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        k.c(this);
        SharedPrefsUtils.init(this);
        Fresco.initialize(this);
        closeAndroidPDialog();
        sInstance = this;
        AppContextHolder.init(this);
        GalleryInitializer.init(this);
        // 设置不同模块路径
        Router.addModuleName("app", "editor", "ui");

        // Native-backed init for the video editor, edit engine and filters. An
        // UnsatisfiedLinkError is logged and startup continues, but any call after the one that
        // failed is skipped.
        try {
            VideoEditorSDK.Companion.init(this, false);
            EditEngine.init(this.getApplicationContext());
            FilterUtil.init(this.getApplicationContext());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        // Created before any timing value is stored later in this method.
        AppSettings.cache = new HashMap<>();
        DebugConfig.setDebug(false);
        IaaFacade.setChannel(PackageUrlResolver.getChannel());
        IaaFacade.initServer(this);

        // The total logged below covers only the steps from here to the version check. It leaves
        // out the SDK setup above and the media, editor, stat, ad and billing init that follow.
        long start = System.currentTimeMillis();
        PushManager.getInstance().setHandler(PushHandler.getInstance());
        PushEnv.setLaunchActivity(getApplicationContext(), "com.cydelor.justshot.camera.ui.CameraActivity");
        NotificationIcons.setLargeIcon(getApplicationContext(), com.tapjoy.sdk.R.drawable.ic_launcher);
        NotificationIcons.setSmallIcon(R.drawable.ic_launcher_small_o);

        // The background task runs alongside the rest of onCreate.
        aSyncInitWork();
        registerActivityLifecycleCallbacks(lifecycleCallbacks = new ActivityLifecycleImpl());
        ResourceLoader.load(this.getApplicationContext(), false);
        PackageUrlResolver.getInstance().setDebugMode(false);
        SnapConfig.getInstance().appContext = getApplicationContext();
        // Sticker init time is stored under sticker_manager_init_time in 100 ms units, so 1234 ms
        // is stored as "12".
        long startSticker = System.currentTimeMillis();
        StickerManager.getInstance().init(getApplicationContext());
        long endSticker = System.currentTimeMillis();
        long timeSticker = endSticker - startSticker;
        String showTimesticker = String.valueOf(timeSticker / 100);

        LogUtils.debug("tag_clod_start", "StickerManager init time = " + timeSticker + "  >>>> format " + showTimesticker);
        if (AppSettings.cache != null) {
            AppSettings.cache.put("sticker_manager_init_time", showTimesticker);
        }
        BZParticleUtil.init(getApplicationContext(), false);
        BZResourceParserUtil.init(getApplicationContext());

        // 检测是否支持notch
        SnapConfig.getInstance().setReady(SceneFileUtils.isHuaweiNotchDevice(this));
        // The ready flag set just above from the notch check is only a startup value;
        // BaseActivity.onCutoutResult later overwrites it with the cutout result.
        SnapConfig.getInstance().setLevel(DeviceLevelUtils.getLevel(this));

        AppSettings.setQuickSave(false);

        if (SnapConfig.isAppVersionChanged(getApplicationContext())) {
            SnapConfig.resetOnVersionChange(getApplicationContext());
        }

        long end = System.currentTimeMillis();
        long total = end - start;
        String showtime = String.valueOf(total / 100);

        LogUtils.debug("tag_clod_start", "application total " + total + "  >>>>> format = " + showtime);
        // Unlike the earlier puts there is no null check here, because the cache was created
        // earlier in this method.
        AppSettings.cache.put("apllication_total_time", showtime);

        MediaBridgeFactory.initDetect(RtTrackerFactory.class, RtTrackerDetectHelper.class);
        ResProvider.setContext(this.getApplicationContext());
        MediaBridgeSDK.init(this.getApplicationContext(), false);

        initPhotoEditSDK();

        registerStatComponent();

        // The ad SDK and the billing connection start last, after the stat components are
        // registered.
        initAdSdk();
        BillingHelper.getInstance().startConnect(this);

    }

    public List<String> getStackActivities() {
        return lifecycleCallbacks.stackActivities;
    }

    private void updateUserProperties() {
        // Skipped completely when there is no network. account_created_time is written only while
        // no date is stored. install_type is sent only when stored, and "new" also marks the user
        // as new for IaaFacade. Network type and last active date are sent on every run.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            return;
        }

        long start = System.currentTimeMillis();
        // 设置用户属性
        String accoountTime = ShareStatistics.getAccountCreatedTime();
        if (TextUtils.isEmpty(accoountTime)) {
            String accountCreatedTime = DateUtils.getTodayDate();
            ShareStatistics.setAccountCreatedTime(accountCreatedTime);
            ShareStatistics.getInstance().setUserProperty(getApplicationContext(), "account_created_time", accountCreatedTime);
        }

        String installType = ShareStatistics.getInstallType();
        if (!TextUtils.isEmpty(installType)) {
            ShareStatistics.getInstance().setUserProperty(getApplicationContext(), "install_type", installType);
            if ("new".equals(installType)) {
                IaaFacade.setNewUser(true);
            }
        }

        String networkType = SceneFileUtils.getNetworkType(getApplicationContext());
        ShareStatistics.getInstance().setUserProperty(getApplicationContext(), "network_type", networkType);

        String lastActiveDate = DateUtils.getTodayDate();
        ShareStatistics.getInstance().setUserProperty(getApplicationContext(), "last_active_date", lastActiveDate);

        LogUtils.info(TAG, "属性设置耗时： "+(System.currentTimeMillis()-start));
    }

    public boolean isUls(Context c) {
        // True when the default display's density is above 300 dpi: 320 or 480 gives true, 240 or
        // 300 gives false. Also false when no WindowManager is available.
        boolean isUls = false;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            LogUtils.debug(TAG, "dpi = " + dm.densityDpi);
            isUls = dm.densityDpi > 300 ? true : false;
        }

        return isUls;
    }

}
