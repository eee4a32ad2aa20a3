/*
 * Shows a just-saved photo or video, offers a row of share channels, and runs ads and analytics
 * around that page. onCreate reads the intent, builds a ShareHelper for the file, shows the
 * preview, wires the back, home and share controls, then starts a native ad load and an attempt to
 * show a save interstitial. The interstitial callbacks and showSaveInterstitialAd share the
 * interstitialPending flag, and createTime bounds how long failed ad loads are retried.
 * fromActivity, read from the intent, chooses the analytics event names and which EventBus
 * messages are posted when the page is left. Video playback position is saved in onPause and
 * restored in onResume.
 */
package com.cydelor.justshot.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.ad.AdError;
import com.cydelor.ad.AppAdManger;
import com.cydelor.ad.MaxInterstitialAdManager;
import com.cydelor.ad.MaxInterstitialBiddingAdManager;
import com.cydelor.ad.factory.AppNativeAdsFactory;
import com.cydelor.ad.item.MaxInterstitialAdItem;
import com.cydelor.ad.nativead.ViewBinder;
import com.cydelor.analytics.Analytics;
import com.cydelor.analytics.EventTracker;
import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.helper.ClipboardHelper;
import com.cydelor.justshot.manager.RemoteConfigManager;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.share.apps.ShareHelper;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.ui.list.adapter.OnItemClickListener;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.StickerEventUtils;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareActivity extends BaseActivity implements OnItemClickListener {
    ShareHelper shareManager;
    private RecyclerView shareRecyclerView;
    private VideoView videoView;
    private String shareTag;
    /**
     * Set on the first share click, which copies the hashtag to the clipboard; later clicks only
     * log which channel was used.
     */
    private boolean tagCopied;//已经复制tag了
    private String filePath;
    private Uri dataUri;
    private String fromActivity;
    /**
     * onCreate replaces this with the intent extra, which may be null, so every check on it uses
     * TextUtils.isEmpty to cover both null and empty.
     */
    private String resId = "";//ItemResId
    private TextView adTitleView;
    private LoadingDialog loadingDialog;
    /**
     * Set just before the ad loads in onCreate; the interstitial retry window (3500 ms) and the
     * native retry window (5000 ms) are both measured from it.
     */
    private long createTime;
    private ShimmerLayout shimmerLayout;
    private View nativeAdContainer;
    private boolean fromPhotoEditor;
    /**
     * Playback position in milliseconds, captured in onPause and sought back to in onResume.
     */
    int videoPosition;
    /**
     * True while the page still wants an interstitial shown as soon as one loads; cleared when one
     * is shown, when a bidding ad is used instead, or when the 3 s wait times out.
     */
    boolean interstitialPending;
    //统计分享页面驻留时长
    long startTime = -1;

    /**
     * fromActivity and resId are not read here; onCreate reads them later, so code that depends on
     * them must run after that point.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra("share_file_path");
        fromPhotoEditor = intent.getBooleanExtra("extra_from_photo_editor", false);
        dataUri = intent.getData();
    }

    /**
     * Finds the ad views and creates the loading dialog, so the show and dismiss helpers can rely
     * on a null check. Paid users get both the native ad area and the remove-ads row hidden.
     */
    private void initViews() {
        adTitleView = findViewById(R.id.tv_ad_title);
        nativeAdContainer = findViewById(R.id.layout_native_ad_content);
        shimmerLayout = findViewById(R.id.shimmer_layout_ad_bg);
        shimmerLayout.setShimmerAngle(45);

        ViewGroup rlCloseAds = findViewById(R.id.rl_share_close_ad);

        if (SnapConfig.getInstance().isPaidUser()) {
            nativeAdContainer.setVisibility(View.GONE);
            rlCloseAds.setVisibility(View.GONE);
        }

        //关闭广告
        TextView textView = findViewById(R.id.tv_share_close_ad);
        // Underlines the remove-ads label so it reads as a link.
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        //点击关闭广告直接跳转订阅页
        rlCloseAds.setOnClickListener(this::onRemoveAdsClick);

        loadingDialog = LoadingDialog.createDefault(this);
    }

    /**
     * Logs the click with its source and opens the subscribe page tagged with the same source.
     */
    private void onRemoveAdsClick(View view) {
        // 点击关闭广告上报事件
        Analytics.onEventWithParam(this, "removeAds_clicks", "from", "sharePage");
        SubscribeActivity.start(this, "sharePage");
    }

    /**
     * Logs the back click, frees the native ad slot, then goes through onBackPressed so the same
     * EventBus messages and back events are sent as for the system back key.
     */
    private void onBackClick(View view) {
        Analytics.onEventWithParam(getApplicationContext(), "camera_share_click", "click", "back");
        LogUtils.debug("ShareActivity", "camera_share_click click back");
        //销毁native ad
        AppAdManger.getInstance().destroyNativeAd(911);
        //模板的保存分享页面back事件
        if (TextUtils.equals(fromActivity, "fx_capture") && !TextUtils.isEmpty(resId)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("template", resId);
            data.put("click", "back");
            Analytics.onEventWithMap(this, "Fx_save_share_click", data);
        }
        ShareActivity.this.onBackPressed();
    }

    /**
     * Unlike back, this always posts finish_activity and show_home_interstitial_ad whatever the
     * source, after logging source-specific events, and then closes through finish() so
     * photo-editor callers still get their result.
     */
    private void onHomeClick(View view) {
        //销毁native ad
        AppAdManger.getInstance().destroyNativeAd(911);
        Analytics.onEventWithParam(getApplicationContext(), "camera_share_click", "click", "home");
        LogUtils.debug("ShareActivity", "camera_share_click click camera");
        //模板保存分享页面事件统计
        if (TextUtils.equals(fromActivity, "fx_capture")) {
            if (!TextUtils.isEmpty(resId)) {
                HashMap<String, String> data = new HashMap<>();
                data.put("template", resId);
                data.put("click", "camera");
                Analytics.onEventWithMap(this, "Fx_save_share_click", data);
            }
            Analytics.onEvent(getApplicationContext(), "template_home_click");
        }
        //Video-Edit的分享页面的click-camera
        if (TextUtils.equals(fromActivity, "video_edit")) {
            Analytics.onEventWithParam(getApplicationContext(), "videoedit_share_click", "click", "home");
            Analytics.onEvent(getApplicationContext(), "videoedit_home_click");
        }
        //分享页面返回Home界面
        postBackEvent();
        EventBus.getDefault().post("finish_activity");
        EventBus.getDefault().post("show_home_interstitial_ad");
        ShareActivity.this.finish();
    }

    /**
     * Routes each interstitial listener hook to this activity's handler for it.
     */
    private void bindInterstitialCallbacks(MaxInterstitialAdItem.InterstitialAdListener listener) {
        listener.onAdLoadSuccess(this::onInterstitialLoadSuccess);
        listener.onAdLoadFailure(this::onInterstitialLoadFailure);
        listener.onAdClosed(this::onInterstitialClosed);
        listener.onAdClicked(this::onInterstitialClicked);
        listener.onAdShow(this::onInterstitialShown);
    }

    /**
     * Shaped as a function returning Unit so it can be passed to setListener as a method
     * reference; it returns null as that value.
     */
    private Unit bindInterstitialListener(MaxInterstitialAdItem.InterstitialAdListener listener) {
        bindInterstitialCallbacks(listener);
        return null;
    }

    /**
     * Runs as a delayed action, so the activity may be gone by then; in that case nothing is
     * shown.
     */
    private void showInterstitialAd() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        MaxInterstitialAdManager.INSTANCE.show(this);
    }

    /**
     * Shows the ad only if the page is still waiting; after the 3 s timeout interstitialPending is
     * false, so a late load is kept but not shown. The loading dialog is dismissed either way.
     */
    private Unit onInterstitialLoadSuccess() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return null;
        }

        if (interstitialPending) {
            MaxInterstitialAdManager.INSTANCE.show(this);
        }

        // Checked again because the show call above runs between the first check and this one.
        if (!ActivityUtils.isActivityDestroyed(this)) {
            dismissLoadingDialog();
        }
        return null;
    }

    /**
     * Runs 3000 ms after waitForInterstitialAd starts; clearing the flag stops a later load from
     * popping an ad over the page.
     */
    private void onAdWaitTimeout() {
        interstitialPending = false;
        if (!ActivityUtils.isActivityDestroyed(this)) {
            dismissLoadingDialog();
        }
    }

    /**
     * Reloads while within 3500 ms of createTime; each reload that fails lands here again, so
     * retries repeat until the window ends. Example: a failure at 2000 ms reloads, one at 4000 ms
     * does not. errorCode must not be null, since the comparisons unbox it.
     */
    private Unit onInterstitialLoadFailure(Integer errorCode) {
        // 广告加载失败，重新加载
        if (!ActivityUtils.isActivityDestroyed(this) && System.currentTimeMillis() - createTime <= 3500) {
            loadInterstitialAd();
        }

        // Picks the event tag by code and source. Example: 204 from fx_capture gives
        // ad_template_save_ins_no_fill, -1001 from the camera gives
        // ad_camera_save_ins_network_error, and 500 gives the other-error tag.
        String tag;
        if (errorCode != -1000 && errorCode != -1001 && errorCode != -1009) {
            if (errorCode == 204) {
                tag = TextUtils.equals(fromActivity, "fx_capture")
                        ? "ad_template_save_ins_no_fill"
                        : "ad_camera_save_ins_no_fill";
            } else {
                tag = TextUtils.equals(fromActivity, "fx_capture")
                        ? "ad_template_save_ins_other_error"
                        : "ad_camera_save_ins_other_error";
            }
        } else {
            tag = TextUtils.equals(fromActivity, "fx_capture")
                    ? "ad_template_save_ins_network_error"
                    : "ad_camera_save_ins_network_error";
        }

        Analytics.onEvent(getApplicationContext(), tag);
        return null;
    }

    /**
     * Logs the close and at once starts a new load on the manager.
     */
    private Unit onInterstitialClosed() {
        Analytics.onEventWithParam(getApplicationContext(), "save_share_interstitial_ad_click", "click", "close");
        MaxInterstitialAdManager.INSTANCE.load(this);
        return null;
    }

    private Unit onInterstitialClicked() {
        Analytics.onEventWithParam(getApplicationContext(), "save_share_interstitial_ad_click", "click", "install");
        return null;
    }

    /**
     * Clearing the flag first stops any further load success from showing a second ad.
     */
    private Unit onInterstitialShown() {
        interstitialPending = false;

        String tag = TextUtils.equals(fromActivity, "fx_capture")
                ? "ad_template_save_ins_show"
                : "ad_camera_save_ins_show";
        Analytics.onEvent(getApplicationContext(), tag);

        Analytics.onEvent(getApplicationContext(), "save_share_iterstitial_ad_show");
        Analytics.onEvent(getApplicationContext(), "ad_save_show");
        EventTracker.trackEvent("upw556");
        EventTracker.trackEvent("y8gm85");
        return null;
    }

    /**
     * Paid users never request an interstitial through this path.
     */
    private void loadInterstitialAd() {
        if (SnapConfig.getInstance().isPaidUser()) {
            return;
        }
        MaxInterstitialAdManager.INSTANCE.load(this);
    }

    /**
     * The timeout is scheduled before the load, so it fires 3000 ms later whether or not the ad
     * shows; if it has shown, the flag is already false and only the dialog check remains.
     */
    private void waitForInterstitialAd() {
        // 超过3s弹窗显示要隐藏
        DensityUtil.postDelayed(this::onAdWaitTimeout, 3000);
        loadInterstitialAd();
    }

    /**
     * Runs on every onResume, so these events repeat each time the user comes back to the page.
     */
    private void trackResumeEvent() {
        Analytics.onEvent(getApplicationContext(), "share_onresume");
        // 非会员统计关闭广告按钮展示
        if (!SnapConfig.getInstance().isPaidUser()) {
            Analytics.onEventWithParam(this, "removeAds_show", "from", "sharePage");
        }

        // The empty check is needed because a Java switch on a null String throws
        // NullPointerException.
        if (!TextUtils.isEmpty(fromActivity)) {
            switch (fromActivity) {
                case "fx_capture":
                    //上报模板保存分享页面show事件
                    if (!TextUtils.isEmpty(resId)) {
                        Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_show", "template", resId);
                    }
                    break;
                case "video_edit":
                    // 统计video-edit分享页面show事件
                    Analytics.onEvent(getApplicationContext(), "videoedit_share_show");
                    break;
            }
        }
    }

    /**
     * Requests a native ad for slot 911, then binds the layout views to that slot; the loading
     * event is logged if the request is still in flight after binding. Paid users get nothing.
     */
    private void loadNativeAd2() {
        if (SnapConfig.getInstance().isPaidUser()) {
            return;
        }
        Analytics.onEvent(getApplicationContext(), "ad_share_request");
        AppAdManger.getInstance().loadNativeAd(this, new AppNativeAdsFactory.AppAdsListener() {

            @Override
            public void loadSuccess() {
                shimmerLayout.stopShimmerAnimation();
            }

            @Override
            public void loadFail(AdError adError) {
                //如果广告加载页面已经销毁，则不加载广告安置位
                if (!ActivityUtils.isActivityDestroyed(ShareActivity.this) && System.currentTimeMillis() - createTime <= 5000) {
                    loadNativeAd2();
                }

                // Reporting uses reflection, so its exceptions are caught here and printed,
                // keeping them out of the ad callback.
                try {
                    reportAdError(adError);
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void render() {
                shimmerLayout.stopShimmerAnimation();
                Analytics.onEvent(getApplicationContext(), "camera_share_native_ad_show");
                Analytics.onEvent(getApplicationContext(), "ad_share_show");
                LogUtils.debug("ShareActivity", "camera_share_native_ad_show");
                Analytics.onEvent(getApplicationContext(), "ad_show");
            }

            @Override
            public void onShown() {
                shimmerLayout.stopShimmerAnimation();
                EventTracker.trackEvent("y8gm85");
            }

            @Override
            public void onClicked() {
                Analytics.onEvent(getApplicationContext(), "camera_share_native_ad_click");
                LogUtils.debug("ShareActivity", "camera_share_native_ad_click");
                Analytics.onEventWithParam(getApplicationContext(), "camera_share_click", "click", "ad");
                LogUtils.debug("ShareActivity", "camera_share_click click ad");
            }

        }, 911);

        // Maps each native ad asset to a view id inside nativeAdContainer.
        ViewBinder binder = new ViewBinder.Builder(nativeAdContainer).setUnifiedNativeAdView(R.id.native_ad_view)
                .titleId(R.id.tv_ad_title).mainLayoutId(R.id.layout_ad_bg).iconImageId(R.id.iv_ad_icon)
                .callToActionId(R.id.btn_ad_action).build();
        AppAdManger.getInstance().renderNativeView(911, binder);
        // 如果广告加载中，则上报加载中
        if (AppNativeAdsFactory.isLoading(911)) {
            Analytics.onEvent(getApplicationContext(), "ad_share_loading");
        }
    }


    /**
     * Paid users and video_edit sources get no save interstitial. Otherwise a loaded normal ad is
     * shown after 500 ms, a loaded bidding ad is shown at once, and with neither but with network
     * the loading dialog appears and the wait starts 500 ms later. With no network nothing is
     * shown and interstitialPending stays true.
     */
    private void showSaveInterstitialAd() {
        if (SnapConfig.getInstance().isPaidUser()) {
            return;
        }

        if (TextUtils.equals(fromActivity, "video_edit")) {
            return;
        }

        interstitialPending = true;
        MaxInterstitialAdManager manager = MaxInterstitialAdManager.INSTANCE;
        // Bound before any show or load so the callbacks below reach this activity.
        manager.setListener(this::bindInterstitialListener);

        // Only logs that a load is still running; the branches below decide what is shown.
        if (manager.isLoading(this)) {
            String tag;
            if (TextUtils.equals(fromActivity, "fx_capture")) {
                tag = "ad_template_save_ins_loading";
            } else {
                tag = "ad_camera_save_ins_loading";
            }
            Analytics.onEvent(getApplicationContext(), tag);
        }

        // 优先展示普通广告，普通广告未填充展示竞价广告
        if (manager.isLoadSuccess()) {
            // The normal ad takes priority over the bidding ad when both are loaded.
            SceneFileUtils.runWithDelayedDialog(this, this::showInterstitialAd, mHandler, 500);
        } else {
            MaxInterstitialBiddingAdManager biddingAdManager = MaxInterstitialBiddingAdManager.INSTANCE;
            if (biddingAdManager.isLoadSuccess()) {
                // Cleared so a normal ad that finishes loading later is not shown as well.
                interstitialPending = false;
                biddingAdManager.show(this);
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showLoadingDialog();
                mHandler.postDelayed(this::waitForInterstitialAd, 500);
            }
        }
    }

    /**
     * Reuses the vv_show view from showPreview, so when a recommended video is found it replaces
     * the shared file's video. On completion it seeks to the start rather than looping.
     */
    private void playPreviewVideo(String path) {
        videoView = findViewById(R.id.vv_show);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(mp -> {
            // The listener can be handed a null player, so it is checked before seeking.
            if (mp != null) {
                mp.seekTo(0);
            }
        });
        videoView.start();
        //视频广告展示请求.
        Analytics.onEvent(getApplicationContext(), "share_videoAD_show");
    }

    /** Shows the shared file: a video loops in vv_show, an image stands in iv_preview. */
    private void showPreview(String fileType) {
        if (fileType.startsWith("video")) {
            videoView = findViewById(R.id.vv_show);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(filePath);
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
            videoView.start();
        } else {
            ImageView preview = findViewById(R.id.iv_preview);
            preview.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
    }

    /**
     * Replaces the hashtag set in onCreate with the remote-config value, falling back to the same
     * string resource. A cached zip-type recommendation plays only when its folder holds exactly
     * one entry ending in mp4; a URL-type one is only logged.
     */
    private void loadRecommendVideo() {
        shareTag = RemoteConfigManager.getInstance().getString("js_share_tag", getResources().getString(R.string.js_tag));

        StickerMessage stickerMessage = PreferenceStore.getInstance(this).getObject("share_video_recommend", StickerMessage.class);
        if (stickerMessage != null && stickerMessage.isZipType()) {
            // This local filePath shadows the field, so the shared file's path is untouched.
            String filePath = SnapConfig.getInstance().sKeyC + File.separator + stickerMessage.getResName();
            File file = new File(filePath);
            if (file.exists()) {
                File[] files = file.listFiles();
                // listFiles returns null when the path is not a directory or cannot be read, so
                // both cases are skipped.
                if (files != null && files.length == 1) {
                    File videoFile = files[0];
                    if (videoFile.getAbsolutePath().endsWith("mp4")) {
                        //加载video
                        playPreviewVideo(videoFile.getAbsolutePath());
                    }
                }
            }
        } else if (stickerMessage != null && !TextUtils.isEmpty(stickerMessage.getUrl())) {
            // imageUrl-广告的URL
            //加载图片广告的展示请求
            Analytics.onEvent(getApplicationContext(), "share_photoAD_show");
        }
    }

    /**
     * Showing is skipped while the activity is finishing, and the null check covers any call made
     * before initViews.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    private void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shared by the dismiss path so a dialog is only dismissed while the activity is not finishing
     * and the dialog is actually up.
     */
    private boolean isLoadingDialogShowing() {
        return !isFinishing() && loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Reads the error's private mCode and mMsg fields by reflection; a missing field throws
     * NoSuchFieldException to the caller. NO_FILL and ON_NETWORK_WRONG are matched by identity,
     * and any other error is logged as other_error. The field values must be non-null, since
     * toString is called on them.
     */
    private void reportAdError(AdError adError) throws IllegalAccessException, NoSuchFieldException {
        Class<? extends AdError> adErrorClass = adError.getClass();
        Field code = adErrorClass.getDeclaredField("mCode");
        Field message = adErrorClass.getDeclaredField("mMsg");
        code.setAccessible(true);
        message.setAccessible(true);

        //如果出错了上报具体Error
        if (adError == AdError.NO_FILL) {
            Analytics.onEvent(getApplicationContext(), "ad_share_no_fill");
        } else if (adError == AdError.ON_NETWORK_WRONG && MediaUtils.allNotNull(code, message)) {
            Analytics.onEventWithParam(getApplicationContext(), "ad_share_network_error", code.get(adError).toString(), message.get(adError).toString());
        } else if (MediaUtils.allNotNull(code, message)) {
            Analytics.onEventWithParam(getApplicationContext(), "ad_share_other_error", code.get(adError).toString(), message.get(adError).toString());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Repeated fast taps are dropped before any event is logged or share started.
        if (AppStateUtil.isFastClick()) {
            return;
        }

        StickerEventUtils.onShareEvent(this);
        String shareName = "";
        // Each position passes ShareHelper its share code and sets the channel name for logging;
        // positions are taken to match the order of ShareItem.values() used to build the list in
        // onCreate.
        switch (position) {
            case 0:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "whatsapp");
                }
                shareName = "WHATSAPP";
                shareManager.share(65557);
                break;
            case 1:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "ins");
                }
                shareName = "INSTAGRAM";
                shareManager.share(65554);
                break;
            case 2:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "fb");
                }
                shareName = "FACEBOOK";
                shareManager.share(65544);
                break;
            case 3:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "messenger");
                }
                shareName = "FBMESSENGER";
                shareManager.share(65556);
                break;
            case 4:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "twitter");
                }
                shareName = "TWITTER";
                shareManager.share(65545);
                break;
            case 5:
                if (TextUtils.equals(fromActivity, "fx_capture")) {
                    Analytics.onEventWithParam(ShareActivity.this, "Fx_save_share_click", "click", "more");
                }
                shareName = "MORE";
                shareManager.share(65552);
                break;
            // An unknown position starts no share, but the events below still run with an empty
            // shareName.
            default:
                break;
        }

        //事件统计
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("share", shareManager.toChannelName(shareName));
        shareParams.put("click", "share_channel");
        Analytics.onEventWithMap(getApplicationContext(), "camera_share_click", shareParams);
        LogUtils.debug("ShareActivity", "camera_share_click share " + shareManager.toChannelName(shareName) + " click share_channel");
        //视频编辑页面-分享渠道点击次数
        if (TextUtils.equals(fromActivity, "video_edit")) {
            Analytics.onEventWithParam(getApplicationContext(), "videoedit_share_click", "click", shareManager.toChannelName(shareName));
        }

        //第一次复制，统计上报
        if (tagCopied) {
            //Share-Json特效 复制标识埋点
            HashMap<String, String> data = new HashMap<>();
            data.put("share_name", shareName);
            Analytics.onEventWithMap(getApplicationContext(), "share_tagCopy_detail_click", data);
        } else {
            //Share-Json特效 复制标识埋点
            Analytics.onEvent(getApplicationContext(), "share_tagCopy_click");
            ClipboardHelper.getInstance().copy(this, shareTag);
            tagCopied = true;
        }
        ToastUtil.showToast(this, R.string.share_hashtag_tip);
    }

    @Override
    public void onBackPressed() {
        // fx_capture sources close the capture flow and ask home for its interstitial; all other
        // sources get finish_editactivity.
        if (TextUtils.equals(fromActivity, "fx_capture")) {
            EventBus.getDefault().post("finish_activity");
            EventBus.getDefault().post("show_home_interstitial_ad");
        } else {
            EventBus.getDefault().post("finish_editactivity");
        }

        // video-edit
        if (TextUtils.equals(fromActivity, "video_edit")) {
            Analytics.onEventWithParam(getApplicationContext(), "videoedit_share_click", "click", "back");
        }
        // The back event is posted before super so it goes out before the page starts closing.
        postBackEvent();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Photo-editor callers get RESULT_OK with toEditor set, placed before super.finish so the
        // caller receives it on close.
        if (fromPhotoEditor) {
            Intent data = new Intent();
            data.putExtra("toEditor", true);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first, so an early exit still pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_new_share);

        jsWorkDir_Init();

        //读取分享图片路径
        readIntentExtras();
        // Views are set up before the path check, so ad views are hidden for paid users even when
        // the page closes at once.
        initViews();

        // With no file path the page closes at once and no ad, preview or share setup runs.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error("ShareActivity", "传入分享页面的路径为空!!!");
            ShareActivity.this.finish();
            return;
        }

        String fileType = "image/*";
        if (filePath.endsWith("mp4")) {
            fileType = "video/*";
        }

        shareManager = new ShareHelper(this, filePath, dataUri, fileType);
        showPreview(fileType);
        Intent intent = getIntent();
        // Read after ShareHelper and the preview are created; the events and ad logic below are
        // the first users of it.
        fromActivity = intent.getStringExtra("key_from_activity");// set formValue
        resId = intent.getStringExtra("res_id");// ItemResId
        //分享页面后台
        Analytics.onEventWithParam(getApplicationContext(), "camera_share_show", "from", fromActivity);
        LogUtils.debug("ShareActivity", "camera_share_show from " + fromActivity);

        //模板的保存分享页面事件统计
        if (TextUtils.equals(fromActivity, "fx_capture")) {
        } else if (TextUtils.equals(fromActivity, "video_edit")) {
        } else {
            Analytics.onEvent(getApplicationContext(), "camera_share_show");
        }

        //点击返回栈
        ViewUtils.setTouchFeedback(findViewById(R.id.iv_back));
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        //点击回Home
        ViewUtils.setTouchFeedback(findViewById(R.id.iv_camera));
        findViewById(R.id.iv_camera).setOnClickListener(this::onHomeClick);
        //recycleview
        shareRecyclerView = findViewById(R.id.shareRv);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Every item gets dp_4 on its right, and only the first item also gets dp_12 on its left,
        // so the row starts with a wider margin.
        shareRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dp_4);
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == 0) {
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.dp_12);
                }
            }
        });
        List<ShareItemAdapter.ShareItem> shareItemList = new ArrayList<>();
        Collections.addAll(shareItemList, ShareItemAdapter.ShareItem.values());
        ShareItemAdapter shareItemAdapter = new ShareItemAdapter(this, shareItemList, shareRecyclerView);
        shareItemAdapter.setOnItemClickListener(this);
        shareRecyclerView.setAdapter(shareItemAdapter);

        //加载分享页面tag-Hastag
        shareTag = getResources().getString(R.string.js_tag);
        //默认加载之前的图片广告
        loadRecommendVideo();
        AppSettings.markSavedPhotoOrVideo();
        //开始加载native-ad广告
        createTime = System.currentTimeMillis();
        loadNativeAd2();
        //加载插屏广告
        showSaveInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Resets the session count whenever it is not already zero.
        if (AppSettings.getSessionCount() != 0) {
            AppSettings.resetSessionCount();
        }
        //销毁native ad
        AppAdManger.getInstance().destroyNativeAd(911);
        super.onDestroy();
        // Unregistered after super.onDestroy, so the VIP event can still arrive up to that point.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String eventType) {
        // Hides only the native ad area when the user becomes VIP; the remove-ads row keeps its
        // visibility.
        if (TextUtils.equals(eventType, "subscribe_vip_true")) {
            if (nativeAdContainer != null) {
                nativeAdContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // videoView is set only when a video was shown, so image shares skip this.
        if (videoView != null) {
            //拿到当前视频播放进度,保存起来
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();//停止
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackResumeEvent();
        if (videoView != null) {
            //播放进度
            videoView.seekTo(videoPosition);
            videoView.start();//开始播放
        }
        // An empty ad title means no ad has rendered yet, so the shimmer placeholder keeps
        // animating; otherwise it is stopped.
        if (TextUtils.isEmpty(adTitleView.getText().toString())) {
            shimmerLayout.startShimmerAnimation();
        } else {
            shimmerLayout.stopShimmerAnimation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //统计页面驻留时长
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //统计分享页面驻留时长
        if (startTime > 0) {
            Analytics.onEventWithParam(getApplicationContext(), "share_stay_time", "stay_time", System.currentTimeMillis() - startTime + "ms");
            startTime = -1;
        }
    }

    /**
     * Logs the leave event and posts a back message chosen by source, so the page that opened this
     * one can react; used by both the home and back paths.
     */
    private void postBackEvent() {
        //停留在分享页面-Back
        Analytics.onEvent(this, "camera_share_home_click");
        if (TextUtils.equals(fromActivity, "fx_capture")) {
            EventBus.getDefault().post("back_from_fx_share");
        } else if (TextUtils.equals(fromActivity, "video_edit")) {
            EventBus.getDefault().post("back_from_fx_edit_share");
        } else {
            EventBus.getDefault().post("back_from_camera_share");
        }
    }
}
