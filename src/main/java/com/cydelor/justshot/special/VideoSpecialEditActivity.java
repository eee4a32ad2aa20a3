/*
 * Drives a screen that layers sticker effects onto a video or still image, records their timing on
 * a scrollable track, and exports the result. onCreate reads the source path, extracts one
 * thumbnail per second on a worker thread and builds the renderer; the loading dialog closes only
 * after both have reported back, through toggleProcessing. Sticker gestures and track edits become
 * effect parameter objects passed to renderer.setEffectParam, while render callbacks move the
 * track scroll position. Saving first checks the paid state and the highest track level, which can
 * route through a rewarded or interstitial ad or the subscription page before exportVideo runs.
 */
package com.cydelor.justshot.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.bumptech.glide.Glide;
import com.cydelor.util.ViewUtils;
import com.cydelor.ad.MaxInterstitialAdManager;
import com.cydelor.ad.MaxVideoAdManager;
import com.cydelor.ad.item.MaxInterstitialAdItem;
import com.cydelor.ad.item.MaxVideoAdItem;
import com.cydelor.analytics.Analytics;
import com.cydelor.analytics.EventTracker;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.component.videoeditor.bean.ExportConfig;
import com.cydelor.component.videoeditor.bean.FrameReaderConfig;
import com.cydelor.component.videoeditor.bean.VideoBean;
import com.cydelor.component.videoeditor.param.VideoEditParam;
import com.cydelor.component.videoeditor.param.WatermarkParam;
import com.cydelor.component.videoeditor.param.sticker.AddStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.AdjustBorderStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.DeleteStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.InitStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.ReplaceStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.ResultSizeParam;
import com.cydelor.component.videoeditor.param.sticker.RotateAndScaleStickerEffectParam;
import com.cydelor.component.videoeditor.param.sticker.TranslateStickerEffectParam;
import com.cydelor.component.videoeditor.util.ImageFileChecker;
import com.cydelor.component.videoeditor.util.ToastUtils;
import com.cydelor.component.videoeditor.video.codec.FrameReaderCallback;
import com.cydelor.component.videoeditor.video.codec.VideoFrameReaderImpl;
import com.cydelor.component.videoeditor.video.export.ExportListener;
import com.cydelor.component.videoeditor.video.export.VideoExporter;
import com.cydelor.component.videoeditor.video.export.VideoExportProcessor;
import com.cydelor.component.videoeditor.video.render.RenderFactory;
import com.cydelor.component.videoeditor.video.render.RenderView2;
import com.cydelor.component.videoeditor.video.render.SizeListener;
import com.cydelor.component.videoeditor.video.render.RenderViewBase;
import com.cydelor.fx.helper.RangeUtil;
import com.cydelor.fx.helper.TimeFormatUtil;
import com.cydelor.fx.helper.VibratorUtil;
import com.cydelor.fx.listener.TrackCallback;
import com.cydelor.fx.listener.TrackEditListener;
import com.cydelor.fx.listener.ValueTouchListener;
import com.cydelor.fx.view.VideoStickerView;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.SavingDialog;
import com.cydelor.fx.view.SimpleDialog;
import com.cydelor.fx.view.SpecialVideoDialog;
import com.cydelor.fx.view.track.model.TrackEffect;
import com.cydelor.fx.view.track.model.TrackFrame;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.MainApplication;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.VideoEditPreviewActivity;
import com.cydelor.justshot.binding.RetryButtonBinding;
import com.cydelor.justshot.binding.SpecialFodderBinding;
import com.cydelor.justshot.binding.VideoSpecialEditActivityBinding;
import com.cydelor.justshot.fxcapture.template.http.FxNetWorkEntity;
import com.cydelor.justshot.fxcapture.template.http.api.InfoCallback;
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.VersionUtils;

import fx.camera.effects.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频特效编辑
 */
public class VideoSpecialEditActivity extends BaseActivity {

    /**
     * 是否正在录制特效轨迹
     */
    public static boolean isTrackRecording = false;

    /**
     * Log tag for every message from this screen.
     */
    private static final String TAG = VideoSpecialEditActivity.class.getSimpleName();

    /**
     * Path passed by start(); it can be an image or a video, and everything from frame extraction
     * to rendering reads it.
     */
    private String sourcePath;

    /**
     * Created in onCreate before initVideoSource, because that method shows it right away.
     */
    private LoadingDialog loadingDialog;

    /**
     * Size of a newly added sticker and of the blank bitmap given to the sticker view, both set to
     * 120dp in onCreate.
     */
    private int stickerWidth;
    private int stickerHeight;

    private SavingDialog progressDialog;
    private SpecialVideoDialog helpDialog;
    private SimpleDialog exitDialog;
    /**
     * Stays null when sourcePath is empty, which is why most handlers check it before use.
     */
    private RenderViewBase renderer;
    /**
     * Starts true. pausePlayback, onRenderPaused and onRenderStopped set it; resumePlayback, the
     * render play callback and sticker recording clear it. Seeking from the track only happens
     * while it is true.
     */
    private boolean isPaused = true;
    /**
     * Sticker card chosen last in the card list; recording and replacing write its timing into the
     * track view.
     */
    private TrackFrame replacementTrack;
    /**
     * Length in milliseconds, used as the divisor for every progress fraction. It is fixed at 9900
     * for images and probed for videos.
     */
    private long totalDuration = 0L;
    /**
     * Frame time when recording starts, kept so a recording that is too short can seek back there.
     */
    private int recordFrameTime = 0;
    /**
     * Set while an export runs; onSaveClick ignores taps while it is true, and onPause cancels the
     * export.
     */
    private boolean isSaving = false;
    private VideoSpecialEditActivityBinding binding;
    /**
     * When onRenderStopped sees this set, it restarts playback. setTime clears it as soon as a
     * progress tick arrives.
     */
    private boolean playRequested = false;// 是否是播放状态
    /**
     * Makes scheduleHideCover hide the thumbnail cover only on the first tick that is not zero.
     */
    private boolean isFirstPlay = true;// 第一次play
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String videoPath = "";
    /**
     * Flipped by toggleProcessing; the loading dialog closes on the second flip.
     */
    private boolean isProcessingFrames = false;
    /**
     * True once recordTrackAt has added a track for the current recording, so onSeekDone knows to
     * clear it.
     */
    private boolean isRecordingTrack = false; //  正在录制轨迹
    /**
     * Save button icons indexed by the highest track level: 0 for level 2 or lower, 1 for level 3,
     * 2 for level 4 (see refreshSaveIcon).
     */
    private int[] saveIcons = {
            R.drawable.ic_video_sticker_save_normal,
            R.drawable.ic_video_sticker_save,
            R.drawable.ic_video_sticker_save_vip,
    };

    /**
     * Track clip picked on the timeline. When non-null, a card tap replaces that clip's sticker
     * instead of adding a new one.
     */
    private TrackEffect selectedSequence = null;
    /**
     * Reloaded from SnapConfig in onResume and cleared when a paid user taps the watermark.
     */
    private boolean showWatermark = !SnapConfig.getInstance().isWatermarkOff();

    /**
     * Only the latest exporter is kept. exportVideo destroys the previous one before making
     * another, and onDestroy destroys the last.
     */
    private VideoExporter exportProcessor = null;
    /**
     * Shared watermark settings. layoutStickerView sets its area and exportVideo sets its
     * identifier just before export.
     */
    private WatermarkParam watermarkParam = new WatermarkParam();
    /**
     * Set by the subscription success event so the next onResume starts an export on its own.
     */
    private boolean isVipSubscribed = false;

    /**
     * Set when a rewarded ad reports a reward; onVideoAdClosed then exports instead of opening the
     * subscription page.
     */
    boolean pendingUnlock = false;

    /**
     * 广告弹出次数
     */
    int adShownCount = 0;

    /**
     * Puts the path under "extra_source_path", the same key onCreate reads back into sourcePath.
     */
    public static void start(Activity act, String path) {
        Intent intent = new Intent(act, VideoSpecialEditActivity.class);
        intent.putExtra("extra_source_path", path);
        act.startActivity(intent);
    }

    /**
     * For unpaid users only: starts loading the interstitial ad and routes its events to
     * setupInterstitialAd.
     */
    private void loadInterstitialAd() {
        if (!SnapConfig.getInstance().isPaidUser()) {
            Log.d(TAG, "home incentive video load start");
            MaxInterstitialAdManager.INSTANCE.load(this);
            MaxInterstitialAdManager.INSTANCE.setListener(this::setupInterstitialAd);
        }
    }

    /**
     * Same as loadInterstitialAd but for the rewarded video ad, whose events go to setupVideoAd.
     */
    private void loadVideoAd() {
        if (!SnapConfig.getInstance().isPaidUser()) {
            Log.d(TAG, "home incentive video load start");
            MaxVideoAdManager.INSTANCE.load(this);
            MaxVideoAdManager.INSTANCE.setListener(this::setupVideoAd);
        }
    }

    private boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    private void logFunctionClick(String function) {
        Analytics.logEvent(getApplicationContext(), "videoedit_function_click", "function", function);
    }

    private void onRetryClick(View view) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadFodderInfo();
            binding.specialFodderView.binding.netErrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a time into a fraction of totalDuration for the track view. For example, 2500 ms of
     * 10000 ms seeks to 0.25. It returns the track view's progress value, which onRenderProgress
     * passes on to the recording track.
     */
    private int updateScrollPosition(float timeOffset) {
        int percent = binding.trackScrollView.seekToProgress(timeOffset / totalDuration);
        // show seekbar time
        updateTimeText((int) timeOffset);
        return percent;
    }

    /**
     * Same mapping as updateScrollPosition, but animated, and the track view's result is not
     * needed.
     */
    private void setScrollPosition(float timeOffset) {
        binding.trackScrollView.smoothSeekToProgress(timeOffset / totalDuration);
        // show seekbar time
        updateTimeText((int) timeOffset);
    }

    /**
     * Runs when the offline stub inflates: the retry button gets the click effect and calls
     * onRetryClick.
     */
    private void onStubInflated(ViewStub stub, View inflated) {
        RetryButtonBinding stubBinding = RetryButtonBinding.bind(inflated);
        applyClickEffect(stubBinding.retryBtn);
        stubBinding.retryBtn.setOnClickListener(view -> onRetryClick(view));
    }

    /**
     * Does nothing until the renderer exists. Otherwise it marks the screen paused before pausing
     * the renderer, so callbacks that arrive meanwhile see the paused state.
     */
    private void pausePlayback() {
        if (renderer != null) {
            isPaused = true;
            renderer.pause();
            Log.d(TAG, " pauseVideo 播放暂停");
            updatePlayButton(false);
        }
    }

    private void hideStickerView() {
        if (binding.stickerView.getVisibility() == View.VISIBLE) {
            binding.stickerView.close();
        }
    }

    /**
     * Image-source counterpart of finishExtraction: it does the second toggleProcessing flip,
     * fills the track with the frame paths and loads the first one as the cover.
     */
    private void onFrameListReady(ArrayList<String> bitmapPaths) {
        toggleProcessing();
        setupTrackListeners(bitmapPaths);

        if (!CollectionUtils.isEmpty(bitmapPaths)) {
            String path = bitmapPaths.get(0);
            Glide.with(this).load(path).into(binding.thumbnailImage);
        }
    }

    /**
     * Wires the interstitial callbacks. Closing the ad logs the close, starts loading the next ad
     * and then exports, so an interstitial always leads on to a save. Each lambda returns null to
     * satisfy the Kotlin Unit return type.
     */
    private Unit setupInterstitialAd(MaxInterstitialAdItem.InterstitialAdListener listener) {
        listener.onAdLoadSuccess(() -> null);
        // On load failure, a new load starts only when ActivityUtils.isValid returns false for
        // this activity.
        listener.onAdLoadFailure(errorCode -> {
            if (!ActivityUtils.isValid(VideoSpecialEditActivity.this)) {
                loadInterstitialAd();
            }
            return null;
        });
        listener.onAdClosed(() -> {
            Analytics.logEvent(getApplicationContext(), "save_share_interstitial_ad_click", "click", "close");
            MaxInterstitialAdManager.INSTANCE.load(this);
            exportVideo();
            return null;
        });
        listener.onAdClicked(() -> {
            Analytics.logEvent(getApplicationContext(), "save_share_interstitial_ad_click", "click", "install");
            return null;
        });
        listener.onAdShow(() -> {
            EventTracker.trackEvent("upw556");
            EventTracker.trackEvent("y8gm85");
            Analytics.logEventName(getApplicationContext(), "ad_save_show");
            return null;
        });
        return null;
    }

    /**
     * Wires the rewarded ad. The reward result goes to onRewardEarned and closing goes to
     * onVideoAdClosed, which together decide between exporting and the subscription page.
     */
    private Unit setupVideoAd(MaxVideoAdItem.VideoAdListener listener) {
        listener.onVideoAdLoadSuccess(() -> onRewardedAdShown());
        listener.onVideoAdClicked(() -> onVideoAdClickLog());
        listener.onRewarded(isEarned -> onRewardEarned(isEarned));
        listener.onVideoAdClosed(() -> onVideoAdClosed());
        listener.onVideoAdLoadFailure(() -> null);
        return null;
    }

    /**
     * Dismisses only while showing and not finishing; any exception from dismiss is logged and
     * swallowed so teardown goes on.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the highest level among all tracks, starting from 1. With no tracks, or only level 1
     * tracks, it returns 1. The save icon and the save flow both depend on it.
     */
    private int maxTrackLayer() {
        int level = 1;
        for (Map.Entry<Long, TrackEffect> entry : binding.trackScrollView.getChildView().tracks.entrySet()) {
            if (entry.getValue().getLevel() > level) {
                level = entry.getValue().getLevel();
            }
        }
        return level;
    }

    private Unit onRewardedAdShown() {
        Analytics.logEventName(getApplicationContext(), "ad_rv_show");
        EventTracker.trackEvent("avkf3p");
        EventTracker.trackEvent("y8gm85");
        return null;
    }

    private Unit onVideoAdClickLog() {
        Analytics.logEvent(getApplicationContext(), "sticker_reward_ad_click", "click", "install");
        return null;
    }

    private void onBackClick(View view) {
        showExitDialog();
        Analytics.logEventName(getApplicationContext(), "videoedit_back_click");
    }

    /**
     * Opens the full-screen preview with the current effect state. It needs both the renderer and
     * the path from setSource; the aspect ratio is width over height, for example 1920/1080 gives
     * about 1.78.
     */
    private void onFullScreenClick(View view) {
        if (renderer == null) {
            Log.e(TAG, "handleExtendClick render view is null");
            return;
        }

        if (TextUtils.isEmpty(videoPath)) {
            Log.e(TAG, "handleExtendClick video path is null");
            return;
        }
        VideoEditParam videoEditParam = renderer.getVideoEditParam();
        logFunctionClick("full_screen");
        VideoEditPreviewActivity.start(VideoSpecialEditActivity.this, videoPath, (float) videoWidth / (float) videoHeight, videoEditParam.getEffectStickerSateParam());
    }

    /**
     * Records an earned reward in pendingUnlock, but only when ActivityUtils.isValid returns
     * false; it logs the unlock dialog event in the same case.
     */
    private Unit onRewardEarned(Boolean isEarned) {
        if (isEarned) {
            if (!ActivityUtils.isValid(this)) {
                pendingUnlock = true;
                Analytics.logEvent(getApplicationContext(), "sticker_unlock_dialog_show", "type", "to_use");
            }
        }
        return null;
    }

    /**
     * 导出视频
     */
    private void exportVideo() {
        // Marked before the exporter starts, so onSaveClick rejects repeated taps during setup.
        isSaving = true;
        String fileName = AppSettings.getEffectMp4Path(System.currentTimeMillis());
        // Without a watermark, identifier and file path are both cleared. With one, only the
        // identifier is set, and the area from layoutStickerView stays in place.
        if (!showWatermark) {
            watermarkParam.setIdentifier(null);
            watermarkParam.setFilePath(null);
        } else {
            watermarkParam.setIdentifier("ic_water_mark");
        }
        renderer.setEffectParam(watermarkParam);

        VideoEditParam videoEditParam = renderer.getVideoEditParam();
        ResultSizeParam resultSizeParam = videoEditParam.getResultSizeParam();
        // Frees an earlier exporter, for example one left after cancelSave, before making a new
        // one.
        if (exportProcessor != null) {
            exportProcessor.destroy();
        }

        exportProcessor = new VideoExportProcessor(getApplication());
        // The exporter reports from a thread that is not the UI thread, so every callback hops to
        // the UI thread before touching dialogs or starting the share screen.
        exportProcessor.setExportListener(new ExportListener() {
            @Override
            public void onError(int errorCode, String msg) {
                isSaving = false;
                Log.e(TAG, "save error: " + errorCode + ", msg: " + msg);
                VideoSpecialEditActivity.this.runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtil.showToastMessage(getApplicationContext(), getString(R.string.str_data_error));
                });
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "save progress: " + progress);
                VideoSpecialEditActivity.this.runOnUiThread(() -> onExportProgress(progress));
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "save success: " + fileName);
                VideoSpecialEditActivity.this.runOnUiThread(() -> onExportSuccess(fileName));
            }
        });

        // The output size comes from the renderer's result size parameter, and the whole edit
        // parameter set goes along with it.
        ExportConfig config = new ExportConfig(fileName, resultSizeParam.getResultWidth(), resultSizeParam.getResultHeight(), 30, videoEditParam);
        exportProcessor.setConfig(config);
        exportProcessor.start();

        // The progress dialog opens after the exporter starts, and playback pauses so preview and
        // export do not run together.
        pausePlayback();
        showProgressDialog();
    }

    /**
     * Exports only if a reward was recorded during this ad; otherwise it opens the subscription
     * page. Either way the next rewarded ad starts loading.
     */
    private Unit onVideoAdClosed() {
        Analytics.logEvent(getApplicationContext(), "sticker_reward_ad_click", "click", "close");
        if (pendingUnlock) {
            exportVideo();
        } else {
            //关闭广告不解锁,弹出订阅页面
            SubscribeActivity.start(this, "videoedit_removeAds");
        }
        MaxVideoAdManager.INSTANCE.load(this);
        return null;
    }

    /**
     * Scales the exporter's 0 to 1 fraction to a whole percent, for example 0.42 becomes 42.
     */
    private void onExportProgress(float progress) {
        updateProgress((int) (progress * 100));
    }

    /**
     * Clears the saving flag, asks the media scanner to index the new file, then opens the share
     * screen with the same file as both extra and data URI.
     */
    private void onExportSuccess(String path) {
        isSaving = false;
        dismissProgressDialog();
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setClass(VideoSpecialEditActivity.this, ShareActivity.class);
        intent1.putExtra("share_file_path", path);
        intent1.putExtra("key_from_activity", "video_edit");
        intent1.setData(uri);
        startActivity(intent1);
    }

    private void applyClickEffect(View view) {
        if (view != null) {
            ViewUtils.attach(view);
        }
    }

    private void onPlayClick(View view) {
        togglePlayback();
    }

    /**
     * A tap on the track clears the selection only when a clip's duration handles are showing.
     */
    private void onTrackClick(View view) {
        if (binding.trackScrollView.getChildView().durationChangeView == null) {
            return;
        }
        clearTrackSelection();
    }

    /**
     * Runs 200 ms later so the track view's level data is up to date. Paid users keep their icon;
     * unpaid users get an icon picked from the highest track level (4 gives 2, 3 gives 1,
     * otherwise 0).
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshSaveIcon() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SnapConfig.getInstance().isPaidUser()) return;
                int i;
                if (maxTrackLayer() == 4) {
                    i = 2;
                } else if (maxTrackLayer() == 3) {
                    i = 1;
                } else {
                    i = 0;
                }

                Drawable drawable = getResources().getDrawable(saveIcons[i]);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.saveText.setCompoundDrawables(drawable, null, null, null);
            }
        }, 200L);
    }

    private void updatePlayButton(boolean isPlaying) {
        int resId = isPlaying ? R.drawable.ic_white_video_pause : R.drawable.ic_white_video_play;
        // The play/pause icon is drawn on playButton, which also receives onPlayClick.
        binding.playButton.setImageResource(resId);
    }

    /**
     * Paid users hide the watermark and save that choice in SnapConfig; unpaid users are sent to
     * the subscription page instead.
     */
    private void onWatermarkClick(View view) {
        if (SnapConfig.getInstance().isPaidUser()) {
            binding.waterMarkLayout.setVisibility(View.GONE);
            showWatermark = false;
            SnapConfig.getInstance().setWatermarkStatus(0);
        } else {
            SubscribeActivity.start(this, "watermark");
        }
    }

    /**
     * Turns sticker-view gestures into renderer effect parameters and starts or stops effect
     * recording on the renderer.
     */
    private void setupStickerListener() {
        binding.stickerView.setStickerListener(new VideoStickerView.StickerListener() {
            @Override
            public void onModeChanged(int mode, boolean result) {
                // Only modes 6 (and only if result is true), 4 and 3 are logged; other modes do
                // nothing here.
                switch (mode) {
                    case 6:
                        if (result) {
                            Analytics.logEvent(getApplicationContext(), "videoedit_frame_click", "frame", "trajectory");
                        }
                        break;
                    case 4:
                        Analytics.logEvent(getApplicationContext(), "videoedit_frame_click", "frame", "zoom_1");
                        break;
                    case 3:
                        Analytics.logEvent(getApplicationContext(), "videoedit_frame_click", "frame", "move");
                        break;
                }
            }

            @Override
            public void onRecordingChanged(boolean isRecording) {
                if (MediaUtils.isNotNull(renderer, binding)) {
                    isTrackRecording = isRecording;
                    updatePlayButton(isRecording);
                    if (isRecording) {
                        binding.waterMarkLayout.setVisibility(View.GONE);
                        // 接近尾帧时不开始录制
                        boolean isFinalFrame = RangeUtil.isInRange(currentPositionMs(), totalDuration - 33L, totalDuration);
                        if (isFinalFrame) {
                            lockStickerView(false);
                            return;
                        }
                        renderer.startRecord();
                        isPaused = false;
                    } else {
                        isPaused = true;
                        if (showWatermark) {
                            binding.waterMarkLayout.setVisibility(View.VISIBLE);
                        }
                        renderer.stopRecord();
                    }
                }
            }

            @Override
            public void onMove(float moveX, float moveY) {
                if (renderer != null) {
                    TranslateStickerEffectParam translate = new TranslateStickerEffectParam();
                    translate.setOffX(moveX);
                    translate.setOffY(moveY);
                    renderer.setEffectParam(translate);
                }
            }

            @Override
            public void onScale(float degree, float scale) {
                if (renderer != null) {
                    RotateAndScaleStickerEffectParam rotate = new RotateAndScaleStickerEffectParam();
                    rotate.setDegree(degree);
                    rotate.setScale(scale);
                    renderer.setEffectParam(rotate);
                }
            }

            @Override
            public void onClose() {
                if (renderer != null) {
                    binding.stickerView.setVisibility(View.GONE);
                    DeleteStickerEffectParam delete = new DeleteStickerEffectParam();
                    delete.setPosition(-1L);
                    renderer.setEffectParam(delete);
                }

                binding.specialFodderView.resetCardSelection();
                Analytics.logEvent(getApplicationContext(), "videoedit_frame_click", "frame", "close");
            }
        });
    }

    /**
     * Does nothing if the dialog was never created or is already showing.
     */
    private void displayLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Sets totalDuration and starts making the thumbnail list. An image gets ten copies of its own
     * path, one per second of the 9900 ms preview. A video is probed on this thread, and its
     * frames are extracted on a TaskExecutor thread.
     */
    private void initVideoSource() {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        if (ImageFileChecker.isImageFile(sourcePath)) {
            totalDuration = 9900L;
            showLoadingDialog();
            // Example: 9900 / 1000 = 9.9, rounded up to 10 thumbnails.
            int seconds = (int) Math.ceil(totalDuration / 1000f);
            if (seconds > 0) {
                ArrayList<String> bitmapPaths = new ArrayList<>(seconds);
                while (seconds > 0) {
                    // 每秒的帧图片都使用原图
                    bitmapPaths.add(sourcePath);
                    seconds--;
                }
                handlerPost(() -> onFrameListReady(bitmapPaths));
            }
        } else {
            VideoBean videoBean = ToastUtils.Companion.probeVideoBean(getApplicationContext(), sourcePath);
            totalDuration = videoBean.getDuration();
            // The longer side of the video caps the size of the decoded thumbnails.
            int videoMaxSize = Math.max(videoBean.getWidth(), videoBean.getHeight());
            Log.d(TAG, "drawFrame mTotalDuration:" + totalDuration);
            showLoadingDialog();
            TaskExecutor.getInstance().execute(() -> extractFrames(videoMaxSize));
        }
    }

    /**
     * With no source it shows an error and may finish. Otherwise it builds the renderer, wires its
     * playback and record callbacks, places its view in the video layout and starts loading;
     * setSource later completes the setup.
     */
    private void initRenderer() {
        if (TextUtils.isEmpty(sourcePath)) {
            ToastUtil.showToastMessage(getApplicationContext(), getString(R.string.str_data_error));
            // finish runs only when ActivityUtils.isValid returns false for this activity.
            if (!ActivityUtils.isValid(VideoSpecialEditActivity.this)) {
                finish();
            }
            return;
        }

        if (!showWatermark) {
            binding.waterMarkLayout.setVisibility(View.GONE);
        }

        renderer = RenderFactory.Companion.createRenderView(VideoSpecialEditActivity.this, sourcePath);
        // Playback waits for the user, so the first frame is shown paused.
        renderer.setAutoPlay(false);
        renderer.setOnVideoRenderListener(new RenderView2() {
            @Override
            public void setSource(String path, int width, int height) {
                Log.d(TAG, "render initialize");
                toggleProcessing();

                videoWidth = width;
                videoHeight = height;
                videoPath = path;

                // 扫描本地默认特效存放路径
                if (renderer != null) {
                    InitStickerEffectParam initStickerEffectParam = new InitStickerEffectParam();
                    initStickerEffectParam.setDefaultPath(getFilesDir().getAbsolutePath() + "/videoSticker/default");
                    initStickerEffectParam.setEncrypt(true);
                    renderer.setEffectParam(initStickerEffectParam);
                }
            }

            @Override
            public void seekTo(long time) {
            }

            @Override
            public void play() {
                // 播放
                isPaused = false;
            }

            @Override
            public void pause() {
            }

            @Override
            public void onAttach() {
                VideoSpecialEditActivity.this.runOnUiThread(() -> onRenderPaused());
            }

            @Override
            public void onDetach() {
                VideoSpecialEditActivity.this.runOnUiThread(() -> onRenderStopped());
            }

            @Override
            public void setViewport(RectF rectF) {
                binding.videoLayout.post(() -> layoutStickerView(rectF));
            }

            @Override
            public void setTime(long timeMs, float timeRatio) {
                // 更新播放进度
                VideoSpecialEditActivity.this.runOnUiThread(() -> onRenderProgress(timeMs));
                playRequested = false;
            }
        });
        // Both callbacks here bracket an effect recording: the first gives the frame where it
        // started, and the second its end and whether it counts.
        renderer.setOnRecordListener(new SizeListener() {
            @Override
            public void onSizeChanged(int frameIndex, int frameTime) {
                Log.d(TAG, String.format("WTF 特效录制开始... frameTime:%s frameIndex:%s", frameTime, frameIndex));
                updateScrollPosition(frameTime);
                isRecordingTrack = recordTrackAt(frameTime, frameIndex);
                Analytics.logEvent(getApplicationContext(), "videoedit_frame_click", "frame", "record");
                recordFrameTime = frameTime;
            }

            @Override
            public void onLayoutChanged(int frameIndex, int frameTime, boolean status) {
                Log.d(TAG, String.format("WTF 特效录制结束... frameTime:%s  frameIndex:%s", frameTime, frameIndex));
                // A finished recording with a card is fixed to the exact frame time and committed
                // to the track. Otherwise onSeekDone seeks back to the start time, removes any
                // partial track and shows the too-short toast.
                if (replacementTrack != null && status) {
                    // 更新精确时间
                    updateScrollPosition(frameTime);
                    replacementTrack.setStartTime(frameTime);
                    binding.trackScrollView.getChildView().onRecordFinish(replacementTrack, frameIndex);
                    refreshSaveIcon();
                    recordFrameTime = 0;
                    Analytics.logEventName(getApplicationContext(), "videoedit_fragment_show");
                } else {
                    onSeekDone(recordFrameTime);
                }
            }
        });
        // Index 0 places the render view behind the views already inside videoLayout, and it fills
        // the layout in both directions.
        binding.videoLayout.addView(renderer.getView(), 0, new FrameLayout.LayoutParams(-1, -1));
        // Registered as a lifecycle observer so the renderer follows the activity's lifecycle;
        // this relies on the renderer also implementing LifecycleObserver.
        VideoSpecialEditActivity.this.getLifecycle().addObserver((LifecycleObserver) renderer);
        renderer.loadSource(sourcePath);
    }

    private void onRenderPaused() {
        Log.d(TAG, "render pause");
        updatePlayButton(false);
        playRequested = false;
        isPaused = true;
    }

    /**
     * Called on the UI thread for each render tick. The cover is hidden on the first tick that is
     * not zero. While playing, it moves the track and, during an effect recording, stretches the
     * recording track to the returned progress.
     */
    private void onRenderProgress(long timeMs) {
        if (timeMs != 0L) {
            scheduleHideCover();
        }
        if (!isPaused) {
            updatePlayButton(true);
            int progress = updateScrollPosition(timeMs);
            if (isTrackRecording && replacementTrack != null) {
                replacementTrack.setStartTime(timeMs);
                binding.trackScrollView.getChildView().onRecording(progress);
            }
        }
    }

    /**
     * A stop ends any effect recording by locking the sticker view and restoring its still state.
     * A pending play request restarts playback; otherwise the play icon is shown.
     */
    private void onRenderStopped() {
        Log.d(TAG, "render stop");
        isPaused = true;
        if (isTrackRecording) {
            // 录制结束更改状态
            lockStickerView(true);
        }
        if (playRequested) {
            resumePlayback();
        } else {
            updatePlayButton(false);
        }
        playRequested = false;
    }

    /**
     * 根据视频大小进行布局
     */
    private void layoutStickerView(RectF rectF) {
        // Worked example: a 1000 px tall layout showing an 800 px tall render rect gives a
        // letterbox of 100 px on top and bottom; the watermark top is the larger of that and the
        // top bar's overlap, plus the 15dp padding.
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        int letterbox = (int) (Math.abs(binding.videoLayout.getHeight() - rectF.height()) / 2);
        // The video area starts under the see-through top bar: the watermark keeps below it.
        int top = Math.max(letterbox, findViewById(R.id.rl_top).getBottom() - binding.videoLayout.getTop()) + padding;
        // The right margin is the side letterbox plus padding, so a full-width video gets just the
        // padding.
        int right = (int) (Math.abs(binding.videoLayout.getWidth() - rectF.width()) / 2 + padding);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.waterMarkLayout.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.setMarginEnd(right);
        binding.waterMarkLayout.setLayoutParams(layoutParams);

        // The sticker view is centered on the vertical middle of the video layout.
        int centerY = (int) ((binding.videoLayout.getBottom() + binding.videoLayout.getTop()) / 2f);
        binding.stickerView.setCenterY(centerY);
        // The watermark area is computed in the render rect's coordinates: from the top as shown
        // and padding from the right edge.
        int watermarkLeft = (int) (rectF.width() - padding - binding.waterMarkLayout.getWidth());
        // Subtracting the letterbox turns the layout margin into a y value inside the render rect;
        // with top 140 and letterbox 100, the watermark sits 40 px into the video.
        int watermarkTop = top - letterbox;

        // These locals hold the watermark layout's size, not the sticker size fields;
        // normalizeRect scales the area against the render rect size.
        int stickerWidth = binding.waterMarkLayout.getWidth();
        int stickerHeight = binding.waterMarkLayout.getHeight();
        watermarkParam.setArea(watermarkParam.normalizeRect(watermarkLeft, watermarkTop, stickerWidth, stickerHeight, (int) rectF.width(), (int) rectF.height()));
    }

    /**
     * Runs once thumbnails are ready: it sets the track duration and frames, then wires clip
     * selection and editing, seek bar scrubbing, taps on empty track, and the card list that adds,
     * replaces or deletes stickers.
     */
    private void setupTrackListeners(ArrayList<String> bitmapPaths) {
        updateTimeText(0);
        binding.trackScrollView.setDuration(totalDuration);
        binding.trackScrollView.setVideoFrameInfo(bitmapPaths);

        //  TrackView拖拽监听
        binding.trackScrollView.containerView.setOnTrackSpecialChangeListener(new TrackEditListener() {
            @Override
            public void onClipDragged(TrackEffect clip) {
                selectedSequence = clip;
                pausePlayback();
                if (binding.specialFodderView.getCardFodderDelVisibility() == View.GONE) {
                    binding.specialFodderView.setFodderDelItemVisibility(View.VISIBLE);
                }

                if (renderer != null) {
                    renderer.seekTo(clip.getStartTime());
                    hideStickerView();
                    binding.trackScrollView.getChildView().hideDurationChangeView();
                    setScrollPosition(clip.getStartTime());
                    if (MediaUtils.isNotNull(selectedSequence, replacementTrack)) {
                        float duration = selectedSequence.getEndTime() - selectedSequence.getStartTime();
                        if (duration > 990) {
                            binding.specialFodderView.selectFodder(selectedSequence);
                        }
                    }
                }
                Analytics.logEvent(getApplicationContext(), "videoedit_fragment_click", "fragment", "select");
            }

            @Override
            public void onTimeRangeChanged(long newSeqIn, long newSeqOut) {
                Analytics.logEvent(getApplicationContext(), "videoedit_fragment_click", "fragment", "replace");
                Log.d(TAG, String.format("onTrackBeOverwritten newSeqIn:%s  newSeqOut:%s", newSeqIn, newSeqOut));
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onClipReplaced(int opType, TrackEffect lastClip, TrackEffect clip) {
                try {
                    if (!(renderer == null || opType == 0)) {
                        int lastSeqIn = (int) (lastClip != null ? lastClip.getStartTime() : clip.getPlayStart());
                        int lastSeqOut = (int) (lastClip != null ? lastClip.getEndTime() : clip.getPlayEnd());
                        int direction = 0;
                        switch (opType) {
                            case 1:
                                lastSeqIn = (int) lastClip.getStartTime();
                                lastSeqOut = (int) lastClip.getEndTime();
                                Analytics.logEvent(getApplicationContext(), "videoedit_fragment_click", "fragment", "drag");
                                break;
                            case 2:
                                direction = 1;
                                lastSeqIn = (int) lastClip.getStartTime();
                                lastSeqOut = (int) lastClip.getEndTime();
                                Log.d(TAG, String.format("WTF ZOOM  lastSeqIn:%s  lastSeqOut:%s  SeqIn:%s  SeqOut:%s", lastSeqIn, lastSeqOut, clip.getStartTime(), clip.getEndTime()));
                                Analytics.logEvent(getApplicationContext(), "videoedit_fragment_click", "fragment", "zoom");
                                break;
                        }

                        AdjustBorderStickerEffectParam change = new AdjustBorderStickerEffectParam();
                        change.setPreStartMs(lastSeqIn);
                        change.setPreEndMs(lastSeqOut);
                        change.setStartMs((int) clip.getStartTime());
                        change.setEndMs((int) clip.getEndTime());
                        change.setMode(direction);
                        renderer.setEffectParam(change);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onEditEnd() {
                if (binding.trackScrollView.getChildView().durationChangeView == null) {
                    return;
                }
                clearTrackSelection();
            }

            @Override
            public void onClipResized(TrackEffect clip, int type) {
                if (clip == null || type == -1) {
                    return;
                }

                selectedSequence = clip;
                long calibrateValue = 33;// 校准时间
                long startTime;
                if (type == 3) {
                    startTime = clip.getStartTime();
                } else {
                    startTime = clip.getEndTime();
                }

                long preciseTime = startTime + calibrateValue;
                if (renderer != null && isPaused) {
                    setScrollPosition(startTime);
                    renderer.seekTo(preciseTime);
                    Log.d(TAG, String.format("WTF onTrackZoom  position:%s", preciseTime));
                }
            }
        });

        //  时间改变监听
        binding.trackScrollView.setOnSeekBarChangeListener(new ValueTouchListener() {
            @Override
            public void onStartTrackingTouch() {
                if (!isPaused) {
                    pausePlayback();
                }
            }

            @Override
            public void onValueChanged(int progress, float percent) {
                if (progress != 0) {
                    return;
                }

                int seqTime = (int) (percent * totalDuration);
                updateTimeText(seqTime);
                Log.d(TAG, String.format("WTF onStopTrackingTouch position:%s", seqTime));
            }

            @Override
            public void onAngleChanged(boolean isAllNull, float percent) {
                if (renderer == null || !isPaused) {
                    return;
                }

                int position = (int) (percent * totalDuration);
                Log.d(TAG, String.format("WTF onProgressChanged  position:%s", position));
                renderer.seekTo(position);
                if (selectedSequence == null) {
                    return;
                }

                // 清除选中状态
                if (binding.trackScrollView.getChildView().durationChangeView != null) {
                    boolean inRange = RangeUtil.isInRange(position, selectedSequence.getStartTime(), selectedSequence.getEndTime());
                    if (!inRange) {
                        Log.d(TAG, String.format("onProgressChanged ------- 清除选中状态 position:%s  seqIn:%s", position, selectedSequence.getStartTime()));
                        clearTrackSelection();
                    }
                }
            }
        });

        binding.trackScrollView.setOnScrollClickListener(this::onTrackClick);

        binding.specialFodderView.setOnItemClickListener(new TrackCallback() {
            @Override
            public void onItemChanged(TrackFrame trackFrame) {
                // 卡片替换回调
                if (MediaUtils.isNotNull(trackFrame, renderer)) {
                    replacementTrack = trackFrame;
                    pausePlayback();
                    if (selectedSequence != null) {
                        ReplaceStickerEffectParam replace = new ReplaceStickerEffectParam();
                        replace.setStartPosition((int) selectedSequence.getStartTime());
                        replace.setEndPosition((int) selectedSequence.getEndTime());
                        replace.setPath(replacementTrack.getPath());
                        renderer.setEffectParam(replace);
                        // The success flag is read from the parameter right after setEffectParam,
                        // so the renderer must fill it during that call; track data is updated
                        // only if it reports success.
                        boolean isSuccess = replace.getSuccess();
                        if (isSuccess) {
                            applyReplacedTrack(replacementTrack);
                        }
                    } else {
                        try {
                            AddStickerEffectParam add = new AddStickerEffectParam();
                            add.setResPath(replacementTrack.getPath());
                            add.setWidth(stickerWidth);
                            add.setHeight(stickerHeight);
                            renderer.setEffectParam(add);
                            binding.stickerView.setVisibility(View.VISIBLE);

                            // The sticker view gets a blank bitmap of the sticker size, which sets
                            // its frame size.
                            Bitmap bitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
                            binding.stickerView.setStickerBitmap(bitmap);
                            Analytics.logEventName(getApplicationContext(), "videoedit_frame_show");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    Analytics.logEvent(getApplicationContext(), "videoedit_effects_click", "effects", String.valueOf(trackFrame.getIndex()));
                }
            }

            @Override
            public void onReady() {
                if (renderer != null && selectedSequence != null) {
                    // 删除选中的特效
                    DeleteStickerEffectParam delete = new DeleteStickerEffectParam();
                    delete.setPosition(selectedSequence.getStartTime());
                    renderer.setEffectParam(delete);
                    binding.stickerView.close();
                    binding.trackScrollView.clearTracks();
                    refreshSaveIcon();
                    selectedSequence = null;
                }
                Analytics.logEvent(getApplicationContext(), "videoedit_fragment_click", "fragment", "delete");
            }
        });
    }

    /**
     * Runs on the UI thread after cancelSave so the preview stays paused once the export stops.
     */
    private void onSaveCancelled() {
        pausePlayback();
    }

    /**
     * Full reset: drops the selected clip, hides its handles and the delete item, and clears the
     * card highlight.
     */
    private void clearTrackSelection() {
        selectedSequence = null;
        binding.trackScrollView.getChildView().hideDurationChangeView();

        if (binding.specialFodderView.getCardFodderDelVisibility() == View.VISIBLE) {
            binding.specialFodderView.setFodderDelItemVisibility(View.GONE);
        }
        binding.specialFodderView.resetCardSelection();
    }

    private void showLoadingDialog() {
        runOnUiThread(() -> displayLoadingDialog());
    }

    private void hideCover() {
        binding.thumbnailImage.setVisibility(View.GONE);
    }

    /**
     * The message depends on whether any tracks exist. Confirm finishes the activity unless it is
     * already finishing; cancel only closes the dialog. Each click is logged with whether effects
     * exist.
     */
    private void showExitDialog() {
        final String noEffectTip = getString(R.string.str_no_special_close_dialog_msg);
        final String effectTip = getString(R.string.str_special_close_dialog_msg);
        exitDialog = SimpleDialog.createWithOrientation(VideoSpecialEditActivity.this,
                binding.trackScrollView.getChildView().tracks.isEmpty() ? noEffectTip : effectTip,
                getString(com.tapjoy.sdk.R.string.cancel),
                getString(R.string.str_exit), true);
        exitDialog.setListener(new SimpleDialog.ButtonListener() {
            @Override
            public void onLeft() {
                HashMap<String, String> params = new HashMap<>();
                params.put("click", "cancel");
                params.put("effects", binding.trackScrollView.getChildView().tracks.isEmpty() ? "no" : "yes");
                Analytics.logEvent(getApplicationContext(), "videoedit_dialog_click", params);
                dismissExitDialog();
            }

            @Override
            public void onRight() {
                HashMap<String, String> params = new HashMap<>();
                params.put("click", "confirm");
                params.put("effects", binding.trackScrollView.getChildView().tracks.isEmpty() ? "no" : "yes");
                Analytics.logEvent(getApplicationContext(), "videoedit_dialog_click", params);

                if (!isFinishing()) {
                    dismissExitDialog();
                    finish();
                }
            }
        });
        if (!isFinishing() && exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void dismissHelpDialog() {
        if (!isFinishing() && helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    /**
     * Called from the progress dialog's cancel. It stops the exporter if there is one and always
     * closes the dialog.
     */
    private void cancelSave() {
        if (exportProcessor != null) {
            exportProcessor.cancel();
            isSaving = false;
            Log.d(TAG, "save cancel");
            runOnUiThread(() -> onSaveCancelled());
        }
        dismissProgressDialog();
    }

    private void showHelpDialog() {
        if (!isFinishing() && helpDialog != null) {
            helpDialog.show();
        }
    }

    private void showProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Like clearTrackSelection, but keeps the card highlight, used while a floating sticker is
     * still on screen.
     */
    private void clearSelectionKeepFodder() {
        selectedSequence = null;
        binding.trackScrollView.getChildView().hideDurationChangeView();

        if (binding.specialFodderView.getCardFodderDelVisibility() == View.VISIBLE) {
            binding.specialFodderView.setFodderDelItemVisibility(View.GONE);
        }
    }

    /**
     * Resuming clears the clip selection. If a floating sticker is visible, the card highlight
     * stays, so that sticker keeps its card.
     */
    private void resumePlayback() {
        if (renderer != null) {
            isPaused = false;
            renderer.resume();
            Log.d(TAG, " pauseVideo 播放开始");
            updatePlayButton(true);
            if (binding.stickerView.getVisibility() == View.VISIBLE) {
                clearSelectionKeepFodder();
            } else {
                clearTrackSelection();
            }
        }
    }

    private void dismissProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void updateProgress(int progress) {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * The cover is hidden once, 231 ms after the first tick that is not zero, and never brought
     * back.
     */
    private void scheduleHideCover() {
        if (isFirstPlay) {
            isFirstPlay = false;
            handlerPostDelay(this::hideCover, 231L);
        }
    }

    /**
     * Handles a recording that was not accepted: it seeks back to where recording began, moves the
     * track there on the next handler turn, removes the partial track if one was added, and shows
     * the too-short toast.
     */
    private void onSeekDone(long timeMs) {
        renderer.seekTo(timeMs);
        handlerPost(() -> updateProgressAt(timeMs));
        if (isRecordingTrack) {
            isRecordingTrack = false;
            binding.trackScrollView.clearTracks();
            selectedSequence = null;
        }
        ToastUtil.showToast(getApplicationContext(), R.string.str_record_time_too_short);
    }

    private void updateProgressAt(long progress) {
        updateScrollPosition(progress);
    }

    /**
     * Vibrates for 70 ms on every call, but disables the sticker view only if it is still enabled;
     * the still state is restored only when resetState is true.
     */
    private void lockStickerView(boolean resetState) {
        VibratorUtil.vibrate(MainApplication.getInstance(), 70L);
        if (binding.stickerView.isEnabled()) {
            //恢复静止贴纸
            if (resetState) {
                binding.stickerView.resetState();
            }
            binding.stickerView.setEnabled(false);
        }
    }

    /**
     * Called after a subscription succeeds: it refreshes the card list and sets the save icon to
     * index 0 for paid users and index 1 otherwise.
     */
    private void refreshVipState() {
        if (MediaUtils.isNotNull(binding)) {
            binding.specialFodderView.refreshAdapter();
            int i = 1;
            if (SnapConfig.getInstance().isPaidUser()) {
                i = 0;
            }
            Drawable drawable = getResources().getDrawable(saveIcons[i]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            binding.saveText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Copies the new card's level, index (stored as rotation), name and color onto the selected
     * clip, then refreshes the track and save icon. Callers make sure selectedSequence is
     * non-null.
     */
    private void applyReplacedTrack(TrackFrame frame) {
        selectedSequence.setLevel(frame.getLevel());
        selectedSequence.setRotation(frame.getIndex());
        selectedSequence.setFrameName(frame.getFrameName());
        selectedSequence.setColor(frame.getColor());
        binding.trackScrollView.getChildView().updateTrackResources(frame);
        refreshSaveIcon();
    }

    /**
     * Requests the sticker card catalog with version, platform, country and resource type; the cp
     * field maps one specific package name to another value and otherwise sends this app's
     * package. The progress bar shows until the request succeeds or fails.
     */
    private void loadFodderInfo() {
        SpecialFodderBinding fodderBinding = binding.specialFodderView.binding;
        if (fodderBinding != null) {
            fodderBinding.progressBar.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("version", VersionUtils.getVersionName(this));
        String packageName = getPackageName();
        params.put("cp", packageName.equals("sweetsnap.lite.snapchat") ? "com.video.fx.live" : packageName);
        params.put("platform", "1");
        params.put("country", SnapConfig.getInstance().country);
        params.put("resTypeId", "1102");
        FxNetWorkEntity.INSTANCE.enqueueInfo(this, "efct", params, new InfoCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (binding.specialFodderView.binding != null) {
                    binding.specialFodderView.binding.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(List<ResourceRepo.GroupInfo> list) {
                binding.specialFodderView.setVideoInfo(list);
                if (binding.specialFodderView.binding != null) {
                    binding.specialFodderView.binding.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Blocked during a recording or an export. Paid users export at once. An unpaid user with a
     * level 4 track always gets the subscription page. Level 3 shows a rewarded ad once and
     * exports on the next tap, or opens the subscription page if the ad cannot be shown. Lower
     * levels show an interstitial once, whose close exports, and otherwise export directly.
     */
    private void onSaveClick(View view) {
        if (isTrackRecording) return;
        if (isSaving) return;

        Analytics.logEventName(getApplicationContext(), "videoedit_save_click");
        // Logs one save event for each track, using the track's rotation value as the effect id.
        for (Map.Entry<Long, TrackEffect> entry : binding.trackScrollView.getChildView().tracks.entrySet()) {
            Analytics.logEvent(getApplicationContext(), "videoedit_save_effect", "effects", String.valueOf(entry.getValue().getRotation()));
        }

        if (SnapConfig.getInstance().isPaidUser()) {
            exportVideo();
        } else if (maxTrackLayer() == 3) {
            // adShownCount is shared by both ad kinds and never reset here, so any earlier ad lets
            // this tap export.
            if (adShownCount > 0) {
                //第二次点击
                exportVideo();
            } else if (!ActivityUtils.isValid(this) && MaxVideoAdManager.INSTANCE.isLoadSuccess()) {
                //第一次 and 广告已加载
                MaxVideoAdManager.INSTANCE.show(this);
                adShownCount++;
            } else {
                loadVideoAd();
                SubscribeActivity.start(this, "videoedit_removeAds");
            }
        } else if (maxTrackLayer() == 4) {
            SubscribeActivity.start(this, "videoedit_removeAds");
        } else {
            // The interstitial is shown only for the first ad, when one is loaded and
            // ActivityUtils.isValid returns false; otherwise the save exports directly.
            if (adShownCount == 0 && MaxInterstitialAdManager.INSTANCE.isLoadSuccess() && !ActivityUtils.isValid(this)) {
                MaxInterstitialAdManager.INSTANCE.show(this);
                adShownCount++;
            } else {
                exportVideo();
            }
        }
    }

    // 按秒提取视频帧图片

    private void extractFrames(int maxEdge) {
        // Runs on a TaskExecutor thread. It asks for one frame per started second; for example,
        // 12345 ms gives 13 frames.
        int frameCount = Math.max(0, (int) Math.ceil(totalDuration / 1000f));
        ArrayList<String> bitmapPaths = new ArrayList<>(frameCount);
        VideoFrameReaderImpl frameReader = new VideoFrameReaderImpl(getApplicationContext());
        FrameReaderConfig frameReaderConfig = new FrameReaderConfig(sourcePath, frameCount, 0L, 0L);
        frameReader.configure(frameReaderConfig);
        frameReader.setCallback(new FrameReaderCallback() {
            @Override
            public void onFrame(int frameIndex, int totalFrames, VideoFrame frame) {
                Bitmap bitmap = ToastUtils.Companion.decodeFrameBitmap(getApplicationContext(), frame, maxEdge);
                String bitmapFile = AppSettings.getTempFilePath(getApplicationContext(), System.currentTimeMillis());
                try {
                    FileOutputStream fos = new FileOutputStream(bitmapFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bitmap.recycle();
                bitmapPaths.add(bitmapFile);
                // The last frame passes the filled list to the UI thread, where finishExtraction
                // builds the track and releases the reader.
                if (frameIndex == totalFrames - 1) {
                    runOnUiThread(() -> finishExtraction(bitmapPaths, frameReader));
                }
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                frameReader.release();
            }
        });
        frameReader.start();
    }

    /**
     * Second half of the loading handshake for videos: it sets up the track from the thumbnail
     * files, loads the first as the cover and then frees the frame reader.
     */
    private void finishExtraction(ArrayList<String> bitmapPaths, VideoFrameReaderImpl frameReader) {
        toggleProcessing();
        setupTrackListeners(bitmapPaths);

        if (!CollectionUtils.isEmpty(bitmapPaths)) {
            String coverPath = bitmapPaths.get(0);
            Glide.with(getApplicationContext()).load(coverPath).into(binding.thumbnailImage);
        }
        frameReader.release();
    }

    /**
     * Returns false without a chosen card. Otherwise it saves the current scroll offset, stamps
     * the card with the start time and opens a recording track at the card's level.
     */
    private boolean recordTrackAt(long timeMs, int frameIndex) {
        if (replacementTrack == null) return false;
        binding.trackScrollView.lastScrollX = binding.trackScrollView.getScrollX();
        replacementTrack.setStartTime(timeMs);
        replacementTrack.setFrameName(replacementTrack.getFrameName());
        binding.trackScrollView.getChildView().onRecordStart(replacementTrack, frameIndex, replacementTrack.getLevel());
        return true;
    }

    /**
     * Position worked out from the track scroll fraction, for example 0.5 of 10000 ms gives 5000;
     * it returns 0 before the layout is bound.
     */
    private int currentPositionMs() {
        if (binding == null) return 0;
        return (int) (binding.trackScrollView.scrollProgress * totalDuration);
    }

    /**
     * The renderer's setSource and the thumbnail build each call this once. The first call only
     * sets the flag; the second closes the loading dialog and removes every pending callback on
     * mHandler, including the 90-second timeout from onCreate. Locking keeps the flip atomic.
     */
    private void toggleProcessing() {
        synchronized (this) {// 初始化等待后，移除动画提示
            if (isProcessingFrames) {
                dismissLoadingDialog();
                mHandler.removeCallbacksAndMessages(null);
            }
            isProcessingFrames = !isProcessingFrames;
        }
    }

    /**
     * Shows "current/total" using the same time format for both values.
     */
    private void updateTimeText(int ms) {
        String currentTime = TimeFormatUtil.formatTime(ms);
        String totalTime = TimeFormatUtil.formatTime((int) totalDuration);
        binding.timeText.setText(String.format("%s/%s", currentTime, totalTime));
    }

    /**
     * Play sets playRequested, so a render stop that follows restarts playback; pause clears it.
     */
    private void togglePlayback() {
        if (isPaused) {
            playRequested = true;
            logFunctionClick("play");
            resumePlayback();
        } else {
            playRequested = false;
            logFunctionClick("pause");
            pausePlayback();
        }
    }

    /**
     * When offline, the retry stub is inflated with its listener attached beforehand; when online,
     * the card catalog loads at once.
     */
    private void initStub() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            binding.specialFodderView.binding.netErrLayout.setOnInflateListener((stub, inflated) -> onStubInflated(stub, inflated));
            SpecialFodderBinding fodderBinding = binding.specialFodderView.binding;
            if (fodderBinding != null) {
                fodderBinding.netErrLayout.inflate();
            }
        } else {
            loadFodderInfo();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so subscription and finish events can arrive during setup; onDestroy
        // unregisters it.
        EventBus.getDefault().register(VideoSpecialEditActivity.this);
        binding = VideoSpecialEditActivityBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        stickerWidth = getResources().getDimensionPixelOffset(R.dimen.dp_120);
        stickerHeight = getResources().getDimensionPixelOffset(R.dimen.dp_120);

        loadingDialog = LoadingDialog.createDefault(VideoSpecialEditActivity.this);
        sourcePath = getIntent().getStringExtra("extra_source_path");

        // initVideoSource runs before initRenderer, so the loading dialog covers both the
        // thumbnail build and renderer startup.
        initVideoSource();
        initStub();

        progressDialog = SavingDialog.createWithOrientation(this, true);
        progressDialog.setCancelListener(this::cancelSave);

        helpDialog = SpecialVideoDialog.create(this);
        helpDialog.setCancelListener(this::dismissHelpDialog);
        binding.extendImage.setOnClickListener(this::onFullScreenClick);
        applyClickEffect(binding.extendImage);
        binding.backImage.setOnClickListener(this::onBackClick);
        applyClickEffect(binding.backImage);
        binding.helpImage.setOnClickListener(this::onHelpClick);
        applyClickEffect(binding.helpImage);
        binding.saveText.setOnClickListener(this::onSaveClick);
        applyClickEffect(binding.saveText);
        binding.playButton.setOnClickListener(this::onPlayClick);
        binding.waterMarkLayout.setOnClickListener(this::onWatermarkClick);

        initRenderer();
        setupStickerListener();

        loadInterstitialAd();
        loadVideoAd();
        // If loading has not finished after 90 seconds, the dialog is closed and the screen
        // finishes; toggleProcessing removes this callback on success.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadingDialogShowing()) {
                    dismissLoadingDialog();
                    finish();
                }
            }
        }, 90000L);


    }

    private void onHelpClick(View view) {
        showHelpDialog();
        logFunctionClick("help");

    }

    /**
     * Destroys any exporter still running and releases the card view before unregistering from
     * events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exportProcessor != null) {
            exportProcessor.destroy();
            exportProcessor = null;
        }
        binding.specialFodderView.release();
        EventBus.getDefault().unregister(VideoSpecialEditActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(String msg) {
        if (TextUtils.equals(msg, "finish_activity")) {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        } else if (TextUtils.equals(msg, "subscribe_vip_success")) {
            isVipSubscribed = true;
            runOnUiThread(this::refreshVipState);
            Log.d(TAG, " onFinishEvent 订阅成功");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSaving) {
            dismissProgressDialog();
            if (exportProcessor != null) {
                exportProcessor.cancel();
                isSaving = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppSettings.shouldShowSpecialVideoFirst()) {
            onHelpClick(binding.getRoot());
            AppSettings.markSpecialVideoShown();
        }
        refreshSaveIcon();
        showWatermark = !SnapConfig.getInstance().isWatermarkOff();
        if (!showWatermark) {
            binding.waterMarkLayout.setVisibility(View.GONE);
        }
        // 已经在订阅页面付费完成，直接保存视频
        if (isVipSubscribed) {
            isVipSubscribed = false;
            exportVideo();
        }

        Analytics.logEventName(getApplicationContext(), "videoedit_show");
    }
}
