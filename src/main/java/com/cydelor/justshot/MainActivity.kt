/*
 * Runs the home screen. It fetches template groups over the network and shows them in a two-column
 * staggered grid, with a horizontal group strip that follows the grid's scroll. Its buttons open
 * the camera, gallery editor, settings and subscription screens. On first start it chains the
 * privacy agreement, a permission request and the subscription offer. For unpaid users it preloads
 * interstitial and rewarded video ads and drives a gift popup and gift dialog around them, mostly
 * through delayed posts on mHandler that check the resumed flag before showing anything. Plain
 * string events from the EventBus set fromPage, which only tags ad analytics, and switch the paid
 * state of the UI.
 */
package com.cydelor.justshot

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.library.lanrovo.billinglib.Billing
import com.android.library.lanrovo.billinglib.BillingUtil
import com.android.library.lanrovo.billinglib.PurchaseInfo
import com.melnetor.gallery.GalleryBuilder
import com.melnetor.gallery.data.PhotoInfo
import com.melnetor.gallery.data.VideoInfo
import com.cydelor.ad.MaxInterstitialAdManager
import com.cydelor.ad.MaxInterstitialBiddingAdManager
import com.cydelor.ad.MaxVideoAdBiddingManager
import com.cydelor.ad.MaxVideoAdManager
import com.cydelor.component.videoeditor.util.ToastUtils as VideoCodecHelper
import com.cydelor.common.utils.AppInfoUtils
import com.cydelor.fx.bean.CaptureBean
import com.cydelor.fx.helper.RangeUtil
import com.cydelor.fx.resource.getBlankAudioDir
import com.cydelor.fx.resource.getVideoStickerDir
import com.cydelor.fx.view.LoadingDialog
import com.cydelor.iaa.sdk.IaaFacade
import com.cydelor.justshot.binding.ActivityMainBinding
import com.cydelor.justshot.binding.ErrorRetryBinding
import com.cydelor.justshot.binding.PrivacyAgreementBinding
import com.cydelor.justshot.camera.ui.CameraActivity
import com.cydelor.justshot.fxcapture.FxCaptureActivity
import com.cydelor.justshot.fxcapture.home.FxHomeTemplatesAdapter
import com.cydelor.justshot.fxcapture.home.GiftBoxPopup
import com.cydelor.justshot.fxcapture.home.GiftDialog
import com.cydelor.justshot.fxcapture.home.GroupAdapter
import com.cydelor.justshot.fxcapture.resource.FxResourcePaths
import com.cydelor.justshot.fxcapture.template.http.FxNetWorkEntity
import com.cydelor.justshot.fxcapture.template.http.api.DownloadService
import com.cydelor.justshot.fxcapture.template.http.api.InfoCallback
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.justshot.fxcapture.util.FxResManager
import com.cydelor.justshot.fxcapture.util.collectResources
import com.cydelor.justshot.special.VideoCutActivity
import com.cydelor.justshot.special.VideoSpecialEditActivity
import com.cydelor.justshot.subscribe.BillingHelper
import com.cydelor.justshot.subscribe.SubscribeActivity
import com.cydelor.justshot.ui.WebViewActivity
import com.cydelor.analytics.Analytics
import com.cydelor.analytics.EventTracker
import com.cydelor.mediabridgelib.util.CommonUtil
import com.cydelor.util.AppSettings
import com.cydelor.util.DialogUtils
import com.cydelor.util.FileUtils
import com.cydelor.util.MemoryLevelUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.util.ToastUtil
import com.cydelor.util.ViewSizeUtils
import com.cydelor.util.ViewUtils
import com.cydelor.util.VersionUtils
import com.cydelor.util.requestPermissions
import com.cydelor.view.CenterLinearLayoutManager
import fx.camera.effects.R
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import launch.hooks.ActivityAttacher
import launch.hooks.ActivityHook
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home activity. Clicks from the bottom buttons, gift box, free-trial banner and settings all
 * arrive through the single onClick, and its own timeout message comes back through handleMessage.
 */
@Suppress("NAME_SHADOWING")
class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Overwritten by each back press with the result of assertExitApp. When that result is true,
     * the back press is consumed here and the activity stays.
     */
    private var exitPending  = true
    /**
     * Last screen the user returned from, as set by onMainEvent. It only selects which analytics
     * event an interstitial load, failure or show reports. It is cleared in onStop, on template
     * and camera clicks, and after an interstitial is shown.
     */
    private var fromPage = ""

    /**
     * Set in onCreate when a rating prompt is due and consumed by the first window focus gain, so
     * the rate dialog appears once the window is actually in front.
     */
    private var pendingFocusCheck = false
    /**
     * True between onResume and onStop. Every delayed gift-popup runnable checks it, so the popup
     * is not shown over another screen.
     */
    private var resumed = false
    /**
     * Stays false until templates have loaded, so refreshVisibleRangeDelayed does nothing on
     * resumes before the grid has data.
     */
    private var needsVisibleRefresh = false
    /**
     * Makes the cutout padding in onCutoutResult a one-time step.
     */
    private var cutoutPaddingApplied = false

    /**
     * Request to show the home interstitial at the next chance, set by events from other screens.
     * showHomeInterstitialAd clears it before showing, so one request yields at most one show
     * attempt.
     */
    private var showInterstitialOnResume = false

    /**
     * Kept as a Lazy so templatesAdapter can delegate to it. Stable ids let the grid keep item
     * identity across the notifyDataSetChanged calls made when the paid state changes.
     */
    private val homeTemplates = lazy { FxHomeTemplatesAdapter().apply {
            setHasStableIds(true)
            setListener {
                onItemClick { position, beanInfo ->
                    onTemplateSelected(position, beanInfo)
                }
            }
    } }

    /**
     * Clicking a group jumps the grid to that group's first resource. An index outside the grid's
     * current items falls back to 0; with 12 items loaded, an index of 12 or -1 scrolls to the
     * top. The visible range is recomputed 300 ms later, after the jump has laid out. The binding
     * check covers clicks arriving before onCreate has set it.
     */
    private val groupAdapter by lazy { GroupAdapter().apply {
            setOnGroupClickListener { groupPosition, resourcePosition ->
                val safePosition = if (resourcePosition < 0 || resourcePosition >= templatesAdapter.items.size) 0 else resourcePosition
                if (::binding.isInitialized) {
                    binding.templateList.scrollToPosition(safePosition)
                    binding.templateGroup.smoothScrollToPosition(groupPosition)
                    mHandler.postDelayed({ updateVisiblePositions() }, 300)
                }
            }
    } }
    /**
     * Shared by template loading and rewarded video loading. Show and dismiss go through the
     * helpers below, which skip the dialog while the activity is finishing.
     */
    private val loadingDialog by lazy {
        LoadingDialog.createDefault(this@MainActivity)
    }
    /**
     * One list instance, reused for every update and handed to the templates adapter. The adapter
     * holds the same object that is cleared while scrolling and refilled when scrolling stops.
     */
    val visiblePositions: MutableList<Int> = ArrayList()
    /**
     * Height of the template grid in pixels, measured once after the first layout pass.
     * updateVisiblePositions uses it as the bottom edge.
     */
    var recyclerHeight = 0
        private set

    /**
     * Created with the activity and shown after a rewarded video pays out. A back press first
     * gives it the chance to close.
     */
    private val giftDialog: GiftDialog = GiftDialog.newInstance()
    /**
     * Built on the first showGiftPopup call and reused afterwards.
     */
    private var giftPopup: GiftBoxPopup? = null
    /**
     * Limits the gift popup to one showing per activity instance; only onDestroy resets it.
     */
    private var giftPopupShown = false

    private val templatesAdapter by homeTemplates
    private val networkRepo: DownloadService = FxNetWorkEntity.INSTANCE

    /**
     * Read through a getter, so the performance level is recomputed on each access. loadTemplates
     * reads it once and uses that one value for both the request and the cache check.
     */
    private val packageLevel get() = MemoryLevelUtil.getPerformanceLevel(this)

    private lateinit var binding: ActivityMainBinding

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both hooks run before super.onCreate, ahead of any base class setup.
        ActivityHook.process(this)
        ActivityAttacher.attach(this)

        super.onCreate(savedInstanceState)
        AppInfoUtils.init(applicationContext)
        SnapConfig.recordLaunch()
        // Registers for the string events handled by onMainEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initViews also starts the template load and the first-run policy chain, so binding must
        // already be set.
        initViews()
        syncBilling()
        FxResourcePaths.setInitialized(false)
        SnapConfig.incrementAppStartCount()
        pendingFocusCheck = SnapConfig.shouldAskRating()
        // The idle handler returns false, so it runs once, at the first moment the main queue is
        // idle after creation, and is then removed. The interstitial and rewarded video loads
        // therefore wait until the startup work on the main thread is done.
        Looper.myQueue().addIdleHandler {
            checkInterstitialOnStart()
            if (!SnapConfig.instance.isPaidUser()) {
                MaxVideoAdManager.load(this)
            }
            false
        }

        // Resolves the sticker and blank-audio directories from a coroutine in lifecycleScope, so
        // the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            getVideoStickerDir(this@MainActivity)
            getBlankAudioDir(this@MainActivity)
        }

        Analytics.logEvent(applicationContext, "Home_activity_create")

        // Compared with true, so a null answer counts as not new.
        if (IaaFacade.isNewUser() == true) {
            IaaFacade.resetAdState()
        }
        IaaFacade.setAdCountry(AppSettings.getRemoteCountryCode(this))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && pendingFocusCheck) {
            pendingFocusCheck = false
            DialogUtils.showRateDialog(this)
        }
    }

    override fun onCutoutResult(hasCutout: Boolean, visibleFrame: Rect?, visibleFrameWithoutCutout: Rect?) {
        super.onCutoutResult(hasCutout, visibleFrame, visibleFrameWithoutCutout)
        // The padding is applied only once SnapConfig is ready and binding exists. Earlier results
        // are ignored, and a later call can still apply it.
        if (!SnapConfig.instance.isReady()) return
        if (cutoutPaddingApplied) return
        if (!::binding.isInitialized) return

        cutoutPaddingApplied = true
        // Top padding takes visibleFrame.bottom, or dp_34 when no frame was reported.
        binding.root.setPadding(0, visibleFrame?.bottom ?: resources.getDimensionPixelOffset(R.dimen.dp_34),0,0)
    }

    /**
     * Returns at once without network. Otherwise it runs at most once per 24 hours. The stored
     * time defaults to now, so a missing value counts as due. Example: stored 1,000 and now
     * 86,401,001 give a gap of 86,400,001 ms, just over 86,400,000, so it syncs. A stored time
     * later than now never counts as due.
     */
    private fun syncBilling() {
        val isNetworkAvailable = CommonUtil.isNetworkAvailable(applicationContext)
        if (!isNetworkAvailable) {
            return
        }
        lifecycleScope.launch {
            // Purchases are synced at most once a day
            val currentTimeMillis = System.currentTimeMillis()
            val lastExecuteTimeMillis = SnapConfig.instance.getLongValue(
                "sp_key_homepage_syncsubinfo", currentTimeMillis
            )
            val isExecuteTime =
                lastExecuteTimeMillis == currentTimeMillis ||
                        (currentTimeMillis > lastExecuteTimeMillis && currentTimeMillis - lastExecuteTimeMillis > 24 * 60 * 60 * 1000)
            if (isExecuteTime) {
                Log.d(TAG, "SubscribeClient syncBilling")
                // The timestamp is saved before the sync starts, so a failed sync still waits a
                // full day for the next attempt.
                SnapConfig.instance.saveLong("sp_key_homepage_syncsubinfo", currentTimeMillis)
                BillingHelper.getInstance().addBillingCallback2(object : Billing.BillingCallback {
                    override fun onConnectedResponse(success: Boolean) {
                        Log.d(TAG, "SubscribeClient onConnectedResponse")
                    }

                    override fun onProductDetailsResponse(productDetailList: List<ProductDetails>?) {

                    }

                    override fun onPurchaseFailed(billingResult: BillingResult) {
                        Log.d(TAG, "SubscribeClient onPurchaseFailed")
                    }

                    override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) {

                    }

                    // Clears the syncing flag, then sets the paid state. It is true if any
                    // returned purchase has a subscription product id, and false for a null list,
                    // an empty list or only non-subscription purchases. The matching string event
                    // reaches onMainEvent, which updates the UI.
                    override fun onQueryPurchasedResponse(purchasesList: List<Purchase>?) {
                        Log.d(TAG, "SubscribeClient onQueryPurchasedResponse")
                        BillingHelper.getInstance().setPurchaseSyncing(false)
                        var result: Boolean? = null
                        if (purchasesList != null) {
                            val subscribePurchases = purchasesList.filter {
                                BillingHelper.getInstance().isSubscriptionSku(BillingUtil.getProductId(it))
                            }
                            if (subscribePurchases.isNotEmpty()) {
                                SnapConfig.instance.setVipAds(true)
                                EventBus.getDefault().post("subscribe_vip_true")
                                result = true
                            }
                        }
                        if (result == null) {
                            SnapConfig.instance.setVipAds(false)
                            EventBus.getDefault().post("subscribe_vip_false")
                        }
                    }
                })
                BillingHelper.getInstance().syncPurchases()
            }
        }
    }

    /**
     * Receives plain strings on the main thread. Return events only record fromPage, except
     * back_from_fx_album, which also tries the interstitial at once. The vip events refresh the
     * grid and free-trial banner. The remaining ones reopen the template or capture screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(msg: String) {
        Log.d(TAG, "-------- MainActivity onMainEvent -------$msg")
        when (msg) {
            "back_from_fx_edit_share" -> {
                fromPage = "back_from_fx_edit_share"
            }
            "show_home_interstitial_ad" -> {
                showInterstitialOnResume = true
            }
            "back_from_fx_album" -> {
                showInterstitialOnResume = true
                showHomeInterstitialAd()
            }
            "back_from_camera_share" -> {
                fromPage = "back_from_camera_share"
            }
            "back_from_fx_share" -> {
                fromPage = "back_from_fx_share"
            }
            "back_from_template_swipe" -> {
                fromPage = "back_from_template_swipe"
            }
            "subscribe_vip_true" -> {
                // Rebinds every template cell so it reflects the new paid state.
                templatesAdapter.notifyDataSetChanged()
                setGiftAnimationVisible(false)
                binding.freeTrialLayout.setVisibility(View.GONE)
            }
            "subscribe_vip_false" -> {
                templatesAdapter.notifyDataSetChanged()
                binding.freeTrialLayout.setVisibility(View.VISIBLE)
            }
            "back_from_capture" -> {
                FxTemplateActivity.launch(this, true)
            }
            "back_from_fx_template_subscribe" -> {
                FxTemplateActivity.launch(this, false)
            }
            "reopen_capture" -> {
                // Marks resources as loaded before reopening capture with the stored extra object.
                FxResManager.loaded = true
                FxCaptureActivity.start(this@MainActivity, FxResManager.extraObject)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the gift popup shows, back is ignored. Otherwise the gift dialog gets to close
        // itself, and only then does assertExitApp decide whether to leave.
        if (isGiftPopupShowing()) return

        if (giftDialog.dismissWithCallback()) return

        exitPending = assertExitApp()
        if (exitPending) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Reschedules the visible-range update, which only runs once templates have loaded.
        refreshVisibleRangeDelayed()
        Log.d(TAG, "-------- MainActivity onResume -------")
        Analytics.logEvent(applicationContext, "main_show")

        // returnedFromSubscribe is set just before the subscription screen opens, so this logs the
        // return from it.
        if (returnedFromSubscribe) {
            Analytics.logEvent(applicationContext, "Subscribe_activity_jump")
        }

        // For unpaid users, both branches preload the interstitial and rewarded video one second
        // later. When the subscription offer is due and no interstitial is pending, nothing else
        // happens. Otherwise the video load may schedule the gift popup, and the popup is also
        // scheduled directly: 10 s after returning from the subscription screen if a video is
        // already loaded, or 1 s later when no interstitial is requested now.
        if (!SnapConfig.instance.isPaidUser()) {
            if (AppSettings.shouldShowSubscribe() && !showInterstitialOnResume) {
                mHandler.postDelayed({
                    loadHomeInterstitialAd()
                    loadVideoAd(isShowGift = false, isShowVideo = false)
                }, 1000)
            } else {
                mHandler.postDelayed({
                    loadHomeInterstitialAd()
                    loadVideoAd(isShowGift = true, isShowVideo = false)
                }, 1000)
                if (returnedFromSubscribe) {
                    returnedFromSubscribe = false
                    if (MaxVideoAdManager.isLoadSuccess()) {
                        mHandler.postDelayed({
                            if (resumed) showGiftPopup()
                        }, 10 * 1000)
                    }
                } else {
                    // showHomeInterstitialAd returns true once it has asked for an ad, and the
                    // popup then waits for that ad's close callback instead.
                    if (!showHomeInterstitialAd()) {
                        mHandler.postDelayed({
                            if (resumed) showGiftPopup()
                        }, 1000)
                    }
                }
            }
        }

        Analytics.logEvent(applicationContext, "Home_activity_resume")
    }

    override fun onStop() {
        super.onStop()
        // Cleared in onStop rather than onPause, so delayed popups still show while the screen is
        // paused but visible. fromPage is cleared so an old source does not tag later ads.
        resumed = false
        fromPage = ""
    }

    override fun onPause() {
        super.onPause()
        Analytics.logEvent(applicationContext, "Home_activity_pause")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all four ad managers and the EventBus registration, closes any dialog or popup
        // still open, and resets giftPopupShown.
        MaxVideoAdManager.destroy()
        MaxInterstitialAdManager.destroy()
        MaxVideoAdBiddingManager.destroy()
        MaxInterstitialBiddingAdManager.destroy()
        EventBus.getDefault().unregister(this)
        dismissLoadingDialog()
        dismissGiftPopupIfShowing()
        giftDialog.dismissDialog()
        giftPopupShown = false

        Analytics.logEvent(applicationContext, "Home_activity_destroy")
    }

    /**
     * Stores the clicked index in FxResManager before opening the template screen. The analytics
     * key joins the group name and resource id with an underscore.
     */
    private fun onTemplateSelected(position: Int, dataItem: ResourceRepo.ResourceBean) {
        FxResManager.lastIndex = position
        FxTemplateActivity.launch(this, false)

        val key = FxResManager.getGroupName(dataItem) + "_" + dataItem.resId
        Analytics.logEventWithParam(applicationContext, "main_template_click", "template", key)

        fromPage = ""
        // Preloads an interstitial for the return to home. fromPage is cleared first so the load
        // is not tagged with an old source.
        loadHomeInterstitialAd()
    }

    private fun openCamera() {
        Analytics.logEventWithParam(this, "main_click", "function", "camera")

        val intent = Intent(this, CameraActivity::class.java)
        startActivity(intent)
    }

    /**
     * Set just before the subscription screen opens and consumed by the next onResume, which logs
     * the return and delays the gift popup by 10 s.
     */
    private var returnedFromSubscribe = false

    /**
     * When the policy layout is shown, its agree button runs the permission request itself. Here
     * the request only follows when the policy was already agreed.
     */
    private fun checkAgreePolicy() {
        val showPolicy = showPolicyIfNotAgreed()
        if (!showPolicy) {
            requestPermissions {
                showSubscribeIfEligible()
            }
        }
    }

    /**
     * Does nothing for paid users, or when AppSettings says the offer is not due. launchFrom is
     * decided before the launch time is recorded, so the first offer ever is tagged newUser and
     * later ones appStart.
     */
    private fun showSubscribeIfEligible() {
        if (SnapConfig.instance.isPaidUser()) return
        if (!AppSettings.shouldShowSubscribe()) return

        returnedFromSubscribe = true
        val launchFrom = if (AppSettings.isSubscribeNeverShown()) "newUser" else "appStart"
        AppSettings.recordSubscribeLaunchTime()
        SubscribeActivity.start(this, launchFrom)
        Analytics.logEvent(applicationContext, "Splash_activity_jump_to_subscribe")
    }

    /**
     * Runs from the idle handler in onCreate and starts the interstitial load for unpaid users.
     * The loading event is logged only while the manager reports loading and fromPage names a
     * share return screen.
     */
    private fun checkInterstitialOnStart() {
        val isVipAds = SnapConfig.instance.isPaidUser()
        Log.d(TAG, "home fx-interstitialAd isVipAds: $isVipAds")

        if (isVipAds) return

        MaxInterstitialAdManager.load(this)
        val isLoading = MaxInterstitialAdManager.isLoading(this)

        if (!isLoading) {
            return
        }

        if (fromPage == "back_from_camera_share") {
            Analytics.logEvent(applicationContext, "ad_camera_home_ins_loading")
        } else if (fromPage == "back_from_fx_share") {
            Analytics.logEvent(applicationContext, "ad_template_home_ins_loading")
        }
    }

    /**
     * Installs a listener that, on close, loads the next interstitial and offers the gift popup if
     * still resumed; then it starts a load. Load failures are logged by source screen: -1001,
     * -1000 and -1009 go to the network-error event, 204 to the no-fill event, and any other code
     * to the other-error event. Sources other than camera share and template swipe log nothing.
     */
    private fun loadHomeInterstitialAd() {
        val isVipAds = SnapConfig.instance.isPaidUser()
        Log.d(TAG, "home loadInterstitialAd isVipAds: $isVipAds ")

        if (isVipAds) return

        MaxInterstitialAdManager.setListener {
            onAdClosed {
                loadHomeInterstitialAd()
                if (resumed) {
                    showGiftPopup()
                }
            }
            onAdLoadFailure { errorCode ->
                when (fromPage) {
                    "back_from_camera_share" -> {
                        when (errorCode) {
                            -1001, -1000,-1009 -> {
                                Analytics.logEvent(applicationContext, "ad_camera_home_ins_network_error")
                            }
                            204 -> {
                                Analytics.logEvent(applicationContext, "ad_camera_home_ins_no_fill")
                            }
                            else -> {
                                Analytics.logEvent(applicationContext, "ad_camera_home_ins_other_error")
                            }
                        }
                    }
                    "back_from_template_swipe" -> {
                        when (errorCode) {
                            -1001, -1000,-1009 -> {
                                Analytics.logEvent(applicationContext, "ad_template_home_ins_network_error")
                            }
                            204 -> {
                                Analytics.logEvent(applicationContext, "ad_template_home_ins_no_fill")
                            }
                            else -> {
                                Analytics.logEvent(applicationContext, "ad_template_home_ins_other_error")
                            }
                        }
                    }
                }
            }
        }

        MaxInterstitialAdManager.load(this)
        val isLoading = MaxInterstitialAdManager.isLoading(this)

        if (!isLoading) {
            return
        }

        when (fromPage) {
            "back_from_camera_share" -> {
                Analytics.logEvent(applicationContext, "ad_camera_home_ins_loading")
            }
            "back_from_template_swipe" -> {
                Analytics.logEvent(applicationContext, "ad_template_home_ins_loading")
            }
        }
    }

    /**
     * Returns early for paid users or when a video is already loaded or loading, so repeated calls
     * never stack loads. isShowGift schedules the gift popup 10 s after a load. isShowVideo shows
     * the loading dialog and arms a 5 s timeout as message 1.
     */
    private fun loadVideoAd(isShowGift: Boolean, isShowVideo: Boolean) {
        val isVipAds = SnapConfig.instance.isPaidUser()
        Log.d(TAG, "home loadVideoAd isVipAds: $isVipAds ")
        if (isVipAds) return

        val isLoadSuccess = MaxVideoAdManager.isLoadSuccess()
        if (isLoadSuccess) return

        val isLoading = MaxVideoAdManager.isLoading(this)
        if (isLoading) return

        Log.d(TAG, "home incentive video load start")

        if (isShowVideo) {
            showLoadingDialog()
        }

        MaxVideoAdManager.setListener {
            onVideoAdLoadSuccess {
                Log.d(TAG, "home video ad onVideoAdLoaded")
                // A pending message 1 means the 5 s timeout has not fired. Example: a load
                // finishing at 3 s removes it and, with isShowVideo, shows the video at once. A
                // load finishing at 6 s finds no message, because handleMessage already closed the
                // dialog and showed the error toast, so the video only stays loaded.
                val timeoutPending = mHandler.hasMessages(1)
                if (timeoutPending) {
                    mHandler.removeMessages(1)
                }
                dismissLoadingDialog()

                if (isShowGift) {
                    mHandler.postDelayed({
                        if (resumed) showGiftPopup()
                    }, 10 * 1000)
                } else if (isShowVideo && timeoutPending) {
                    showVideoAd()
                }
            }
            // On failure the timeout is cancelled, and the error toast appears only when the user
            // asked to watch, so background preloads fail silently.
            onVideoAdLoadFailure {
                Log.d(TAG, "home video ad onVideoAdFailedToLoad")
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1)
                }
                dismissLoadingDialog()
                if (isShowVideo) {
                    ToastUtil.showToastMessage(
                        this@MainActivity,
                        this@MainActivity.resources.getString(R.string.str_home_network_error)
                    )
                }
            }
            onVideoAdLoadFailed {
                // Only code 204 is logged, as the no-fill event.
                if (it == 204) {
                    Analytics.logEvent(applicationContext, "ad_home_gift_rv_no_fill")
                }
            }
        }
        MaxVideoAdManager.load(this)
        val isLoading2 = MaxVideoAdManager.isLoading(this)
        if (isLoading2) {
            Analytics.logEvent(applicationContext, "ad_home_gift_rv_loading")
        }

        // Armed after load is called; handleMessage handles what 1 when it fires.
        if (isShowVideo) {
            val message = Message.obtain()
            message.what = 1
            mHandler.sendMessageDelayed(message, (5 * 1000).toLong())
        }
    }

    /**
     * rewarded is a local captured by both callbacks, so each show tracks its own reward. When the
     * ad closes, the next video is loaded. Only a rewarded viewing hides the popup's discard view,
     * closes the popup 500 ms later, and opens the gift dialog after another 500 ms.
     */
    private fun showVideoAd() {
        val isVipAds = SnapConfig.instance.isPaidUser()
        if (isVipAds) return

        var rewarded = false

        MaxVideoAdManager.setListener {
            onRewarded {
                rewarded = true
            }
            onVideoAdClosed {
                // A close arriving after the activity began finishing does nothing.
                if (isFinishing) return@onVideoAdClosed

                loadVideoAd(isShowGift = false, isShowVideo = false)
                if (!rewarded) return@onVideoAdClosed
                if (isGiftPopupShowing()) {
                    runOnUiThread {
                        giftPopup!!.hideDiscard(this@MainActivity)
                        mHandler.postDelayed(
                            { dismissGiftPopupIfShowing() },
                            500
                        )
                    }
                }

                startGiftDialogDelayed()
            }
        }
        MaxVideoAdManager.show(this)
        Analytics.logEvent(applicationContext, "ad_rv_show")
        Analytics.logEvent(applicationContext, "ad_rv_gift1_show")
        EventTracker.trackEvent("avkf3p")
        EventTracker.trackEvent("y8gm85")
    }

    /**
     * Shows the bidding video through the application context. No reward or close callbacks are
     * registered here, so the gift dialog does not follow it.
     */
    private fun showBiddingVideoAd() {
        val isVipAds = SnapConfig.instance.isPaidUser()
        if (isVipAds) return
        MaxVideoAdBiddingManager.show(applicationContext)

    }

    private fun dismissLoadingDialog() {
        if (!isFinishing && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private fun showLoadingDialog() {
        if (!isFinishing && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    /**
     * Picks the editing screen for the gallery selection. A video within the 0 to 60000 duration
     * range goes to transcoding when VideoCodecHelper reports it needs downscaling, and otherwise
     * straight to the special editor. A video of, say, 90000 goes to VideoCutActivity with a clip
     * from 0 to 60000. A non-video item goes to the special editor, and null yields null.
     */
    private fun buildVideoIntent(info: PhotoInfo?): Intent? {
        var out: Intent? = null
        if (info is VideoInfo) {

            val isInRange = RangeUtil.isInRange(info.duration, 0f, 60000f)

            if (isInRange) {
                val needsCompress =
                    VideoCodecHelper.needsDownscaleForFile(applicationContext, info._data, true)

                if (needsCompress) {
                    Log.d("transcode_test"," need compress into VideoTransCodeActivity")
                    out = Intent(this, VideoTransCodeActivity::class.java)
                    out.putExtra("extra_transcode_video_path", info._data)
                } else {
                    Log.d("transcode_test","don't need compress  into VideoSpecialEditActivity")
                    out = Intent(this, VideoSpecialEditActivity::class.java)
                    out.putExtra("extra_source_path", info._data)
                }
            } else {
                // Videos outside the duration range are cut first
                val clipBean = CaptureBean.ClipBean()
                clipBean.clipVideoPath = info._data
                clipBean.startTime = 0f
                clipBean.endTime = 60000f

                out = Intent(this, VideoCutActivity::class.java)
                out.putExtra("extra_clip_bean", clipBean)
            }

        } else if (info != null) {
            out = Intent(this, VideoSpecialEditActivity::class.java)
            out.putExtra("extra_source_path", info._data)
        }
        return out
    }

    /**
     * Shows the loading dialog and requests the template list with version, package, platform,
     * country and performance level. One specific package name is sent as another fixed id.
     */
    private fun loadTemplates() {
        showLoadingDialog()

        val performanceLevel = packageLevel
        var packageName = packageName
        if (packageName == "sweetsnap.lite.snapchat") {
            packageName = "com.video.fx.live"
        }
        val parameters: Map<String, String> = mapOf(
            "version" to VersionUtils.getVersionName(this),
            "cp" to packageName,
            "platform" to "1",
            "country" to SnapConfig.instance.countryCode,
            "packageLevel" to performanceLevel.toString()
        )

        networkRepo.enqueueInfo(this, "efct", parameters, object : InfoCallback {
            override fun onSuccess(infos: MutableList<ResourceRepo.GroupInfo>) {
                // collectResources flattens the groups into one resource list. The grid, the group
                // strip and FxResManager each get their own copies of the lists.
                val mediaList = collectResources(infos)
                templatesAdapter.items = mediaList.toMutableList()

                groupAdapter.groups = infos.toMutableList()
                FxResManager.groupInfos = infos.toList()
                FxResManager.resources = mediaList.toMutableList()

                // From now on, resumes and group clicks may refresh the visible range.
                needsVisibleRefresh = true
                refreshVisibleRangeDelayed()

                // Cached resources depend on the performance level
                if (performanceLevel != SnapConfig.instance.getResourceLevel()) {
                    // When the level differs from the stored one, the new level is saved and the
                    // whole fx directory under FxResourcePaths is deleted, so no files from the
                    // old level remain.
                    SnapConfig.instance.setResourceLevel(performanceLevel)
                    FileUtils.deleteRecursively(File(FxResourcePaths.getFilesPath(applicationContext, "fx")))
                }
                dismissLoadingDialog()
            }

            override fun onFailure(t: Throwable) {
                dismissLoadingDialog()
                // netErrLayout is a ViewStub, and making it visible inflates it on first use,
                // which runs the inflate listener set in initGiftBox.
                binding.netErrLayout.isVisible = true
            }
        })
    }

    private fun isGiftPopupShowing(): Boolean {
        return giftPopup != null && giftPopup!!.isShowing
    }

    /**
     * Shows only for unpaid users with a loaded rewarded video, once per activity instance. The
     * popup is created on first use. Its free and continue buttons share one path: show the loaded
     * video, else the loaded bidding video, else load one with the loading dialog and 5 s timeout.
     * Close reveals the discard view; discard hides it, dismisses 500 ms later and starts the gift
     * box animation.
     */
    private fun showGiftPopup() {
        if (SnapConfig.instance.isPaidUser()) return
        if (!MaxVideoAdManager.isLoadSuccess()) return

        if (giftPopupShown) return

        if (giftPopup == null) {
            giftPopup = GiftBoxPopup(this, object : GiftBoxPopup.Listener {
                override fun onFreeClick() {
                    onContinueClick()
                }

                override fun onContinueClick() {
                    if (SnapConfig.instance.isPaidUser()) {
                        return
                    }
                    Analytics.logEvent(applicationContext, "home_giftbox_click")

                    if (MaxVideoAdManager.isLoadSuccess()) {
                        showVideoAd()
                    } else if (MaxVideoAdBiddingManager.isLoadSuccess()) {
                        showBiddingVideoAd()
                    } else {
                        loadVideoAd(isShowGift = false, isShowVideo = true)
                    }
                }

                override fun onCloseClick() {
                    giftPopup!!.showDiscard(this@MainActivity)
                }

                override fun onDiscardClick() {
                    giftPopup!!.hideDiscard(this@MainActivity)
                    mHandler.postDelayed({ dismissGiftPopupIfShowing() }, 500)
                    setGiftAnimationVisible(true)
                }

            }, R.style.home_gift_box_pop_anim)
            giftPopup!!.setClippingEnabled(false)
        }
        // The popup is built even when it then cannot be shown; the showing and activity state are
        // checked last.
        if (isGiftPopupShowing() || isDestroyed || isFinishing) return

        giftPopup!!.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
        giftPopup!!.animateShow(true)
        // Marked shown only after showAtLocation has been called.
        giftPopupShown = true
        Analytics.logEvent(applicationContext, "home_giftbox_show")
    }

    /**
     * Returns true when a showing popup was asked to animate out, false when none was showing.
     */
    private fun dismissGiftPopupIfShowing(): Boolean {
        if (!isGiftPopupShowing()) return false
        giftPopup?.animateShow(false)
        return true
    }

    /**
     * apply returns the view, so the visibility assignment applies to giftBoxView. The close icon
     * follows the same flag.
     */
    private fun setGiftAnimationVisible(show: Boolean) {

        binding.giftBoxView.apply {
            if (show) {
                playAnimation()
            } else {
                pauseAnimation()
            }
        }.visibility = if (show) View.VISIBLE else View.GONE

        binding.imCloseGiftBox.isVisible = show
    }

    /**
     * Shows the gift dialog after 500 ms. Both callbacks bring back the gift box animation, and
     * the first also preloads an interstitial.
     */
    private fun startGiftDialogDelayed() {
        mHandler.postDelayed({
            giftDialog.showDialog(supportFragmentManager, "HomeGift", {
                setGiftAnimationVisible(true)
                loadHomeInterstitialAd()
            }, {
                setGiftAnimationVisible(true)
            })
        }, 500)
    }

    /**
     * Returns false without a pending request or for paid users. Otherwise it clears the request,
     * installs close and show listeners and asks the manager to show. It returns true regardless
     * of the show outcome, and onResume treats true as the gift popup following the ad's close.
     */
    private fun showHomeInterstitialAd(): Boolean {
        if (!showInterstitialOnResume) return false

        if (SnapConfig.instance.isPaidUser()) return false

        showInterstitialOnResume = false

        MaxInterstitialAdManager.setListener {
            onAdClosed {
                loadHomeInterstitialAd()

                if (resumed) {
                    showGiftPopup()
                }
            }

            onAdShow {
                EventTracker.trackEvent("upw556")
                EventTracker.trackEvent("y8gm85")

                Analytics.logEvent(applicationContext, "ad_back_show")

                when (fromPage) {
                    "back_from_camera_share" -> {
                        Analytics.logEvent(applicationContext, "ad_camera_home_ins_show")
                    }
                    "back_from_fx_edit_share" -> {
                        Analytics.logEvent(applicationContext, "ad_videoedit_home_ins_show")
                    }
                    "back_from_fx_share" -> {
                        Analytics.logEvent(applicationContext, "ad_template_home_ins_show")
                    }
                }

                // Maps the return screen to the short source tag sent with ad_home_ins_show; any
                // other value, including empty, sends nothing.
                val from = when (fromPage) {
                    "back_from_camera_share" -> "camera_share"
                    "back_from_fx_edit_share" -> "video_edit"
                    "back_from_fx_share" -> "template_share"
                    "back_from_template_swipe" -> "template_swipe"
                    else -> ""
                }
                if (from.isNotBlank()) {
                    Analytics.logEventWithParam(applicationContext, "ad_home_ins_show", "from", from)
                }

                // Cleared so later loads and shows are not tagged with the same source.
                fromPage = ""
            }
        }
        MaxInterstitialAdManager.show(this)

        return true
    }

    /**
     * Wires all click targets to onClick and hides the gift box and free-trial banner for paid
     * users. It then sets up both lists before starting template loading and the first-run policy
     * chain, so the adapters are in place before any data arrives.
     */
    private fun initViews() {
        binding.ivCamera.setOnClickListener(this)
        binding.ivEditor.setOnClickListener(this)

        binding.ivCamera.applyTouchFeedback()
        binding.ivEditor.applyTouchFeedback()

        val bottomButtonSize = resources.getDimensionPixelSize(R.dimen.dp_20)
        binding.ivCamera.setViewSize(bottomButtonSize, bottomButtonSize)
        binding.ivEditor.setViewSize(bottomButtonSize, bottomButtonSize)

        binding.giftBoxView.setOnClickListener(this)
        binding.freeTrialLayout.setOnClickListener(this)
        binding.setting.setOnClickListener(this)

        if (SnapConfig.instance.isPaidUser()) {
            setGiftAnimationVisible(false)
            binding.freeTrialLayout.setVisibility(View.GONE)
        }
        binding.imCloseGiftBox.setOnClickListener {
            setGiftAnimationVisible(false)
        }

        initRecyclerViews()
        initGiftBox()
        checkAgreePolicy()
    }

    private fun initRecyclerViews() {
        // Posted so the height is read after the first layout pass, when the grid has its size.
        mHandler.post { recyclerHeight = binding.templateList.height }

        binding.templateList.run {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // With no item animator, notifyDataSetChanged rebinds without change animations.
            itemAnimator = null
            adapter = templatesAdapter
            addItemDecoration(GridItemDecoration(this))
            // While the grid moves, the visible list is emptied and reassigned to the adapter;
            // when it stops, the list is recomputed. On idle or drag start, the group strip
            // selects the group of span 0's first fully visible item and scrolls to it.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateVisiblePositions()
                        Log.d(TAG, "onScrollStateChanged : 滑动中停止")
                    } else {
                        visiblePositions.clear()
                        (this@run.adapter as FxHomeTemplatesAdapter).positions = visiblePositions
                        Log.d(TAG, "onScrollStateChanged : 滑动中······")
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                        val firstVisibleItemPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
                        groupAdapter.selectResource(firstVisibleItemPositions[0])
                        binding.templateGroup.smoothScrollToPosition(groupAdapter.selectedPosition)
                    }
                }
            })
        }

        binding.templateGroup.run {
            adapter = groupAdapter
            layoutManager = CenterLinearLayoutManager(
                this@MainActivity,
                RecyclerView.HORIZONTAL,
                false
            )
            addItemDecoration(HorizontalSpacingDecoration(this))
        }
    }

    /**
     * Spreads the free width evenly over three gaps for the two columns. Example: a 1080 px screen
     * and 486 px items give (1080 - 972) / 3 = 36. The left column gets 36 left and 18 right, the
     * right column 18 left and 36 right, and the middle gap is 18 + 18 = 36.
     */
    private class GridItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val layoutParams =
                view.layoutParams as StaggeredGridLayoutManager.LayoutParams

            val itemWidth =
                recyclerView.resources.getDimension(R.dimen.dp_162)

            val screenWidth = SnapConfig.instance.screenWidth.toFloat()
            val nDividerWidth = (screenWidth - 2 * itemWidth) / 3

            if (layoutParams.spanIndex % 2 == 0) {
                outRect.left = nDividerWidth.toInt()
                outRect.right = (nDividerWidth / 2).toInt()
            } else {
                outRect.left = (nDividerWidth / 2).toInt()
                outRect.right = nDividerWidth.toInt()
            }

            val position = parent.getChildAdapterPosition(view)
            // Adapter positions 0 and 1 get no top gap; every later item gets dp_12.
            if (position > 1) {
                outRect.top = recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_12)
            }

        }
    }

    /**
     * The first group gets dp_16 on the left. Every item has dp_8 on the right, and all later
     * items dp_8 on the left, so neighbours sit dp_16 apart.
     */
    private class HorizontalSpacingDecoration(private val groupList: RecyclerView) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildLayoutPosition(view)

            if (position == 0) {
                outRect.left = groupList.resources.getDimensionPixelOffset(R.dimen.dp_16)
                outRect.right = groupList.resources.getDimensionPixelOffset(R.dimen.dp_8)
            } else {
                outRect.left = groupList.resources.getDimensionPixelOffset(R.dimen.dp_8)
                outRect.right = groupList.resources.getDimensionPixelOffset(R.dimen.dp_8)
            }

        }
    }

    /**
     * Returns false when the policy was already shown. Otherwise it inflates the policy ViewStub
     * and returns true; the inflate listener is set first so it binds the inflated layout.
     * Agreeing marks the policy shown, hides the layout and opens the permission guide, whose
     * button requests permissions and then checks the subscription offer.
     */
    private fun showPolicyIfNotAgreed(): Boolean {
        if (AppSettings.isPrivacyPolicyShown()) return false

        Log.d(TAG, "showAgreePolicy")

        binding.policyLayout.setOnInflateListener { _, inflated ->
            val policyBinding = PrivacyAgreementBinding.bind(inflated)

            // Empty listeners consume taps so they do not reach the home screen beneath the
            // overlay.
            policyBinding.emptyBackground.setOnClickListener { }
            policyBinding.bottomBackground.setOnClickListener { }

            policyBinding.agreePrivacyPolicy.setOnClickListener {
                AppSettings.markPrivacyPolicyShown()
                policyBinding.root.isGone = true
                DialogUtils.showPermissionGuide(this) { dialog, _ ->
                    if (!isFinishing) {
                        dialog.dismiss()
                        requestPermissions {
                            showSubscribeIfEligible()
                        }
                    }
                }
            }

            policyBinding.privacyPolicyText.setOnClickListener {
                // Opens the policy page in WebViewActivity with request code 1111; the terms link
                // below does the same.
                WebViewActivity.launch(
                    this@MainActivity,
                    getString(R.string.str_login_privacypolicy_privacypolicye),
                    "http://res.docs.example/aboutus/policy/policy.SnapFX.html",
                    1111
                )
            }

            policyBinding.termsOfServiceText.setOnClickListener {
                WebViewActivity.launch(
                    this@MainActivity,
                    getString(R.string.str_login_privacypolicy_termsofuse),
                    "http://res.docs.example/aboutus/service/service.SnapFX.html",
                    1111
                )
            }
        }
        binding.policyLayout.inflate()
        return true
    }

    /**
     * Without network, or when the template load fails, a retry view replaces the templates. Retry
     * loads only once the network is back and then hides the view.
     */
    private fun initGiftBox() {
        // Network availability is read once here. Without network the retry layout is inflated at
        // once; otherwise templates load directly.
        val networkAvailable = NetworkUtils.isNetworkAvailable(applicationContext)
        // Registered before any inflate, so it binds the retry button whether the stub is inflated
        // here or made visible by a failed load.
        binding.netErrLayout.setOnInflateListener { _, inflated ->
            val errBinding = ErrorRetryBinding.bind(inflated)

            errBinding.retryBtn.applyTouchFeedback()
            errBinding.retryBtn.setOnClickListener {
                val isNetworkAvailable = NetworkUtils.isNetworkAvailable(applicationContext)
                if (isNetworkAvailable) {
                    loadTemplates()
                    binding.netErrLayout.isGone = true
                }
            }
        }
        if (!networkAvailable) {
            binding.netErrLayout.inflate()
        } else {
            loadTemplates()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1100 with a non-empty permission array triggers the subscription
        // check; grant results are not examined.
        if (requestCode == 1100) {
            val check = permissions.isNotEmpty()
            if (check) {
                showSubscribeIfEligible()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Computes the range of grid positions counted as visible and hands it to the adapter. It
     * takes the lower of the two spans' first visible positions and the higher of their last ones,
     * then trims each end under the half-height rule. Example: an item 400 px high with its top at
     * -200 has 200 px hidden, and 200 >= 200, so it is dropped.
     */
    private fun updateVisiblePositions() {
        val layoutManager = binding.templateList.layoutManager as StaggeredGridLayoutManager
        val startPositions = layoutManager.findFirstVisibleItemPositions(null)
        val endPositions = layoutManager.findLastVisibleItemPositions(null)

        var firstVisiblePosition = min(startPositions[0], startPositions[1])
        var lastVisiblePosition = max(endPositions[0], endPositions[1])

        // Items that are at least half hidden do not count as visible
        val firstChild = layoutManager.findViewByPosition(firstVisiblePosition)
        firstChild?.let {
            val visibleHeightTop = it.top
            val itemHeight = it.height
            if (-visibleHeightTop >= itemHeight * 0.5f) {
                firstVisiblePosition++
            }
        }

        val lastChild = layoutManager.findViewByPosition(lastVisiblePosition)
        lastChild?.let {
            // Example: with recyclerHeight 1600, an item 400 px high ending at 1800 sticks out 200
            // px and is dropped; ending at 1790 it sticks out 190 px and stays.
            val visibleHeightBottom = it.bottom
            val itemHeight = it.height
            // The same half-height rule applies at the bottom against recyclerHeight. Only the
            // part below the edge counts. recyclerHeight stays 0 until
            // the posted measurement in initRecyclerViews has run.
            if (visibleHeightBottom - recyclerHeight >= itemHeight * 0.5f) {
                lastVisiblePosition--
            }
        }

        // Cleared and refilled in place, then reassigned, so the adapter keeps the same instance.
        visiblePositions.clear()
        for (i in firstVisiblePosition..lastVisiblePosition) {
            visiblePositions.add(i)
        }
        templatesAdapter.positions = visiblePositions
    }

    /**
     * Waits 300 ms so the update runs after pending layout; before the first load it does nothing.
     */
    private fun refreshVisibleRangeDelayed() {
        if (needsVisibleRefresh) {
            mHandler.postDelayed({ updateVisiblePositions() }, 300)
        }
    }


    private fun View.applyTouchFeedback() {
        ViewUtils.applyClickEffect(this)
    }

    private fun View.setViewSize(newWidth: Int, newHeight: Int) {
        ViewSizeUtils.setViewSize(this, newWidth, newHeight)
    }

    /**
     * Message 1 is the 5 s rewarded video timeout from loadVideoAd. It closes the loading dialog
     * and shows the network error toast. Load callbacks remove the message first when they arrive
     * in time. Other messages go to the base class.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            dismissLoadingDialog()
            ToastUtil.showToastMessage(
                this,
                this@MainActivity.resources.getString(R.string.str_home_network_error)
            )
        } else {
            super.handleMessage(msg)
        }
    }

    override fun onClick(v: View?) {
       when (v?.id) {
            // Opens the camera, then clears fromPage and preloads an interstitial for the return.
            R.id.iv_camera -> {
                openCamera()
                fromPage = ""
                loadHomeInterstitialAd()
            }

            R.id.iv_editor -> {
                Analytics.logEvent(applicationContext, "main_videoedit_click")
                // Opens the gallery picker built with 17, for request code 1. buildVideoIntent
                // decides where each selected item is sent.
                val builder = GalleryBuilder.create(17)
                builder.applyDefaultOptions()
                builder.setIntentProvider { info ->
                    buildVideoIntent(info)
                }
                builder
                    .startForResult(
                        this@MainActivity,
                        1,
                        VideoGalleryActivity::class.java
                    )

            }


            // Logs the click for every user. Unpaid users then follow the same video path as the
            // gift popup's continue button.
            R.id.gift_box_view -> {
                Analytics.logEventWithParam(applicationContext, "main_giftbox_click", "function", "click")
                if (SnapConfig.instance.isPaidUser()) return

                Analytics.logEvent(applicationContext, "home_giftbox_click")

                if (MaxVideoAdManager.isLoadSuccess()) {
                    showVideoAd()
                } else if (MaxVideoAdBiddingManager.isLoadSuccess()) {
                    showBiddingVideoAd()
                } else {
                    loadVideoAd(isShowGift = false, isShowVideo = true)
                }
            }

            // Preloads an interstitial for the return before opening the subscription screen
            // tagged main_freeTrail.
            R.id.free_trial_layout -> {
                loadHomeInterstitialAd()
                Analytics.logEvent(applicationContext, "main_vip_click")
                SubscribeActivity.start(this, "main_freeTrail")
            }

            R.id.setting -> {
                Analytics.logEvent(applicationContext, "main_settings_click")
                SettingActivity.start(this@MainActivity)
            }

        }
    }

    private companion object {
        private const val TAG = "MainActivity"
    }
}
