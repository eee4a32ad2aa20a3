/*
 * Shows a swipeable template preview, where a foreground ViewPager2 plays each template's preview
 * and a background ViewPager2 with touch input off crossfades a thumbnail behind it. The page
 * callback keeps the two pagers in step. When a page settles, the callback stops the old preview,
 * plays the new one, cancels any running download, logs analytics and counts swipes toward an
 * interstitial ad. Tapping the bottom button routes by FxResManager's resource type: free
 * templates are downloaded if needed and opened in FxCaptureActivity, ad templates first require a
 * rewarded video, and pro templates open SubscribeActivity. The readyForUse flag gates that
 * button, and the ad, download and lifecycle paths set it back to true as they finish. Ad loads
 * race a five-second handler message whose arrival shows a network error, and a separate gift box
 * flow plays a rewarded video before showing GiftDialog.
 */
package com.cydelor.justshot

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.cydelor.ad.MaxInterstitialAdManager
import com.cydelor.ad.MaxInterstitialBiddingAdManager
import com.cydelor.ad.MaxVideoAdBiddingManager
import com.cydelor.ad.MaxVideoAdManager
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.fx.bean.ExtraObject
import com.cydelor.fx.view.LoadingDialog
import com.cydelor.justshot.binding.ActivityFxTemplateBinding
import com.cydelor.justshot.fxcapture.FxCaptureActivity
import com.cydelor.justshot.fxcapture.adapter.BlurredThumbAdapter
import com.cydelor.justshot.fxcapture.adapter.PreviewPageAdapter
import com.cydelor.justshot.fxcapture.helper.FxTemplateHelper
import com.cydelor.justshot.fxcapture.home.GiftBoxPopup
import com.cydelor.justshot.fxcapture.home.GiftDialog
import com.cydelor.justshot.fxcapture.template.http.FxNetWorkEntity
import com.cydelor.justshot.fxcapture.template.http.api.DownloadCallback
import com.cydelor.justshot.fxcapture.template.http.api.DownloadService
import com.cydelor.justshot.fxcapture.template.http.model.DownLoadType
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.justshot.fxcapture.util.FxResManager
import com.cydelor.justshot.fxcapture.util.isResourceDownloaded
import com.cydelor.justshot.subscribe.SubscribeActivity
import com.cydelor.analytics.Analytics
import com.cydelor.analytics.EventTracker
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.util.ActivityUtils
import com.cydelor.util.ToastUtil
import com.cydelor.util.ViewUtils
import fx.camera.effects.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import kotlin.math.abs

/**
 * Fx 模板预览页：展示模板列表并支持滑动切换，点「USE」后按模板类型决定直接使用、看激励视频或进入订阅页。
 */
class FxTemplateActivity : BaseActivity() {

    /**
     * Assigned in onCreate; onCutoutResult checks isInitialized before touching it because that
     * callback is not tied to onCreate's order.
     */
    private lateinit var binding: ActivityFxTemplateBinding

    /**
     * Pixel value of dp_72, read in initViews; it sets both the pager's side padding and the
     * per-page horizontal shift in applyMainPageTransform.
     */
    private var pageSpacing = 0f
    /**
     * Screen aspect ratio relative to 9:16, set in onCreate; for example 1080x1920 gives 0.5625 /
     * 0.5625 = 1.0, and 1080x2340 gives about 0.4615 / 0.5625 ≈ 0.82.
     */
    private var scaleFactor = 1f
    /**
     * When true, applyMainPageTransform takes its mirrored branch, which flips the rotation and
     * translation signs.
     */
    private val useRotationEffect = ActivityUtils.isRtl()

    // 激励广告加载中，超时后跳转订阅页
    private var waitingForAd = false
    // 标记是否已经显示过刘海屏提示条
    private var cutoutBannerShown = false

    /** 当前展示的页位置 */
    private var currentIndex = -1
    /** 用于全屏广告：滑动次数累计 */
    private var scrollCount = -1
    /** 用于全屏广告：全屏广告展示次数累计 */
    private var adShowTimes = 0
    /** 模板资源路径 */
    private var rootPath: String? = null

    /**
     * Read by handleMessage: while true, a load timeout leaves the loading dialog on screen
     * instead of dismissing it.
     */
    private var loadingActive = false
    /**
     * Set in onPause and cleared in onResume; while set, a settled page only records its position,
     * and onResume then starts playback of currentIndex.
     */
    private var paused = false
    /**
     * Cleared on every page change; outside code reads and writes it through isPendingUse and
     * setPendingUse.
     */
    private var pendingUse = false
    private var useInProgress = false
    /**
     * 0 or 1, written by onPageScrolled and read by applyThumbTransform to choose which background
     * fade to run.
     */
    private var scrollDirection = 0
    /**
     * Set by the "subscribe_vip_true" event and consumed once in onResume, which refreshes the
     * current page.
     */
    private var vipSubscribed = false
    /**
     * True only between onResume and the next onPause, onStop or onDestroy; useTemplate refuses to
     * navigate while it is false.
     */
    private var resumed = false

    /**
     * Shared download service; cancelDownloadAndReset cancels its transfer whenever the visible
     * page changes.
     */
    private val networkEntity: DownloadService = FxNetWorkEntity.INSTANCE
    private val loadingDialog by lazy { LoadingDialog.createDefault(this) }
    /**
     * Created on first use, which is initViews assigning it to the pager, so the loading listener
     * below is wired before any page loads.
     */
    private val pageAdapter by lazy {
        PreviewPageAdapter().apply {
            setLoadingListener { _, isLoading ->
                // The loading dialog appears only if the page has not finished loading within
                // adDelayMillis (500 ms). A report that loading ended cancels the pending show,
                // so quick loads show nothing.
                if (isLoading) {
                    mHandler.postDelayed(showLoadingRunnable, adDelayMillis)
                } else {
                    mHandler.removeCallbacks(showLoadingRunnable)
                    dismissLoadingDialog()
                }
            }
            // On this callback both the pending delayed show and any visible loading dialog are
            // cleared.
            configureListener {
                mHandler.removeCallbacks(showLoadingRunnable)
                dismissLoadingDialog()
            }
        }
    }
    /**
     * Its items are assigned the same dataList in initViews, so background pages line up
     * one-to-one with foreground positions.
     */
    private val thumbAdapter = BlurredThumbAdapter()
    /**
     * A single instance, so removeCallbacks can cancel exactly the delayed show that
     * setLoadingListener posted.
     */
    private val showLoadingRunnable = Runnable { showLoadingDialog() }
    /**
     * Built lazily by showGiftBoxPopup and reused on later shows; null until then.
     */
    private var giftPopup: GiftBoxPopup? = null

    /**
     * Initialised from the launch extra; showGiftPopupWindow clears it, so onResume schedules the
     * popup only until it has appeared once.
     */
    private var showLargeGiftBox = false

    /**
     * Set 500 ms after a rewarded gift video closes; while true, gift box taps are ignored until
     * onDestroy or setGiftDialogShown clears it.
     */
    private var giftDialogShown = false
    private val giftDialog: GiftDialog = GiftDialog.newInstance()

    /** 预览图层布局参数 */
    private var screenHeight = 0f
    private var screenWidth = 0f
    /**
     * Delay before the loading dialog appears; each settled page resets it to 500, and
     * setAdDelayMillis can change it in between.
     */
    private var adDelayMillis = 500L

    /**
     * Gate for the bottom button: false while a page is moving or a use, ad or download is
     * running, so repeated taps start nothing new.
     */
    private var readyForUse = true
    /**
     * Drives all page-change work from onPageScrolled, because a page only counts as selected once
     * its offset reaches zero.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // 滚动方向
            if (position == currentIndex) {
                // While a drag moves toward the next page ViewPager2 reports the left page, which
                // is still currentIndex, so 0 means forward; a report of currentIndex - 1 means
                // moving back, giving 1.
                scrollDirection = 0
            } else if (position == currentIndex - 1) {
                scrollDirection = 1
            }
            // 页面停稳
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                // A fully settled page lifts the gate that the moving branch below sets.
                readyForUse = true

                // 循环模式下滑到首尾的占位页时跳回对应的真实页
                if (hasEnoughTemplates() && position == 1 && pageAdapter.dataList.isNotEmpty()) {
                    // Example with 10 pages: settling on position 1 jumps without animation to
                    // position 7, and the return skips the rest of the settle handling for the
                    // placeholder.
                    binding.templateVp.setCurrentItem(pageAdapter.dataList.size - 3, false)
                    return
                }
                if (hasEnoughTemplates() && position == pageAdapter.dataList.size - 2) {
                    // With 10 pages, settling on position 8 jumps to position 2.
                    binding.templateVp.setCurrentItem(2, false)
                    return
                }
                if (hasEnoughTemplates() && position == 0 && pageAdapter.dataList.isNotEmpty()) {
                    // With 10 pages, settling on position 0 jumps to position 6.
                    binding.templateVp.setCurrentItem(pageAdapter.dataList.size - 4, false)
                    return
                }
                if (hasEnoughTemplates() && position == pageAdapter.dataList.size - 1) {
                    // With 10 pages, settling on position 9 jumps to position 3.
                    binding.templateVp.setCurrentItem(3, false)
                    return
                }

                if (paused) {
                    // Only the position is stored here; playback waits for onResume, which plays
                    // currentIndex.
                    currentIndex = position
                    return
                }

                if (currentIndex == position) {
                    // The same page settled again, for example after a drag that snapped back, so
                    // only playback is refreshed and no swipe is counted or logged.
                    pageAdapter.updatePlayback(currentIndex)
                    return
                }
                // Direction is logged by comparing with the previous index: a larger position is
                // reported as "left", and anything else as "right".
                Analytics.logEventParam(this@FxTemplateActivity, "Fx_template_swipe", "swipe", if (position > currentIndex) "left" else "right")
                // A download started for the old page is cancelled and its progress indicator
                // cleared before the new page becomes current.
                cancelDownloadAndReset()
                mHandler?.post {
                    // The tag appears only for unpaid users on non-FREE templates; PRO templates
                    // get the pro icon and every other non-free type gets the ad icon.
                    val showAdTag = !SnapConfig.getInstance().isPaidUser &&
                        FxResManager.getResType(toResourceIndex(position)) != FxResManager.RESTYPE.FREE
                    val tagRes = when (FxResManager.getResType(toResourceIndex(position))) {
                        FxResManager.RESTYPE.PRO -> R.drawable.fx_record_pro
                        else -> R.drawable.fx_record_ad
                    }
                    binding.bottomBtnLayout.showAdTag(showAdTag, tagRes)
                }
                // Must run before currentIndex is reassigned, because it stops the old page's
                // player by index.
                pageAdapter.stopPreview(currentIndex)
                // The background pager has user input disabled, so this jump is its only way to
                // follow the foreground.
                binding.backgroundVp.setCurrentItem(position, false)
                currentIndex = position
                adDelayMillis = 500L
                pageAdapter.playPreview(position)
                pendingUse = false
                // Each settled swipe adds one toward the interstitial threshold checked in
                // showInterstitialAdIfDue.
                scrollCount += 1
                useInProgress = false
                logTemplateShowEvent()
                // Posts the threshold check to the handler; paid users skip it, and that skip also
                // re-enables the button.
                scheduleInterstitialAd()
            }
            // 页面滑动中
            if (positionOffset != 0f) {
                // Any non-zero offset means the pager is moving, so the current preview pauses and
                // the button stays blocked until the next settle.
                pageAdapter.pauseAt(currentIndex)
                readyForUse = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Out-of-range positions are ignored rather than indexed.
            val resBean = pageAdapter.dataList.getOrNull(position) ?: return
            logChargeEvent(resBean)
        }
    }

    /**
     * What 1 and 2 are the five-second load timeouts sent by handleBottomButtonClick and
     * loadGiftBoxVideoAd; the matching load callbacks remove them first, so arrival here means
     * neither success nor failure came in time.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1, 2 -> {
                readyForUse = true
                if (!loadingActive) {
                    dismissLoadingDialog()
                }
                // Only the USE flow sets waitingForAd, so a gift box timeout shows the toast
                // without opening the subscribe page.
                if (waitingForAd) {
                    SubscribeActivity.start(this, "adLoad_failure")
                    waitingForAd = false
                }
                ToastUtil.showToastMessage(this, resources.getString(R.string.str_home_network_error))
            }
            else -> super.handleMessage(msg)
        }
    }

    override fun onBackPressed() {
        // An open gift popup swallows the back press; it is not dismissed here.
        if (isGiftPopupShowing()) return
        if (giftDialog.dismissWithCallback()) return
        super.onBackPressed()
        // Both events are posted only after super.onBackPressed, and only when neither gift UI
        // took the press.
        EventBus.getDefault().post("show_home_interstitial_ad")
        EventBus.getDefault().post("back_from_template_swipe")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Screen sizes must be read before initViews, because applyScreenLayout uses scaleFactor
        // for padding and item height.
        screenHeight = SnapConfig.getInstance().screenHeight.toFloat()
        screenWidth = SnapConfig.getInstance().screenWidth.toFloat()
        scaleFactor = screenWidth / screenHeight / (9f / 16f)
        binding = ActivityFxTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The key matches the one written by launch in the companion object.
        showLargeGiftBox = intent.getBooleanExtra("extra_show_large_gift_box", false)
        initViews()
        // Preloads the interstitial so that showInterstitialAdIfDue can find it ready after enough
        // swipes.
        loadInterstitialAd()
        Analytics.logEvent(this, "fx_secondary_show")

        // Converts the stored last index to its page position, as in initViews; getOrNull skips
        // the log when it is out of range.
        val store = pageAdapter.dataList.getOrNull(if (hasEnoughTemplates()) FxResManager.lastIndex + 2 else FxResManager.lastIndex) ?: return
        // The page callback is registered after initViews positions the pager, so onPageSelected
        // never sees the initial page; its show event is logged here instead.
        logChargeEvent(store)
    }

    override fun onCutoutResult(ifCutoutScreen: Boolean, safeInset: Rect?, boundingInset: Rect?) {
        super.onCutoutResult(ifCutoutScreen, safeInset, boundingInset)
        // Without SnapConfig being ready the level value is not used and no banner decision is
        // made.
        if (!SnapConfig.getInstance().isReady) return
        val offset = SnapConfig.getInstance().level
        val limit = resources.getDimensionPixelSize(R.dimen.dp_34)
        // Compared in pixels: the header appears once level plus dp_16 exceeds dp_34, and
        // cutoutBannerShown blocks later repeats only after a successful show.
        if (offset + resources.getDimensionPixelSize(R.dimen.dp_16) > limit && !cutoutBannerShown) {
            if (::binding.isInitialized) {
                cutoutBannerShown = true
                binding.rootHeader.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        // The callback is removed before players are released, so no late scroll event can restart
        // a released player.
        binding.templateVp.unregisterOnPageChangeCallback(pageChangeCallback)
        pageAdapter.releasePlayers()
        dismissGiftPopupIfShowing()
        giftDialog.dismissDialog()
        giftDialogShown = false
        useInProgress = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives string events posted on EventBus and runs on the main thread, because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: String) {
        // Lets other screens close this one; the isFinishing check avoids a second finish call.
        if (msg == "finish_activity") {
            if (!isFinishing) {
                finish()
            }
        } else if (msg == "subscribe_vip_true") {
            // 成为 Pro 用户：隐藏去广告与礼物盒入口，onResume 时刷新当前页
            vipSubscribed = true
            binding.removeAdBtn.visibility = View.GONE
            binding.templateGiftBox.visibility = View.GONE
            binding.bottomBtnLayout.showAdTag(false)
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
        resumed = false
        // Pauses rather than stops, so onResume can continue the same player; onStop does the full
        // stop.
        pageAdapter.pauseAt(currentIndex)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Re-enables the button when returning from any screen this one opened, such as
        // SubscribeActivity from the PRO branch.
        readyForUse = true
        paused = false
        pageAdapter.playPreview(currentIndex)
        if (!SnapConfig.getInstance().isPaidUser) {
            // Logged twice, once per entry point to remove-ads, each time the screen resumes for
            // an unpaid user.
            Analytics.logEventParam(this, "removeAds_show", "from", "template_unlock")
            Analytics.logEventParam(this, "removeAds_show", "from", "template_removeAds")
        }
        if (showLargeGiftBox) {
            // Each resume reschedules the popup until showGiftPopupWindow clears showLargeGiftBox;
            // showGiftBoxPopup applies its own further conditions.
            mHandler.postDelayed({ showGiftBoxPopup() }, 500L)
        }
        if (vipSubscribed) {
            // Rebinds the current page after a subscription so that it redraws for a pro user.
            pageAdapter.notifyItemChanged(currentIndex)
            vipSubscribed = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping, not pausing, releases the preview when the screen is no longer visible.
        pageAdapter.stopPreview(currentIndex)
        resumed = false
        // A use left in progress is cleared, and the loading dialog below is dismissed so it does
        // not remain over a stopped screen.
        useInProgress = false
        dismissLoadingDialog()
    }

    private fun initViews() {
        pageSpacing = resources.getDimension(R.dimen.dp_72)
        val back = binding.fxBackBtn
        applyClickEffect(back)
        back.setOnClickListener(this::onBackClick)

        val mainLayout = binding.templateVp
        // The value 2 is also the modulus in applyMainPageTransform's horizontal shift.
        mainLayout.offscreenPageLimit = 2
        mainLayout.adapter = pageAdapter
        // The adapter gets a mutable copy of FxResManager.resources; every later page index refers
        // to this list.
        pageAdapter.dataList = FxResManager.resources.toMutableList()
        // 循环模式下首尾各有两个占位页，初始位置需 + 2
        mainLayout.setCurrentItem(if (hasEnoughTemplates()) FxResManager.lastIndex + 2 else FxResManager.lastIndex, false)
        // Registered after the initial setCurrentItem, so that placement runs none of the settle
        // logic.
        mainLayout.registerOnPageChangeCallback(pageChangeCallback)
        mainLayout.setPageTransformer { page, position ->
            applyMainPageTransform(mainLayout, page, position)
        }

        val backgroundLayout = binding.backgroundVp
        backgroundLayout.offscreenPageLimit = 2
        // Pages of this pager move only through setCurrentItem calls made from the foreground
        // callback.
        backgroundLayout.setUserInputEnabled(false)
        backgroundLayout.adapter = thumbAdapter
        thumbAdapter.items = pageAdapter.dataList
        // Uses the same start position as the foreground so that both pagers begin aligned.
        backgroundLayout.setCurrentItem(if (hasEnoughTemplates()) FxResManager.lastIndex + 2 else FxResManager.lastIndex, false)
        backgroundLayout.setPageTransformer { page, position ->
            applyThumbTransform(page, position)
        }

        binding.bottomBtnLayout.setOnClickListener(this::onBottomBtnClicked)

        val removeAdBtn = binding.removeAdBtn
        applyClickEffect(removeAdBtn)
        removeAdBtn.setOnClickListener(this::onRemoveAdsClick)
        // Pro 用户无需广告，直接隐藏
        if (SnapConfig.getInstance().isPaidUser) {
            removeAdBtn.visibility = View.GONE
        }

        val giftBox = binding.templateGiftBox
        giftBox.setOnClickListener(this::onGiftBoxClick)
        // Paid users have no use for the gift box, matching the hidden remove-ads button above.
        if (SnapConfig.getInstance().isPaidUser) {
            giftBox.visibility = View.GONE
        }

        applyScreenLayout()
    }

    // 根据屏幕尺寸进行适配
    private fun applyScreenLayout() {
        Log.d("FxTemplateActivity", String.format("screenWidth:%.2f, screenHeight:%.2f, scale factor:%.2f", screenWidth, screenHeight, scaleFactor))
        // Uses SnapConfig's raw screen height, not the float copy, to decide on the smaller top
        // and bottom margins.
        if (SnapConfig.getInstance().screenHeight <= 800) {
            Log.d("FxTemplateActivity", "screen height less than 800")
            (binding.templateVp.layoutParams as ConstraintLayout.LayoutParams).topMargin = resources.getDimensionPixelOffset(R.dimen.dp_27)
            (binding.bottomBtnLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_27)
        }
        // Worked example: with scaleFactor 0.82 and dp_72 resolving to 216 px, the padding is
        // about 177 px, and on a 1080 px width itemHeight is about 1080 - 354 = 726.
        val pagePadding = pageSpacing * scaleFactor
        // At a ratio of exactly 9:16 the padding is left as laid out, but itemHeight below still
        // subtracts two paddings.
        if (scaleFactor != 1.0f) {
            binding.templateVp.setPadding(pagePadding.toInt(), 0, pagePadding.toInt(), 0)
        }
        pageAdapter.itemHeight = screenWidth - 2 * pagePadding
    }

    // 点击「USE」按钮
    private fun handleBottomButtonClick() {
        if (pageAdapter.dataList.isNullOrEmpty()) return
        if (currentIndex < 0 || currentIndex >= pageAdapter.dataList.size) return
        // Blocks taps while a page is moving or while an earlier use, ad or download has not yet
        // finished.
        if (!readyForUse) return
        val pageData = pageAdapter.dataList[currentIndex] ?: return

        // Closed here and reopened by whichever path ends the attempt, such as a download
        // callback, ad close, timeout or onResume.
        readyForUse = false

        // The path is derived from the template's file name and package URL and is reused later by
        // useTemplate through the rootPath field.
        rootPath = FxTemplateHelper.getTemplatePath(this, "fx", pageData.extraObject.fileName, pageData.packageUrl)

        // Page positions are converted to resource indices, because in loop mode they differ by
        // the placeholder offset.
        val resType = FxResManager.getResType(toResourceIndex(currentIndex))
        val isPro = resType == FxResManager.RESTYPE.PRO
        Analytics.logEventParams(this, "template_btnUse_click", hashMapOf(
            "template" to FxResManager.getResIdAt(toResourceIndex(currentIndex)),
            "btn_status" to if (isPro) "vip_ad" else "free"
        ))

        val resName = FxResManager.getGroupName(pageData) + "_" + pageData.resId
        Analytics.logEventParam(applicationContext, "Fx_template_use_click", "template", resName)
        // A chargeLevel above 1 counts as paid in this log, independently of the resType routing
        // below.
        Analytics.logEvent(applicationContext, if (pageData.chargeLevel > 1) "FX_template_paid_click" else "FX_template_free_click")

        when (resType) {
            FxResManager.RESTYPE.FREE -> {
                prepareTemplate(rootPath, pageData)
            }
            FxResManager.RESTYPE.AD -> {
                val adManager = MaxVideoAdManager
                if (adManager.isLoading(this)) {
                    Analytics.logEvent(this, "ad_rv_preview_loading")
                }
                // The preloaded standard rewarded video is tried first, then the bidding one, and
                // only if neither is ready is a load started here.
                if (adManager.isLoadSuccess()) {
                    showVideoAd(rootPath, pageData)
                } else if (MaxVideoAdBiddingManager.isLoadSuccess()) {
                    showBiddingVideoAd()
                } else {
                    // 激励视频未加载好：先加载，超时后提示网络错误
                    waitingForAd = true
                    showLoadingDialog()
                    // These handlers cover only this load; showVideoAd installs its own handlers
                    // before showing the ad.
                    adManager.setListener {
                        onVideoAdLoadSuccess {
                            // Removing message 1 keeps the five-second timeout from also firing
                            // after the ad has arrived.
                            mHandler.removeMessages(1)
                            // If the timeout already fired, waitingForAd is false and a
                            // late-loading ad is not shown.
                            if (waitingForAd) {
                                waitingForAd = false
                                showVideoAd(rootPath, pageData)
                            }
                        }
                        // Both failure callbacks are handled the same way: the dialog is closed,
                        // the button re-enabled and SubscribeActivity opened.
                        onVideoAdLoadFailure {
                            mHandler.removeMessages(1)
                            dismissLoadingDialog()
                            readyForUse = true
                            if (waitingForAd) {
                                waitingForAd = false
                                SubscribeActivity.start(this@FxTemplateActivity, "adLoad_failure")
                            }
                        }
                        onVideoAdLoadFailed {
                            mHandler.removeMessages(1)
                            dismissLoadingDialog()
                            readyForUse = true
                            if (waitingForAd) {
                                waitingForAd = false
                                SubscribeActivity.start(this@FxTemplateActivity, "adLoad_failure")
                            }
                        }
                    }
                    adManager.load(this)
                    val msg = Message.obtain()
                    msg.what = 1
                    // If neither load callback arrives within 5000 ms, handleMessage takes code 1
                    // and shows the network error.
                    mHandler.sendMessageDelayed(msg, 5000L)
                }
            }
            FxResManager.RESTYPE.PRO -> {
                // readyForUse stays false here until onResume restores it on return.
                SubscribeActivity.start(this, "adLoad_failure")
            }
            else -> {}
        }
    }

    private fun cancelDownloadAndReset() {
        networkEntity.cancelDownload()
        // A value of -1 is what every failure path also sends to clear the button's progress
        // display.
        binding.bottomBtnLayout.updateProgress(-1)
    }

    private fun dismissGiftPopupIfShowing(): Boolean {
        if (isGiftPopupShowing()) {
            // Runs the popup's hide animation and reports whether anything was open.
            giftPopup!!.animateShow(false)
            return true
        }
        return false
    }

    /** 将带循环占位页的页位置换算为真实模板下标 */
    private fun toResourceIndex(pagePosition: Int): Int {
        // With three or fewer templates there are no placeholder pages, so the position is already
        // the resource index.
        if (!hasEnoughTemplates()) return pagePosition
        if (pagePosition == 0) return FxResManager.resources.size - 2
        if (pagePosition == 1) return FxResManager.resources.size - 1
        if (pagePosition == pageAdapter.dataList.size - 1) return 1
        if (pagePosition == pageAdapter.dataList.size - 2) return 0
        // Worked example with 10 resources and 10 pages: 0 → 8, 1 → 9, 9 → 1, 8 → 0, and any
        // middle position such as 5 → 3.
        return pagePosition - 2
    }

    private fun isGiftPopupShowing(): Boolean = giftPopup?.isShowing == true

    private fun prepareTemplate(filesPath: String?, pageData: ResourceRepo.ResourceBean) {
        // A null path ends the attempt and re-enables the button without any download or
        // navigation.
        if (filesPath == null) {
            useInProgress = false
            readyForUse = true
            return
        }
        // Already-present files skip the network and go straight to the capture screen.
        val isDownloaded = isResourceDownloaded(filesPath)
        if (!isDownloaded) {
            downloadTemplate(filesPath, pageData)
        } else {
            useTemplate(pageData)
        }
    }

    private fun downloadTemplate(filesPath: String?, pageData: ResourceRepo.ResourceBean) {
        if (filesPath == null) {
            useInProgress = false
            readyForUse = true
            return
        }
        // Without a network connection the attempt ends at once with a toast and the button
        // re-enabled.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, R.string.adedit_common_network_error)
            useInProgress = false
            readyForUse = true
            return
        }
        // 只有当下载的模板正好是可见页时才更新 UI
        if (pageData == pageAdapter.dataList[currentIndex]) binding.bottomBtnLayout.updateProgress(0)
        // 记录下载开始时间
        val startTime = System.currentTimeMillis()
        // The callbacks below compare pageData with the current page, so a download that outlives
        // a swipe does not move another page's progress bar.
        networkEntity.download(pageData.id.toString(), PackageUrlResolver.resolve(this, pageData.packageUrl), filesPath, pageData.packageSize, DownLoadType._7Z, object : DownloadCallback {
            override fun onProgress(progress: Int) {
                Log.d("FxTemplateActivity", "download progress: $progress")
                mHandler.post {
                    // Progress is scaled to at most 90, so 50 shows 45 and 100 shows 90; the last
                    // step to 100 is left to onFinish.
                    if (pageData == pageAdapter.dataList[currentIndex]) binding.bottomBtnLayout.updateProgress((progress * 0.9f).toInt())
                }
            }

            override fun onConnectFailed(msg: String?) {
                Log.d("FxTemplateActivity", "onConnectFailed : $msg")
                // Flags are reset before posting, while the toast and progress reset run through
                // the handler.
                useInProgress = false
                mHandler.post {
                    ToastUtil.show(this@FxTemplateActivity, R.string.adedit_common_network_error)
                    if (pageData == pageAdapter.dataList[currentIndex]) binding.bottomBtnLayout.updateProgress(-1)
                }
                readyForUse = true
            }

            override fun onFinish(filePath: String?) {
                Log.d("FxTemplateActivity", "download finish...")
                // Reads whether the current page's preview video is already cached; this decides
                // the delay below.
                val isVideoCached = pageAdapter.isCached(currentIndex)
                Log.d("FxTemplateActivity", "isVideoCached : $isVideoCached")
                val button = binding.bottomBtnLayout
                // Worked timing: with an uncached preview, 100 appears after 5000 ms and the
                // template opens 100 ms later; with a cached preview these become 0 ms and 100 ms.
                button.postDelayed({
                    button.updateProgress(100)
                    button.postDelayed({
                        // Matching by file name means that if the user swiped to another template
                        // during the wait, nothing opens.
                        if (pageData.extraObject.fileName == FxResManager.getFileNameAt(toResourceIndex(currentIndex))) {
                            useTemplate(pageData)
                        } else {
                            useInProgress = false
                        }
                    }, 100L)
                }, if (!isVideoCached) 5000L else 0L)
                // Set as soon as the download finishes, so the button works during the delayed
                // steps above.
                readyForUse = true
            }

            override fun onFailure(msg: String?) {
                Log.d("FxTemplateActivity", "download failure: $msg")
                useInProgress = false

                // The timeout toast is held until 60 s after the start: a failure at 12 s shows it
                // 48 s later, and a failure after 60 s shows it at once.
                val remainTime = 60000L - (System.currentTimeMillis() - startTime)
                mHandler.postDelayed({
                    ToastUtil.show(this@FxTemplateActivity, R.string.str_download_timeout)
                    if (pageData == pageAdapter.dataList[currentIndex]) binding.bottomBtnLayout.updateProgress(-1)
                }, if (remainTime < 0L) 0L else remainTime)
                readyForUse = true
            }

            override fun onStart() {
                Log.d("FxTemplateActivity", "download start...")
            }
        })
    }

    /**
     * 从预览页跳转到拍摄页，传入当前选中模板的信息。
     */
    private fun useTemplate(pageData: ResourceRepo.ResourceBean) {
        // Set first, so that the early return below still leaves the button usable.
        readyForUse = true
        // A download that finishes while the screen is backgrounded or closing does not start the
        // capture screen.
        if (isFinishing || !resumed) {
            return
        }
        val clickParams = HashMap<String, String>()
        clickParams["click"] = "btn_use"
        clickParams["template"] = FxResManager.getResIdAt(toResourceIndex(currentIndex))
        clickParams["btn_use_status"] = if (FxResManager.getResType(toResourceIndex(currentIndex)) == FxResManager.RESTYPE.PRO) "ad" else "free"
        Analytics.logEventParams(this, "Fx_template_click", clickParams)

        // Stores the resource index, not the page position, so the next launch can add the
        // placeholder offset back in initViews.
        FxResManager.lastIndex = toResourceIndex(currentIndex)
        FxResManager.loaded = false
        val extraObject = ExtraObject()
        extraObject.rootPath = rootPath
        extraObject.resId = FxResManager.getResIdAt(toResourceIndex(currentIndex))
        // Passes the adapter's cached copy of the current preview video.
        extraObject.videoUrl = pageAdapter.getCachedPath(currentIndex)
        extraObject.clipNum = pageData.extraObject.clipNum
        extraObject.groupName = FxResManager.getGroupName(pageData)
        // Any gestureType other than "hand" becomes an empty string.
        extraObject.gestureType = if (pageData.extraObject.gestureType != "hand") "" else "hand"
        FxCaptureActivity.start(this, extraObject)
        useInProgress = false
        // This screen closes once the capture screen has been started.
        finish()
    }

    /**
     * Called for each attached page on every scroll frame, with position 0 for the centred page
     * and ±1 for its neighbours.
     */
    private fun applyMainPageTransform(viewPager: ViewPager2, page: View, position: Float) {
        val translateHeight = viewPager.resources.getDimension(R.dimen.dp_55)
        if (useRotationEffect) {
            if (abs(position) <= 1f) {
                // The scale shrinks linearly from 1 at the centre to 0.9 at ±1, and rotation is
                // position × 14.4°; for example, position 0.5 gives scale 0.95, a 7.2° tilt and
                // half of dp_55 of vertical drop.
                val pageScale = (1 - abs(position)) * (1f - 0.9f) + 0.9f
                val rotateFactor = position * 0.04f
                page.translationY = abs(position) * translateHeight
                page.scaleX = pageScale
                page.scaleY = pageScale
                page.rotation = -360f * rotateFactor
                Log.d("FxTemplateActivity", " position:$position  rotation:${rotateFactor * 360f}  translationY:${abs(position) * translateHeight}  translationX:${pageSpacing * scaleFactor * (position % viewPager.offscreenPageLimit)}")
            }
            // Pages beyond one step are held at the values reached at ±1, so far pages do not keep
            // rotating.
            if (position > 1f) {
                page.rotation = -14.4f
                page.scaleX = 0.9f
                page.scaleY = 0.9f
                page.translationY = translateHeight
                Log.d("FxTemplateActivity", " position:$position  rotation:14.4  translationY:$translateHeight  translationX:${pageSpacing * scaleFactor * (position % viewPager.offscreenPageLimit)}")
            }
            if (position < -1f) {
                page.rotation = 14.4f
                page.scaleX = 0.9f
                page.scaleY = 0.9f
                page.translationY = translateHeight
                Log.d("FxTemplateActivity", "rotation:-14.4  translationY:$translateHeight  translationX:${pageSpacing * scaleFactor * (position % viewPager.offscreenPageLimit)}")
            }
            // Shift uses the remainder modulo offscreenPageLimit (2): position 0.5 gives 0.5 ×
            // spacing × scaleFactor, and position 2 gives a remainder of 0 and so no shift.
            page.translationX = pageSpacing * scaleFactor * (-position % viewPager.offscreenPageLimit)
        } else {
            if (abs(position) <= 1f) {
                val pageScale = (1 - abs(position)) * (1f - 0.9f) + 0.9f
                page.translationY = abs(position) * translateHeight
                page.scaleX = pageScale
                page.scaleY = pageScale
                // Same tilt as the RTL branch with the sign reversed: position 0.5 gives +7.2°.
                page.rotation = position * 0.04f * 360f
            }
            if (position > 1f) {
                page.rotation = 14.4f
                page.scaleX = 0.9f
                page.scaleY = 0.9f
                page.translationY = translateHeight
            }
            if (position < -1f) {
                page.rotation = -14.4f
                page.scaleX = 0.9f
                page.scaleY = 0.9f
                page.translationY = translateHeight
            }
            page.translationX = pageSpacing * scaleFactor * (position % viewPager.offscreenPageLimit)
        }
    }

    /**
     * Background pages are stacked in place and changed only through alpha, so a swipe reads as a
     * crossfade.
     */
    private fun applyThumbTransform(page: View, position: Float) {
        // Cancels the pager's own horizontal movement: a page at position 1 is moved back one full
        // width.
        page.translationX = -page.width * position
        when (scrollDirection) {
            0 -> {
                Log.d("FxTemplateActivity", "scroll left")
                // Forward movement: the arriving page fades in over 125 ms and pages to its right
                // stay hidden.
                if (position == 0f) {
                    page.alpha = 0f
                    page.animate().alpha(1f).setDuration(125).start()
                }
                if (position > 0f) {
                    page.alpha = 0f
                }
            }
            1 -> {
                Log.d("FxTemplateActivity", "scroll right")
                if (position == 0f) {
                    page.alpha = 0f
                    page.animate().alpha(1f).setDuration(125).start()
                }
                // Backward movement: the page sliding away to position 1 fades out while the
                // settled page fades in.
                if (position == 1f) {
                    page.animate().alpha(0f).setDuration(125).start()
                }
                if (position > 1f) {
                    page.alpha = 0f
                }
            }
        }
    }

    private fun scheduleInterstitialAd() {
        // Paid users never see interstitials, so the check is skipped and the button re-enabled
        // straight away.
        if (SnapConfig.getInstance().isPaidUser) {
            readyForUse = true
            return
        }
        mHandler.post {
            showInterstitialAdIfDue()
        }
    }

    /** 滑动 2 次后第一次弹全屏广告，之后每滑 5 次再弹一次 */
    private fun showInterstitialAdIfDue() {
        // The threshold is adShowTimes × 5 + 2 and the count restarts at 0 after each show: from
        // its start at -1 the count reaches 2 after three settles, then the next thresholds are 7
        // and 12.
        if (scrollCount >= adShowTimes * 5 + 2) {
            adShowTimes++
            scrollCount = 0
            Analytics.logEvent(this, "template_preview_ad_position")
            Log.d("FxTemplateActivity", "showInterstitialAd start scroll count: $scrollCount ,  mAdShowTimes: $adShowTimes")
            val adManager = MaxInterstitialAdManager
            if (adManager.isLoading(this)) {
                Analytics.logEvent(this, "ad_preview_loading")
            }
            if (adManager.isLoadSuccess()) {
                // The preview pauses under the ad, and loadInterstitialAd's onAdClosed handler
                // resumes it.
                dismissLoadingDialog()
                pageAdapter.pauseAt(currentIndex)
                adManager.show(this)
            } else {
                // When the primary interstitial is not ready, a reload is started and the bidding
                // interstitial is shown in its place.
                loadInterstitialAd()
                readyForUse = true
                MaxInterstitialBiddingAdManager.show(this)
            }
        } else {
            readyForUse = true
        }
    }

    /**
     * The close handler loads again, so each shown interstitial is followed by a fresh preload for
     * the next threshold.
     */
    private fun loadInterstitialAd() {
        if (!SnapConfig.getInstance().isPaidUser) {
            val adManager = MaxInterstitialAdManager
            adManager.setListener {
                onAdClosed {
                    // After an ad closes, the button is re-enabled and the preview resumes on
                    // whichever page is current.
                    readyForUse = true
                    pageAdapter.playPreview(currentIndex)
                    loadInterstitialAd()
                }
                onAdShow {
                    dismissLoadingDialog()
                }
                onAdLoadFailure {
                    readyForUse = true
                }
            }
            adManager.load(this)
        }
    }

    /**
     * Same paid or free split as handleBottomButtonClick: chargeLevel above 1 counts as paid.
     */
    private fun logChargeEvent(pageData: ResourceRepo.ResourceBean) {
        if (pageData.chargeLevel > 1) {
            Analytics.logEvent(this, "FX_template_paid_show")
        } else {
            Analytics.logEvent(this, "FX_template_free_show")
        }
    }

    /** 当前页曝光上报 */
    private fun logTemplateShowEvent() {
        val pageData = pageAdapter.dataList[currentIndex]
        val resId = if (!pageAdapter.dataList.isNullOrEmpty() && currentIndex >= 0 && currentIndex < pageAdapter.dataList.size) {
            pageData?.resId.toString()
        } else {
            ""
        }
        // The template value is built as group name, underscore and resId, or an empty id when
        // currentIndex is out of range.
        val templateValue = FxResManager.getGroupName(pageData) + "_" + resId

        val pageDataForType = pageAdapter.dataList.getOrNull(currentIndex)
        // Single-clip and unknown templates report "1"; two or more clips report their count.
        val typeValue = if (pageDataForType != null && pageDataForType.extraObject.clipNum >= 2) {
            pageDataForType.extraObject.clipNum.toString()
        } else {
            "1"
        }

        Analytics.logEventParams(this, "Fx_template_show", hashMapOf(
            "template" to templateValue,
            "type" to typeValue
        ))
    }

    /**
     * Plays the rewarded video for an ad-type template; only a completed reward goes on to
     * prepareTemplate.
     */
    private fun showVideoAd(filesPath: String?, pageData: ResourceRepo.ResourceBean) {
        if (filesPath == null) {
            readyForUse = true
            return
        }
        // A closing activity cannot show the ad, so the button is re-enabled and nothing is shown.
        if (isFinishing) {
            readyForUse = true
            return
        }
        dismissLoadingDialog()
        Analytics.logEvent(this, "ad_rv_show")
        with(MaxVideoAdManager) {
            if (isLoading(this@FxTemplateActivity)) {
                Analytics.logEvent(this@FxTemplateActivity, "ad_rv_preview_loading")
            }
            setListener {
                // A fresh flag for each show, captured by the handlers below, so one reward cannot
                // carry over to a later ad.
                var isRewarded = false
                onRewarded { isRewarded = true }
                onVideoAdClosed {
                    // Reloads on every close so the next tap can find an ad ready.
                    load(this@FxTemplateActivity)
                    if (isRewarded) {
                        // Rewarded: continues as for a free template, with a download or direct
                        // use.
                        prepareTemplate(filesPath, pageData)
                    } else {
                        readyForUse = true
                    }
                }
                onVideoAdClicked {
                    // A click re-enables the button, which is otherwise re-enabled only on close
                    // or load failure.
                    readyForUse = true
                }
                onVideoAdLoadFailed {
                    readyForUse = true
                    dismissLoadingDialog()
                }
            }
            show(this@FxTemplateActivity)
        }
        Analytics.logEvent(applicationContext, "Fx_reward_ad_show")
        Analytics.logEvent(applicationContext, "ad_rv_preview_show")
        EventTracker.track("avkf3p")
        EventTracker.track("y8gm85")
    }

    private fun showBiddingVideoAd() {
        // Paid users never get the bidding video; nothing here resets readyForUse.
        if (!SnapConfig.getInstance().isPaidUser) {
            MaxVideoAdBiddingManager.show(applicationContext)
        }
    }

    private fun applyClickEffect(view: View) {
        ViewUtils.applyPressEffect(view)
    }

    private fun onBackClick(view: View) {
        // Posts the same two events as onBackPressed, but only if the screen is not already
        // finishing.
        if (!isFinishing) {
            EventBus.getDefault().post("show_home_interstitial_ad")
            EventBus.getDefault().post("back_from_template_swipe")
            finish()
        }
    }

    private fun onBottomBtnClicked(view: View) {
        handleBottomButtonClick()
    }

    /** 去除广告：非 Pro 用户进入订阅页 */
    private fun onRemoveAdsClick(view: View) {
        useInProgress = false
        if (SnapConfig.getInstance().isPaidUser) return
        // Saves the current resource so the template screen can reopen on it later.
        FxResManager.lastIndex = toResourceIndex(currentIndex)
        Analytics.logEventParam(this, "removeAds_clicks", "from", "template_removeAds")
        SubscribeActivity.start(this, "template_removeAds")
        // This screen closes after opening the subscribe page.
        finish()
    }

    /**
     * 点击礼物盒：弹窗已显示或礼物对话框已触发时不响应；否则展示已加载的激励视频，未加载则先加载。
     */
    private fun onGiftBoxClick(view: View) {
        useInProgress = false
        if (SnapConfig.getInstance().isPaidUser) return
        // An open popup or an already triggered gift dialog makes the tap a no-op.
        if (isGiftPopupShowing() || giftDialogShown) return
        Analytics.logEvent(this, "fx_secondary_btnGiftbox_click")
        if (MaxVideoAdManager.isLoadSuccess()) {
            showGiftBoxVideoAd()
        } else if (MaxVideoAdBiddingManager.isLoadSuccess()) {
            showBiddingVideoAd()
        } else {
            loadGiftBoxVideoAd()
        }
    }

    /**
     * Plays the rewarded video for the gift box; a reward leads to the gift dialog rather than to
     * a template.
     */
    private fun showGiftBoxVideoAd() {
        if (isFinishing) return
        dismissLoadingDialog()
        with(MaxVideoAdManager) {
            setListener {
                var isRewarded = false
                onRewarded { isRewarded = true }
                // Only a reward opens the gift dialog; the video reloads either way.
                onVideoAdClosed {
                    if (isRewarded) {
                        startGiftDialog()
                    }
                    load(this@FxTemplateActivity)
                }
            }
            show(this@FxTemplateActivity)
        }
        Analytics.logEvent(applicationContext, "ad_rv_show")
        EventTracker.track("avkf3p")
        EventTracker.track("y8gm85")
    }

    /** 加载礼物盒激励视频，超时后提示网络错误 */
    private fun loadGiftBoxVideoAd() {
        Log.d("FxTemplateActivity", "loadGiftBoxVideoAd load start")
        showLoadingDialog()
        val manager = MaxVideoAdManager
        manager.setListener {
            onVideoAdLoadFailure {
                mHandler.removeMessages(2)
                dismissLoadingDialog()
            }
            onVideoAdLoadSuccess {
                // Shows the ad only if the timeout message is still pending; once handleMessage
                // has taken code 2, a late load does nothing.
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2)
                    showGiftBoxVideoAd()
                }
            }
        }
        manager.load(this)
        val msg = Message.obtain()
        msg.what = 2
        // After 5000 ms handleMessage takes code 2, shows the network error and leaves
        // waitingForAd untouched.
        mHandler.sendMessageDelayed(msg, 5000L)
    }

    private fun startGiftDialog() {
        mHandler.postDelayed({
            // A 500 ms delay follows the ad close; GiftDialogDismissAction gets this activity to
            // act on after dismissal.
            giftDialog.showDialog(supportFragmentManager, "FxTemplateGift", {}, GiftDialogDismissAction(this))
            giftDialogShown = true
        }, 500L)
    }

    private fun showGiftBoxPopup() {
        // The popup appears only for unpaid users with a rewarded video already loaded, and only
        // if FxTemplateHelper does not report it shown before.
        if (!SnapConfig.getInstance().isPaidUser && MaxVideoAdManager.isLoadSuccess() && !FxTemplateHelper.isGiftPopupShown()) {
            if (giftPopup == null) {
                // Watch and free taps both play the gift video, or load it first; close swaps to a
                // discard prompt, and discard hides the popup after 500 ms.
                val popup = GiftBoxPopup(this, object : GiftBoxPopup.Listener {
                    override fun onContinueClick() {
                        if (SnapConfig.getInstance().isPaidUser) return
                        Analytics.logEventParam(applicationContext, "fx_secondary_confirm_dialog_click", "click", "watch")
                        if (MaxVideoAdManager.isLoadSuccess()) {
                            showGiftBoxVideoAd()
                        } else {
                            loadGiftBoxVideoAd()
                        }
                    }

                    override fun onDiscardClick() {
                        Analytics.logEventParam(applicationContext, "fx_secondary_confirm_dialog_click", "click", "close")
                        // The discard view animates away first, and the delayed dismiss below
                        // gives it 500 ms before the popup closes.
                        giftPopup!!.hideDiscard(this@FxTemplateActivity)
                        mHandler.postDelayed({ dismissGiftPopupIfShowing() }, 500L)
                    }

                    override fun onCloseClick() {
                        Analytics.logEventParam(applicationContext, "fx_secondary_giftbox_dialog_click", "click", "close")
                        giftPopup!!.showDiscard(this@FxTemplateActivity)
                    }

                    override fun onFreeClick() {
                        if (SnapConfig.getInstance().isPaidUser) return
                        Analytics.logEventParam(applicationContext, "fx_secondary_giftbox_dialog_click", "click", "watch")
                        if (MaxVideoAdManager.isLoadSuccess()) {
                            showGiftBoxVideoAd()
                        } else {
                            loadGiftBoxVideoAd()
                        }
                    }
                }, R.style.home_gift_box_pop_anim)
                // Lets the popup extend past the window bounds.
                popup.isClippingEnabled = false
                giftPopup = popup
            }
            // Posting on the root view defers the show until that view is attached and the popup
            // has a window to attach to.
            binding.root.post {
                showGiftPopupWindow()
            }
        }
    }

    private fun showGiftPopupWindow() {
        // Guards against a second show and against showing on a closing or destroyed activity.
        if (isGiftPopupShowing()) return
        if (isDestroyed || isFinishing) return
        val gifPopupWindow = giftPopup!!
        gifPopupWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
        giftPopup!!.animateShow(true)
        // Records the show in FxTemplateHelper, which showGiftBoxPopup checks, so the popup does
        // not appear again.
        FxTemplateHelper.setGiftPopupShown(true)
        showLargeGiftBox = false
        Analytics.logEvent(applicationContext, "fx_secondary_giftbox_dialog_show")
    }

    /**
     * More than three templates switches on loop mode, with placeholder pages and the +2 offset
     * used by initViews and toResourceIndex.
     */
    private fun hasEnoughTemplates(): Boolean = FxResManager.resources.size > 3

    private fun dismissLoadingDialog() {
        // Skipped while finishing and when not showing, so every path can call it freely.
        if (!isFinishing && loadingDialog.isShowing) loadingDialog.dismiss()
    }

    private fun showLoadingDialog() {
        if (isFinishing) return
        loadingDialog.apply {
            setClearFlagEnabled(false)
            // The user can cancel the dialog by touching outside it, which does not touch
            // readyForUse or waitingForAd.
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    // Access to this screen's state for the callback classes taken out of it (the *Action and
    // listener classes of this package); each reads or writes a field or calls a function above.
    val isWaitingForAd: Boolean get() = waitingForAd
    val isUseInProgress: Boolean get() = useInProgress
    val isPendingUse: Boolean get() = pendingUse

    fun setWaitingForAd(value: Boolean) { waitingForAd = value }
    fun setUseInProgress(value: Boolean) { useInProgress = value }
    fun setReadyForUse(value: Boolean) { readyForUse = value }
    fun setResumed(value: Boolean) { resumed = value }
    fun setGiftDialogShown(value: Boolean) { giftDialogShown = value }
    fun setAdDelayMillis(value: Long) { adDelayMillis = value }
    /**
     * This and the helpers below act on the activity passed in, not necessarily on this instance.
     */
    fun setPendingUse(activity: FxTemplateActivity, value: Boolean) { activity.pendingUse = value }

    fun getLoadingActive(activity: FxTemplateActivity): Boolean = activity.loadingActive
    fun getLoadingDialogOf(activity: FxTemplateActivity): LoadingDialog = activity.loadingDialog
    fun getRootPath(activity: FxTemplateActivity): String? = activity.rootPath
    fun getGiftPopup(activity: FxTemplateActivity): GiftBoxPopup? = activity.giftPopup
    fun getCurrentIndex(activity: FxTemplateActivity): Int = activity.currentIndex
    fun getShowLoadingRunnable(activity: FxTemplateActivity): Runnable = activity.showLoadingRunnable
    fun getAdDelayMillis(activity: FxTemplateActivity): Long = activity.adDelayMillis
    fun getPageAdapterOf(activity: FxTemplateActivity): PreviewPageAdapter = activity.pageAdapter

    fun dismissLoadingDialogFor(activity: FxTemplateActivity) = activity.dismissLoadingDialog()
    fun isGiftPopupShowingFor(activity: FxTemplateActivity): Boolean = activity.isGiftPopupShowing()
    fun startGiftDialogFor(activity: FxTemplateActivity) = activity.startGiftDialog()
    fun dismissGiftPopupFor(activity: FxTemplateActivity): Boolean = activity.dismissGiftPopupIfShowing()
    fun showGiftBoxAdFor(activity: FxTemplateActivity) = activity.showGiftBoxVideoAd()
    fun loadInterstitialAdFor(activity: FxTemplateActivity) = activity.loadInterstitialAd()
    fun toResourceIndexFor(activity: FxTemplateActivity, position: Int): Int = activity.toResourceIndex(position)
    /**
     * Unlike the other helpers, this one acts on this instance.
     */
    fun showVideoAdFor(filesPath: String?, pageData: ResourceRepo.ResourceBean) = showVideoAd(filesPath, pageData)
    fun prepareTemplateFor(activity: FxTemplateActivity, filesPath: String?, pageData: ResourceRepo.ResourceBean) =
        activity.prepareTemplate(filesPath, pageData)

    companion object {
        /**
         * @param showLargeGiftBox 为 true 时进入页面后延迟约 500ms 弹出礼物盒
         */
        fun launch(context: Context, showLargeGiftBox: Boolean) {
            val giftIntent = Intent(context, FxTemplateActivity::class.java)
            // The boolean becomes showLargeGiftBox in onCreate, which makes onResume schedule the
            // gift popup.
            giftIntent.putExtra("extra_show_large_gift_box", showLargeGiftBox)
            context.startActivity(giftIntent)
        }
    }
}
