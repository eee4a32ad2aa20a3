/*
 * Manages the ad configuration lifecycle as a lazily created singleton. The first init stores the
 * application context, waits for SPUtil to load, and runs initSdk on a background task. initSdk
 * loads a cached or bundled asset configuration, marks the SDK ready, releases threads blocked in
 * await, and then starts network requests. requestAdVersion fetches an API code; when it differs
 * from the saved one, requestAdConfig fetches the ad list and switch state, while
 * requestCountryCode refreshes the remote country code at most once per 72 hours. Query methods
 * read mAdConfig (latest) or mAdConfigAssert (bundled) and return null or "off" until a
 * configuration exists, and a later init call only re-requests the ad list.
 */
package com.cydelor.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cydelor.ad.errorreport.ErrorReport;
import com.cydelor.ad.server.ADApiService;
import com.cydelor.ad.server.ADRetrofitManager;
import com.cydelor.ad.server.AdInitialConfig;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.server.CountryCodeResponse;
import com.cydelor.ad.utils.AdConstant;
import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.ad.utils.DebugUtil;
import com.cydelor.ad.utils.SPUtil;
import com.cydelor.baseevent.BaseEventTracker;
import com.cydelor.common.network.BaseModel;
import com.cydelor.common.network.BaseCallback;
import com.cydelor.util.GsonUtils;
import com.cydelor.common.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdSdk {

    /**
     * 72 hours in milliseconds: 72 * 3600 * 1000 = 259,200,000, well inside int range;
     * requestCountryCode compares it with the age of the last saved country-code fetch.
     */
    private static final int INTERVAL_COUNTRY_CODE = 72 * 3600 * 1000;

    private static final int MAX_RETRY_REQUEST_COUNT = 3;

    private int mRetryCount = 0;

    /**
     * Set true by initSdk once a configuration has been resolved; hasInited reads it, and init
     * uses it to choose between full startup and the attribution-refresh path.
     */
    private volatile AtomicBoolean initState = new AtomicBoolean(false);

    private ExecutorService executorService;
    private Context mContext = null;
    private AdInitialConfig mAdInitialConfig;

    /**
     * Copied into the configuration by setNetworkLinkTag in initSdk, so setmNetworkLinkOn only
     * takes effect if called before initSdk runs; when the stored tag is false, requestAdVersion
     * and the refresh path in init send no requests.
     */
    private boolean mNetworkLinkOn = true;                  //通过网络联通初始化广告
    private AdConfig mAdConfig = null;
    /**
     * Configuration parsed from bundled assets, kept apart from mAdConfig so the ...FromAssert
     * getters still return bundled values after a network list replaces mAdConfig.
     */
    private AdConfig mAdConfigAssert = null;
    private final SdkInitializer mSDKinitializer = new SdkInitializer();
    /**
     * Counted down once by initSdk and never reset, so await blocks only until the first
     * initialization and returns at once afterwards.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Static so the static onEvent can forward to it; assigned through setOnEventListener.
     */
    static IOnEventListener onEventListener;

    /**
     * Runs on the DensityUtil background task once preferences are loaded. The configuration is
     * resolved and the latch released before any network call, so threads in await get a usable
     * configuration even when offline.
     */
    private void initSdk() {
        //各类初始化工作
        mSDKinitializer.init(mContext);
        //开关请求
        SwitchManager.loadFromCache(mContext);//加载下之前缓存的开关情况

        //广告配置请求
        if (mAdConfig == null) {
            // The cache is read only when no configuration is held, so an existing one is not
            // overwritten.
            mAdConfig = CommonUtil.requestAdConfigFromCache(mContext);
        }
        // The asset configuration is loaded even when a cached one exists, because the
        // ...FromAssert getters depend on it.
        mAdConfigAssert = CommonUtil.requestAdConfigFromAssert(mContext);
        if (mAdConfig == null) {
            mAdConfig = mAdConfigAssert;
        }
        // Stores the network-link switch in the configuration; requestAdVersion below reads it
        // back and stops when it is false.
        if (mAdConfig != null) {
            mAdConfig.setNetworkLinkTag(mContext, mNetworkLinkOn);
        }

        initState.set(true);
        if (initLatch != null) {
            initLatch.countDown();
        }
        DebugUtil.logV("sdk has already init");

        //检查本地存储和远端的countryCode是否一样
        final String localCountryCode = CommonUtil.getLocalCountryCode(mContext);
        final String remoteCountryCode = CommonUtil.getRemoteCountryCode(mContext);
        DebugUtil.logV("check countryCode: localCountryCode = " + localCountryCode
                + ", remoteCountryCode = " + remoteCountryCode);
        // The remote code compared here was saved by an earlier requestCountryCode, since the
        // request below is asynchronous. Example: local "US", remote "DE" → the saved API code is
        // cleared and local becomes "DE", so requestAdVersion sees a different code and refetches
        // the ad list for the new country.
        if (!TextUtils.isEmpty(remoteCountryCode) && !localCountryCode.equals(remoteCountryCode)) {
            //清除缓存的Api code，强制重新请求一次 config
            CommonUtil.saveAdConfigApiCode(mContext, "");
            CommonUtil.saveLocalCountryCode(mContext, remoteCountryCode);
        }

        //请求当前地址的国家码
        requestCountryCode();

        //广告配置请求
        requestAdVersion(false);
    }

    /**
     * The holder class creates the instance on first access.
     */
    public static synchronized AdSdk getInstance(){
        return AdSdkHolder.instance;
    }

    /**
     * SDK 埋点方法
     */
    public static void onEvent(Context context, String key, Map<String, String> param) {
        // Events are dropped when no listener is registered or the parameter map is empty.
        if (onEventListener != null){
            if (param.size() > 0){
                DebugUtil.logV("SampleAdSdk", "onEvent key:"+key+" param:"+param.toString());
                onEventListener.onEvent(context,key,param);
            }
        }
    }

    /**
     * Both requests use the same API code; the switch request runs independently of the ad-list
     * result.
     */
    private void requestAdConfig(String apiCode) {
        requestAdList(apiCode);
        requestSwitch();
    }

    /**
     * Sends locale language, saved local country (omitted when empty), install time, the API code
     * and any non-null attribution fields from mAdInitialConfig.
     */
    private void requestAdList(String apiCode) {
        // Install time in seconds, truncated: 5,500 ms becomes 5.
        long installTime = CommonUtil.getFirstInstallTime(mContext) / 1000;
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", CommonUtil.getDefaultLocale().getLanguage());
        String country = CommonUtil.getLocalCountryCode(mContext);
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }
        params.put("installTimestamp", installTime);
        params.put("apiCode", apiCode);
        params.put("ifWise", ADRetrofitManager.isWiseoelTag());
        if (mAdInitialConfig != null) {
            if (mAdInitialConfig.mNetwork != null) {
                params.put("network", mAdInitialConfig.mNetwork);
            }
            if (mAdInitialConfig.mCampaign != null) {
                params.put("campaign", mAdInitialConfig.mCampaign);
            }
            if (mAdInitialConfig.mAdGroup != null) {
                params.put("adSet", mAdInitialConfig.mAdGroup);
            }
            if (mAdInitialConfig.mCreative != null) {
                params.put("creative", mAdInitialConfig.mCreative);
            }
            if (mAdInitialConfig.mAppVersion != null){
                params.put("version", mAdInitialConfig.mAppVersion);
            }
            if (mAdInitialConfig.mAppName != null){
                params.put("appName", mAdInitialConfig.mAppName);
            }
        }
        ADRetrofitManager.getInstance().create(ADApiService.class).getAdList(params)
                .enqueue(new BaseCallback<BaseModel<List<AdItem>>>() {
                    @Override
                    protected void onSuccess(BaseModel<List<AdItem>> response) {
                        //广告配置请求
                        mAdConfig = new AdConfig(response.data);
                        mSDKinitializer.init(mContext);
                        DebugUtil.logJsonInfo("server", response.data);//print
                        // The cache write runs in the background, while the API code is saved
                        // right away; because the code is saved only on success, a failed request
                        // leaves the old code and the next version check fetches again.
                        DensityUtil.execute(()->saveAdListToCache(response));

                        CommonUtil.saveAdConfigApiCode(mContext, apiCode);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        DebugUtil.logE("AdSdk request config fail: " + msg);

                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("error", TextUtils.isEmpty(msg) ? "unknown error" : msg);
                        // Country and install time are reported so the failure can be matched to
                        // the request parameters.
                        eventMap.put("option", "country:"+country+"---time:"+installTime);
                        BaseEventTracker.Companion.onEvent(mContext.getApplicationContext(), "OnFailAdConfig", eventMap);
                    }

                    private void saveAdListToCache(BaseModel<List<AdItem>> response) {
                        CommonUtil.saveAdConfigToCache(mContext, GsonUtils.toJson(response));
                    }
                });
        DebugUtil.logV("request config start");
    }

    /**
     * 请求广告最新的Api code
     */
    private void requestAdVersion(final boolean forceRefresh) {
        // Nothing is requested before a configuration exists or when its network-link tag is off.
        if (mAdConfig == null || !mAdConfig.getNetworkLinkTag(mContext)) {
            return;
        }

        if (!CommonUtil.isNetworkAvailable(mContext)) {
            DebugUtil.logV("network is not connected,stop request !");
            return;
        }

        ADRetrofitManager.getInstance().create(ADApiService.class).getAdApiCode(mContext.getPackageName(), ADRetrofitManager.isWiseoelTag())
                .enqueue(new BaseCallback<BaseModel<String>>() {

                    @Override
                    protected void onSuccess(BaseModel<String> response) {
                        if (response != null) {
                            final String oldCode = CommonUtil.getAdConfigApiCode(mContext);
                            final String newCode = response.data;
                            // The only call in this class passes false, so the list is refetched
                            // only when the codes differ. Example: old "a1", new "a2" →
                            // requestAdConfig("a2").
                            if (oldCode.equals(newCode) && !forceRefresh) {
                                DebugUtil.logV("api code is equals : " + oldCode);
                            } else {
                                DebugUtil.logV("api code is difference : old %s new %s, forceRefresh = %s ",
                                        oldCode, newCode, forceRefresh);
                                requestAdConfig(newCode);
                            }
                        } else {
                            DebugUtil.logV("request api code result is null");
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        DebugUtil.logV("request api code fail : " + msg);
                    }
                });
        DebugUtil.logV("request api code start");
    }

    private void requestCountryCode() {
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            DebugUtil.logV("network is not connected,stop request CountryCode !");
            return;
        }

        // The time is captured before the request and saved on success, so the 72-hour window
        // counts from when the request started.
        final long curTime = System.currentTimeMillis();
        final long lastTime = CommonUtil.getRemoteCountryCodeTime(mContext);
        // A lastTime of 0 means no fetch has been saved. Example: fetched 48 h ago → 172,800,000 ≤
        // 259,200,000, skipped; fetched 80 h ago → requested again.
        if (lastTime != 0 && curTime - lastTime <= INTERVAL_COUNTRY_CODE) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("ver", CommonUtil.getVersionCode(mContext));
        params.put("code", CommonUtil.getDefaultLocale().getCountry());
        params.put("ifWise", ADRetrofitManager.isWiseoelTag());
        ADRetrofitManager.getInstance().create(ADApiService.class).getCountryCode(params).enqueue(new Callback<CountryCodeResponse>() {
            @Override
            public void onResponse(Call<CountryCodeResponse> call, Response<CountryCodeResponse> response) {
                if (null != response && response.isSuccessful()) {
                    CountryCodeResponse data = response.body();
                    // The code and time are stored only for HTTP success with body code 200 and
                    // non-null data; otherwise the time is not updated, so the next call retries.
                    if (null != data && data.code == 200) {
                        DebugUtil.logV("get countryCode: onSuccess = " + data.data);
                        if (null != data.data) {
                            CommonUtil.saveRemoteCountryCode(mContext, data.data);
                            CommonUtil.saveRemoteCountryCodeTime(mContext, curTime);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryCodeResponse> call, Throwable t) {
                DebugUtil.logV("get countryCode: onFailure = " + t.getMessage());
            }
        });

    }

    private void requestSwitch() {
        SwitchManager.requestAdSwitch(mContext, new SwitchManager.onResultListener() {
            @Override
            public void onRequestResult() {
                // Runs after the switch request finishes and lets the initializer close ads turned
                // off by the switches.
                mSDKinitializer.closeAdBySwitch(mContext);
            }
        });
    }

    private AdSdk() {
    }

    private static class AdSdkHolder {
        private static AdSdk instance = new AdSdk();
    }


    public Context getContext() {
        return mContext;
    }

    private void startAdConfigInit() {//已经拿到SP了。这里可以放心 乱初始化 初始化 初始化，加载 加载 加载
        DensityUtil.execute(()->initSdk());
        DebugUtil.logV("current sdk versionCode is : %s ", "1.33.81");
    }

    /**
     * The first call performs full startup; later calls, such as those from the attribution
     * callback in AdSdkManager, take the refresh branch and resend the ad list with the current
     * mAdInitialConfig.
     */
    public void init(Application application) {
        AdConstant.Cache.init(application.getBaseContext().getApplicationContext());
        mContext = application.getBaseContext().getApplicationContext();

        ErrorReport.init(mContext);

        boolean isInited = getInstance().hasInited();
        if (isInited) {
            DebugUtil.logV("request AdConfig when attribution change");
            String adConfigApiCode = CommonUtil.getAdConfigApiCode(mContext);
            // The refresh needs a loaded configuration whose network-link tag is on; otherwise it
            // returns without requesting.
            boolean isLinkTag = mAdConfig != null && mAdConfig.getNetworkLinkTag(mContext);
            if (!isLinkTag) {
                return;
            }
            //检查本地存储和远端的countryCode是否一样
            final String remoteCountryCode = CommonUtil.getRemoteCountryCode(mContext);
            DebugUtil.logV("check countryCode when attribution change: remoteCountryCode = " + remoteCountryCode);
            // Unlike initSdk, the saved API code is kept because requestAdList is called directly
            // with it; only the country sent is updated.
            if (!TextUtils.isEmpty(remoteCountryCode)) {
                CommonUtil.saveLocalCountryCode(mContext, remoteCountryCode);
            }
            requestAdList(adConfigApiCode);
            return;
        }

        // startAdConfigInit runs inside the SPUtil callback, so initSdk reads preferences only
        // after they are available.
        SPUtil.init(mContext, ()->{//有个加载过程，所以把后面的都放在lambda里面
            startAdConfigInit();

        });

    }

    public void setPlaceHoldImageAndIcon(int drawableImage, int drawableImageIcon) {
        PlaceHoldBitmap.setPlaceHoldImage(drawableImage);
        PlaceHoldBitmap.setPlaceHoldIcon(drawableImageIcon);
    }

    public void setAdAppKey(int adType, String appKey) {
        mSDKinitializer.setSDKKey(adType, appKey);
    }

    /**
     * True when mSDKinitializer reports that the given ad type has not been initialized.
     */
    public boolean hasChannelNoReady(int adType) {
        return !mSDKinitializer.hasInitialized(adType);
    }

    public boolean hasInited() {
        return initState.get();
    }

    /**
     * Ads count as off until some configuration is loaded.
     */
    public boolean isAdOff(int adtype) {
        if (mAdConfig == null) {
            return true;
        }
        return mAdConfig.isAdOff(adtype);
    }

    public AdItem getADItem(int adType) {
        if (mAdConfig == null) {
            return null;
        }
        return mAdConfig.getADItem(adType);
    }

    /**
     * Reads the bundled asset configuration regardless of any network update.
     */
    public AdItem getADItemFromAssert(int adType) {
        if (mAdConfigAssert == null) {
            return null;
        }
        return mAdConfigAssert.getADItem(adType);
    }

    public AdItem.AdInfo[] getAdInfoFromAssert(int adType) {
        if (mAdConfigAssert == null) {
            return null;
        }
        return mAdConfigAssert.getAdInfo(adType);
    }

    public AdItem.AdInfo[] getAdInfo(int adType) {
        if (mAdConfig == null) {
            return null;
        }
        return mAdConfig.getAdInfo(adType);
    }

    public void setmNetworkLinkOn(boolean on) {
        this.mNetworkLinkOn = on;
    }

    //call back for all
    public static void setOnEventListener(IOnEventListener listener){
        onEventListener = listener;
    }

    public void setAdInitialConfig(AdInitialConfig mAdInitialConfig) {
        this.mAdInitialConfig = mAdInitialConfig;
    }

    /**
     * 全局设置Debug调试
     */
    public static void setDebug(boolean isSdkDebug) {
        DebugUtil.sIsDebug = isSdkDebug;
    }

    /**
     * Blocks until initSdk releases the latch. If the thread is interrupted, the stack trace is
     * printed and the method returns, possibly before a configuration exists.
     */
    public void await(){
        try {
            if (initLatch != null){
                initLatch.await();
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Creates one shared pool lazily, sized one below the processor count with a floor of one: 8
     * processors give 7 threads, 1 gives 1. synchronized so concurrent first calls create a single
     * pool.
     */
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            int coreThreadCount = Runtime.getRuntime().availableProcessors();
            if (coreThreadCount > 1) {
                coreThreadCount = coreThreadCount -1;
            }
            executorService = Executors.newFixedThreadPool(coreThreadCount);
        }
        return executorService;
    }

}
