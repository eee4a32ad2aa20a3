/*
 * Runs the main camera screen: it builds the preview and overlay views, holds start-up behind a
 * privacy-policy overlay and a queued permission flow, and hands finished captures to the photo,
 * video, GIF and collage editors. It implements CameraStateListener, so CameraController and
 * CameraPresenter call back into it for tips, the self-timer, focus, brightness and capture
 * completion, while it passes lifecycle events on to the presenter. The inherited mHandler, whose
 * handleMessage is overridden here, drives the countdown ticks, the delayed tip hiding and the
 * clearing of the menu cover. Ads, analytics, push intents, download resumption on network change
 * and EventBus string events are attached around the lifecycle methods.
 */
package com.cydelor.justshot.camera.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melnetor.gallery.GalleryBuilder;
import com.melnetor.gallery.OnPhotoSelectListener;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.selfie.route.Activity;
import com.melnetor.selfie.route.Router;
import com.cydelor.ad.AppAdManger;
import com.cydelor.ad.MaxInterstitialAdManager;
import com.cydelor.ad.MaxVideoAdManager;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.network.download.DownloadTaskManager;
import com.cydelor.common.storage.MediaStoreHelper;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.callback.BooleanCallback;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.iaa.sdk.IaaFacade;
import com.cydelor.justshot.BackAndForthActivity;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.gallery.GalleryActivityExtend;
import com.cydelor.justshot.PhotoEditorActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.VideoEditorActivity;
import com.cydelor.justshot.advanceedit.AdvancedEditDialogs;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.camera.view.BrightnessSeekBarWrap;
import com.cydelor.justshot.collage.PhotoCollageActivity;
import com.cydelor.justshot.manager.RemoteConfigManager;
import com.cydelor.justshot.manager.ShareStatistics;
import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.ui.WebViewActivity;
import com.cydelor.justshot.ui.editor.GifEditorActivity;
import com.cydelor.justshot.view.GridLine;
import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;
import com.cydelor.push.PushHandler;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.listener.FrameSizeListener;
import com.cydelor.stickersdk.adapter.CaptureMode;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.stickersdk.filter.FocusRenderView;
import com.cydelor.util.AppSettings;
import com.cydelor.util.DialogUtils;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.StickerEventUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.WorkDirUtils;
import com.cydelor.view.MyRotateTextView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fx.camera.effects.R;

/**
 * Registered for the Router under the path "snap/camera". Most CameraStateListener methods here do
 * something other than their names suggest, so read each body before calling it.
 */
@Activity(path = "snap/camera")
public class CameraActivity extends BaseActivity implements CameraStateListener {
    private final static String TAG = "CameraActivity";

    /**
     * Handler message for one self-timer tick; handleMessage posts it again every second until
     * countdownValue reaches 0.
     */
    private static final int MESSAGE_COUNTDOWN = 32771;
    /**
     * Handler message that hides the menu cover; frameSizeListener sends it 200 ms after a frame
     * at a new height.
     */
    private static final int MESSAGE_CLEAR_COVER = 32773;

    /**
     * Request codes for startActivityForResult. onActivityResult branches on COLLAGE, TEMP_VIDEO
     * and OPENCUT; results for OPENVIDEO and PRIVACY_POLICY go to the base class and then only
     * reach the shared "toback" check.
     */
    private static final int REQUEST_CODE_COLLAGE = 4097;
    private static final int REQUEST_CODE_TEMP_VIDEO = 4098;
    private static final int REQUEST_CODE_OPENVIDEO = 4099;
    private static final int REQUEST_CODE_OPENCUT = 4113;
    private static final int REQUEST_CODE_PRIVACY_POLICY = 1111;

    // Tip states
    private static final int MESSAGE_CAPTURE_NO_FACE = 4096;
    private static final int MESSAGE_CAPTURE_FACE_FOUND = 4097;
    /**
     * Each state ending in _SELF closes the tip opened by the state just before it, and only while
     * that tip is currentTipState. The face tip is closed by MESSAGE_CAPTURE_NO_FACE instead, and
     * MESSAGE_VIDEO2 has no closing state.
     */
    private static final int MESSAGE_CAPTURE_SWAPCAMERA = 4098;
    private static final int MESSAGE_CAPTURE_SWAPCAMERA_SELF = 4099;
    private static final int MESSAGE_VIDEO_SWAPCAMERA = 4100;
    private static final int MESSAGE_VIDEO_SWAPCAMERA_SELF = 4101;
    private static final int MESSAGE_CAPTURE_PORTRAIT = 4102;
    private static final int MESSAGE_CAPTURE_PORTRAIT_SELF = 4103;
    private static final int MESSAGE_CAPTURE_LANDSCAP = 4104;
    private static final int MESSAGE_CAPTURE_LANDSCAP_SELF = 4105;
    private static final int MESSAGE_EFFECT_MOUTH_OPEN = 4112;
    private static final int MESSAGE_EFFECT_MOUTH_OPEN_SELF = 4113;
    private static final int MESSAGE_VIDEO2 = 4114;
    private static final int MESSAGE_EFFECT_WINK = 4115;
    private static final int MESSAGE_EFFECT_WINK_SELF = 4116;

    // Permission dialog types
    private static final int PERMISSION_CAMERA_FIRST_CONFIRM = 1;
    private static final int PERMISSION_STORAGE_READ_FIRST_CONFIRM = 2;
    private static final int PERMISSION_STORAGE_WRITE_FIRST_CONFIRM = 3;
    private static final int PERMISSION_MICROPHONE_FIRST_CONFIRM = 4;
    /**
     * SECOND_CONFIRM types are used once the system no longer offers a rationale, so their
     * positive button opens this app's system settings page; FIRST_CONFIRM types re-request the
     * permission directly.
     */
    private static final int PERMISSION_CAMERA_SECOND_CONFIRM = 5;
    private static final int PERMISSION_STORAGE_READ_SECOND_CONFIRM = 6;
    private static final int PERMISSION_STORAGE_WRITE_SECOND_CONFIRM = 7;
    private static final int PERMISSION_MICROPHONE_SECOND_CONFIRM = 8;

    /**
     * Shows the self-timer digit; handleMessage sets it on each tick and pulses it with
     * startPulseAnimation.
     */
    public MyRotateTextView delayTimeText = null;
    protected CameraHelper cameraHelper;
    protected CameraMenu cameraMenu;
    /**
     * Set only through setPresenter and checked for null before every use, because the activity
     * can run before a presenter is attached.
     */
    protected CameraPresenter mPresenter;
    /**
     * Created in initCamera with this activity as both context and listener. onActivityResult,
     * cancelCountdown, saveQuickPhoto and onCaptureDone reach the editor view and the capture
     * parameters through it.
     */
    private CameraController controller;
    /**
     * Created in onCreate before initCamera, so showLoadingDialog and dismissLoadingDialog only
     * find it null if they are called before that.
     */
    private LoadingDialog loadingDialog;
    private RelativeLayout delayTimeLayout = null;
    private CameraControlView cameraView;
    /**
     * Pending permission-dialog types, with the head being the one to show. showPermissionDialog
     * pushes a type to the head when it is about to show it and to the tail when another dialog is
     * already up. requestNextPermission drops entries whose permission is granted, and no type is
     * ever added twice.
     */
    private ArrayDeque<Integer> permissionQueue = new ArrayDeque<>();
    /**
     * Written by setFlashOn and by the volume-key handler, read back by isFrontCamera and sent to
     * the editor as the "volume_take" extra. While it is true, the volume keys no longer trigger
     * handleRecordCancel.
     */
    private boolean volumeTakeEnabled;
    private ImageView tipImage = null;
    private TextView tipText = null;

    private BrightnessSeekBarWrap brightnessSeekBar = null;
    private RelativeLayout brightnessLayout;
    /**
     * Toggled by getOrientation: true on entry starts a countdown, false cancels it. onFlip sets
     * it to whether a delay is configured, and handleMessage sets it back to true when the
     * countdown runs out. While it is true, isCaptureAllowed returns false.
     */
    public boolean recordingCountdown = false;
    /**
     * Seconds left on the self-timer, loaded from cameraHelper.getDelayTime() and reduced by one
     * on each MESSAGE_COUNTDOWN.
     */
    public int countdownValue = 0;
    /**
     * Height of a 4:3 preview at full screen width, set in initViews; a screen 1080 px wide gives
     * 1440. setZoomRatio sizes the tip area from it.
     */
    private int previewHeight = 0;
    private View cameraContextView;
    private View flashView;
    private RelativeLayout tipsLayout;
    private GridLine gridLine;
    private Animation fadeOutAnimation, fadeInAnimation;
    private RelativeLayout faceTipLayout;
    /**
     * True between showMenu and hideBottomBar. While it is true the volume keys are consumed with
     * no capture action.
     */
    private boolean adShown;
    private ConnectivityReceiver networkReceiver = null;
    /**
     * Last frame height seen by frameSizeListener, with -1 meaning none yet. onCameraStop, which
     * onResume also calls, sets it back to -1 so the next frame counts as a change.
     */
    private int lastFrameSize = -1;

    /**
     * Acts only when the reported height differs from lastFrameSize, is positive, the camera is
     * ready and the menu exists. If the edit icon is shown, it waits until cameraView runs the
     * task on its next frame and then 200 ms more before sending MESSAGE_CLEAR_COVER.
     */
    private final FrameSizeListener frameSizeListener = new FrameSizeListener() {
        @Override
        public void onFrameSizeChanged(int width, int height) {
            if (lastFrameSize != height && height > 0 && cameraView != null && cameraView.isCameraReady() && cameraMenu != null) {
                Log.d(TAG, "Frame size change. last=" + lastFrameSize + ", new=" + height + ", visible=" + cameraMenu.isEditIconShown());
                lastFrameSize = height;
                if (cameraMenu.isEditIconShown()) {
                    cameraView.runOnNextFrame(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CLEAR_COVER, 200);
                        }
                    });
                }
            }
        }
    };
    /**
     * 亮度调节相关
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            Animation alpha = new AlphaAnimation(1f, 0f);
            alpha.setDuration(500);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);
            animationSet.setFillEnabled(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    brightnessLayout.setVisibility(View.GONE);
                }
            });
            brightnessLayout.startAnimation(animationSet);
        }
    };
    /**
     * While this is true, the fade-in and fade-out listeners restart each other, so the mouth and
     * wink tips pulse. releaseResources and hideMouthTipRunnable set it to false to end the loop.
     */
    private boolean tipAnimating = false;
    /**
     * lastTipState is the state most recently passed to showTipForState, and currentTipState is
     * the tip actually on screen. Their starting negative values match no state constant, so the
     * first state of any kind is handled; showBottomBar puts them back.
     */
    private int lastTipState = -4097;
    private int currentTipState = -4098;
    /**
     * Posted 10 s after a mouth-open or wink tip appears. It clears tipAnimating before
     * clearAnimation, so no fade end that arrives later restarts the pulse, and then hides the
     * layout.
     */
    private Runnable hideMouthTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipsLayout.getVisibility() == View.VISIBLE) {
                tipAnimating = false;
                tipsLayout.clearAnimation();
                tipsLayout.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Whether the network change BroadcastReceiver is registered
     */
    boolean receiverRegistered = false;
    private Dialog permissionDialog = null;
    private Dialog changeNetworkDialog;
    /**
     * collagePaths and collageKey hold the last arguments passed to setStickerList or
     * setFilterList, so onCameraReady can reopen the same editor with the same files after a
     * retake request.
     */
    private String[] collagePaths = null;
    private String collageKey = null;
    /**
     * Retake counters sent as "key_retake_count". Each one rises only when a launch follows a
     * retake requested by the same editor, and both go back to 0 when a collage or video flow
     * finishes.
     */
    private int collageRetakeCount = 0;
    private int videoRetakeCount = 0;
    /**
     * -1 when no retake is pending. Otherwise it holds REQUEST_CODE_COLLAGE or
     * REQUEST_CODE_TEMP_VIDEO, set by onActivityResult when the editor returns a "replace" index,
     * and tells onCameraReady which editor to reopen.
     */
    private int pendingCollageRequest = -1;

    /**
     * A finishing activity or a dialog not yet created both count as not showing, so callers never
     * dismiss a dialog on a dying window.
     */
    private boolean isLoadingDialogShowing() {
        return !isFinishing() && loadingDialog != null && loadingDialog.isShowing();
    }

    private Dialog deleteDialog;
    /**
     * Bound as method references in getDeleteDialog, so deleteDialog is already set whenever these
     * handlers run. Confirm also refreshes the menu's sticker list.
     */
    private void onDeleteConfirmClick(View view) {
        deleteDialog.dismiss();
        getCameraMenu().refreshStickers();
    }
    private void onDeleteCancelClick(View view) {
        deleteDialog.dismiss();
    }

    private Dialog downloadDialog;

    /**
     * 广告加载
     */
    private void loadAds() {
        if (SnapConfig.getInstance().isPaidUser()) {
            return;
        }

        MaxInterstitialAdManager.INSTANCE
                .load(this);

        AppAdManger.getInstance().loadNativeAd(this, null, 911);

        if (!SnapConfig.getInstance().isRecommendStickerVideoShowing()) {
            MaxVideoAdManager.INSTANCE.load(this);

            if (MaxVideoAdManager.INSTANCE.isLoading(this)){
                Analytics.logEvent(this, "ad_camera_gift_rv_loading");
            }

            MaxVideoAdManager.INSTANCE.setListener ( ( videoAdManager) -> {
                videoAdManager.onVideoAdLoadFailed( (errorCode) -> {
                    if (errorCode==204){
                        Analytics.logEvent(getContext(), "ad_camera_gift_rv_no_fill");
                    }
                    return null;
                });
                return null;
            });


        }
    }

    /**
     * 冷启动时间
     */
    private void reportColdStart() {
        if (AppSettings.cache != null) {
            Analytics.logEvent(getApplicationContext(), "cold_start", AppSettings.cache);
            AppSettings.cache.keySet();
            AppSettings.cache = null;
        }
    }

    /**
     * 选择图片裁切美化
     */
    private void openGalleryForCut() {
        GalleryBuilder<PhotoInfo> gallery = GalleryBuilder.create(1);
        gallery.setOnPhotoSelectListener(new OnPhotoSelectListener<PhotoInfo>() {
            @Override
            public Intent onPhotoSelected(PhotoInfo data) {
                if (data != null) {
                    Uri srcUri = Uri.fromFile(new File(data.getPath()));
                    Router.getInstance().build("cut").setData(srcUri).exec(CameraActivity.this);
                }
                return null;
            }
        });
        gallery.setExtras(null);
        gallery.start(this, GalleryActivityExtend.class);
    }

    /**
     * 推送参数处理
     */
    private void handlePushIntent(Intent intent) {
        if (handleDeeplinkSticker(intent)) {
            return;
        }
        String pushFlag = intent.getStringExtra("processor");
        if (!TextUtils.isEmpty(pushFlag)) {
            Analytics.logEvent(CameraActivity.this, "key_push_click_erp");
        } else {
            Analytics.logEvent(CameraActivity.this, "key_push_click_firebase");
        }

        // 推送解析
        PushHandler.getInstance().handleIntent(getApplicationContext(), intent);
    }

    /**
     * 延迟隐藏亮度调节条
     */
    private void scheduleHideBrightness() {
        mHandler.removeCallbacks(hideTipsRunnable);
        mHandler.postDelayed(hideTipsRunnable, 2000);
    }

    /**
     * 隐私政策同意
     */
    private boolean showPrivacyPolicyIfNeeded() {
        if (!AppSettings.isPrivacyPolicyShown()) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_agree_privacy_policy);
            View view = stub.inflate();
            FrameLayout flEmptyBackground = (FrameLayout) view.findViewById(R.id.fl_empty_background);
            FrameLayout flBottomBackground = (FrameLayout) view.findViewById(R.id.fl_bottom_background);
            LinearLayout llAgreePP = (LinearLayout) view.findViewById(R.id.ll_agree_privacy_policy);
            TextView tvPP = (TextView) view.findViewById(R.id.tv_privacy_policy);
            TextView tvToS = (TextView) view.findViewById(R.id.tv_terms_of_service);
            // These empty listeners make the backgrounds clickable, so taps on them are consumed
            // instead of reaching the camera views under the overlay.
            flEmptyBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            flBottomBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            llAgreePP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.markPrivacyPolicyShown();
                    // After inflation, setVisibility on the ViewStub applies to the inflated
                    // layout, which is how the overlay is hidden here and shown below.
                    stub.setVisibility(View.GONE);
                    showPermissionSettingsDialog();
                }
            });
            tvPP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.str_login_privacypolicy_privacypolicye);
                    String url = "http://res.policy.example/aboutus/policy/policy.SnapFX.html";
                    WebViewActivity.launch(CameraActivity.this, title, url, REQUEST_CODE_PRIVACY_POLICY);
                }
            });
            tvToS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.str_login_privacypolicy_termsofuse);
                    String url = "http://res.policy.example/aboutus/service/service.SnapFX.html";
                    WebViewActivity.launch(CameraActivity.this, title, url, REQUEST_CODE_PRIVACY_POLICY);
                }
            });

            stub.setVisibility(View.VISIBLE);

            return true;
        }

        return false;
    }

    /**
     * 权限说明弹窗
     */
    private void showPermissionDialog(int permissionType) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            if (!permissionQueue.contains(permissionType)) {
                permissionQueue.offer(permissionType);
            }
            return;
        }
        if (!permissionQueue.contains(permissionType)) {
            permissionQueue.addFirst(permissionType);
        }
        // Second-confirm types leave the title null and use "OK" and "Settings" button labels
        // instead of deny and allow.
        String title = null;
        String message = null;
        String okText = null;
        String cancelText = null;
        switch (permissionType) {
            case PERMISSION_STORAGE_WRITE_FIRST_CONFIRM:
            case PERMISSION_STORAGE_READ_FIRST_CONFIRM:
                title = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_storage);
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_storage_reason);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_deny);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_allow);
                break;
            case PERMISSION_CAMERA_FIRST_CONFIRM:
                title = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_camera);
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_camera_reason);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_deny);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_allow);
                break;
            case PERMISSION_MICROPHONE_FIRST_CONFIRM:
                title = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_microphone);
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_ask_microphone_reason);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_deny);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_allow);
                break;
            case PERMISSION_CAMERA_SECOND_CONFIRM:
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_secondary_confirm_camera);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_ok);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_settings);
                break;
            case PERMISSION_STORAGE_WRITE_SECOND_CONFIRM:
            case PERMISSION_STORAGE_READ_SECOND_CONFIRM:
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_secondary_confirm_storage);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_ok);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_settings);
                break;
            case PERMISSION_MICROPHONE_SECOND_CONFIRM:
                message = DensityUtil.getString(CameraActivity.this, R.string.snap_permission_secondary_confirm_microphone);
                cancelText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_ok);
                okText = DensityUtil.getString(CameraActivity.this, R.string.snap_text_settings);
                break;
            default:
                break;
        }
        permissionDialog = AdvancedEditDialogs.createPermissionDialog(this, title, message, okText, cancelText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        switch (permissionType) {
                            case PERMISSION_CAMERA_FIRST_CONFIRM:
                                PermissionUtil.requestCamera(CameraActivity.this);
                                break;
                            case PERMISSION_STORAGE_READ_FIRST_CONFIRM: {
                                PermissionUtil.requestReadStorage(CameraActivity.this);
                                break;
                            }
                            case PERMISSION_STORAGE_WRITE_FIRST_CONFIRM: {
                                PermissionUtil.requestWriteStorage(CameraActivity.this);
                                break;
                            }
                            case PERMISSION_MICROPHONE_FIRST_CONFIRM:
                                PermissionUtil.requestMicrophone(CameraActivity.this);
                                break;
                            case PERMISSION_CAMERA_SECOND_CONFIRM:
                            case PERMISSION_STORAGE_READ_SECOND_CONFIRM:
                            case PERMISSION_STORAGE_WRITE_SECOND_CONFIRM:
                            case PERMISSION_MICROPHONE_SECOND_CONFIRM: {
                                openAppSettings(CameraActivity.this);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Denying camera or storage ends the screen through finish(); denying the
                        // microphone only closes the dialog.
                        permissionDialog.dismiss();
                        switch (permissionType) {
                            case PERMISSION_MICROPHONE_FIRST_CONFIRM:
                            case PERMISSION_MICROPHONE_SECOND_CONFIRM:
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                });
        // Back presses and outside taps cannot dismiss the dialog, so one of its two buttons
        // always decides what happens next.
        permissionDialog.setCancelable(false);
    }

    /**
     * Walks the queue from its head, dropping each type whose permission is already granted, and
     * shows a dialog for the first one still missing. For example, the queue [camera, storage]
     * with camera just granted drops camera and shows the storage dialog. An empty queue, or one
     * that empties while skipping, shows nothing.
     */
    private void requestNextPermission() {
        if (!permissionQueue.isEmpty()) {
            int permissionType = permissionQueue.peek().intValue();
            String authority = PermissionUtil.getPermission(permissionType);
            while (PermissionUtil.hasPermission(this, authority)) {
                permissionQueue.poll();
                if (permissionQueue.isEmpty()) {
                    break;
                }
                permissionType = permissionQueue.peek().intValue();
                authority = PermissionUtil.getPermission(permissionType);
            }
            if (!permissionQueue.isEmpty()) {
                showPermissionDialog(permissionType);
            }
        }
    }

    /**
     * "One-key download" dialog
     */
    private void showDownloadStickerDialog(final int stickerId) {
        TextView messageText = (TextView) getDownloadDialog().findViewById(R.id.alter_dialog_main_text);
        boolean isWifiConnected = NetworkUtils.isWifiConnected(getApplicationContext());
        if (isWifiConnected) {
            messageText.setText(R.string.dialog_onekey_download_sticker_msg);
        } else {
            messageText.setText(R.string.dialog_onekey_no_wifi_download_sticker_msg);
        }
        getDownloadDialog().findViewById(R.id.back_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDownloadDialog().dismiss();
                getCameraMenu().setStickerIndex(stickerId);
            }
        });
        getDownloadDialog().findViewById(R.id.back_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDownloadDialog().dismiss();
            }
        });
        getDownloadDialog().show();
    }

    /**
     * The animator is stored in the view's tag the first time, so each countdown tick restarts the
     * same 800 ms pulse (scale 1 to 1.5, alpha 1 to 0.1) instead of creating a new one. Nothing
     * else may be put in this view's tag, or the cast fails.
     */
    private void startPulseAnimation(View view) {

        ObjectAnimator pulseAnimator;
        if (view.getTag() != null) {
            pulseAnimator = (ObjectAnimator) view.getTag();
        } else {
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f),
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.1f));
            pulseAnimator.setInterpolator(new AccelerateInterpolator());
            pulseAnimator.setDuration(800);
            view.setTag(pulseAnimator);
        }
        pulseAnimator.start();
    }

    /**
     * Returns false when the intent has no "deeplink_sticker" extra or no presenter is attached
     * yet, so the caller treats the intent as a push.
     */
    private boolean handleDeeplinkSticker(Intent intent) {
        SpecialSticker sticker = intent.getParcelableExtra("deeplink_sticker");
        if (sticker != null && mPresenter != null) {
            mPresenter.applyDeeplinkSticker(sticker);
            return true;
        }

        return false;
    }

    /**
     * Removes pending ticks, reloads countdownValue from the configured delay, clears the helper's
     * counting flag, cancels the menu's recording state, hides the timer and resets the editor's
     * collage. onPause calls it every time, so no countdown tick can fire while the screen is
     * paused.
     */
    private void cancelCountdown() {
        mHandler.removeMessages(MESSAGE_COUNTDOWN);
        delayTimeText.setText("" + countdownValue);
        countdownValue = cameraHelper.getDelayTime();
        cameraHelper.setCountingDown(false);
        getCameraMenu().cancelRecording();
        delayTimeLayout.setVisibility(View.GONE);
        controller.getEditorView().resetCollage();
    }

    /**
     * Opens the system app-details page for this package; FLAG_ACTIVITY_NEW_TASK starts settings
     * in a task of its own.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Built on first use; the confirm and cancel buttons go to onDeleteConfirmClick and
     * onDeleteCancelClick.
     */
    private Dialog getDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = AdvancedEditDialogs.createConfirmDialog(this, getString(R.string.dialog_delect_sticker_msg), getString(R.string.delete), getString(com.tapjoy.sdk.R.string.cancel), this::onDeleteConfirmClick, this::onDeleteCancelClick);
        }
        return deleteDialog;
    }

    /**
     * Built once. Confirm calls releaseStickers on the menu. ConnectivityReceiver shows this
     * dialog after it resumes waiting downloads.
     */
    private Dialog getChangeNetworkDialog() {
        if (changeNetworkDialog == null) {
            changeNetworkDialog = createAlertDialog(R.string.change_network_type, R.string.download);
            changeNetworkDialog.findViewById(R.id.back_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNetworkDialog.dismiss();
                    getCameraMenu().releaseStickers();
                }
            });
            changeNetworkDialog.findViewById(R.id.back_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNetworkDialog.dismiss();
                }
            });
        }
        return changeNetworkDialog;
    }

    /**
     * Builds a dialog from the shared dialog_common layout with the given message and confirm
     * label; callers attach their own button listeners. API 21 and above get ripple backgrounds,
     * older versions a selector drawable.
     */
    private Dialog createAlertDialog(int textRes, int confirmRes) {
        Dialog dialog = new Dialog(this, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_common);
        TextView messageText = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        messageText.setText(textRes);
        TextView confirmText = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        confirmText.setText(confirmRes);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.ripple_bg);
        } else {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.dialog_text_black_selector);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.dialog_text_black_selector);
        }
        return dialog;
    }

    /**
     * The message set here is replaced by showDownloadStickerDialog before each show, depending on
     * Wi-Fi.
     */
    private Dialog getDownloadDialog() {
        if (null == downloadDialog) {
            downloadDialog = createAlertDialog(R.string.dialog_onekey_download_sticker_msg, R.string.sure);
        }
        return downloadDialog;
    }

    @Override
    protected void jsWorkDir_Init() {
        long t1 = System.currentTimeMillis();
        WorkDirUtils.init(getApplicationContext());
        long t2 = System.currentTimeMillis() - t1;
        String jsStartTime = (t2 / 100) + "";
        LogUtils.debug("tag_clod_start", "jsWorkDir init time = " + t2 + "  >>>> format " + jsStartTime);
        if (AppSettings.cache != null) {
            AppSettings.cache.put("jsworkdir_init_time", jsStartTime);
        }
    }

    @Override
    public View getPreviewView() {
        return cameraContextView;
    }

    @Override
    public void hideGuide() {
        String jump_url = RemoteConfigManager.getInstance().getString("js_activity_jump_url", "");
        LogUtils.debug("CameraActivity", "活动链接 : " + jump_url);
        if (!TextUtils.isEmpty(jump_url) && jump_url.startsWith("http")) {
            EventsWebActivity.launch(CameraActivity.this, jump_url + "?lang=" + Locale.getDefault().getLanguage());
        }
    }

    @Override
    public void changeAppBrightness(int brightness) {
        LogUtils.debug("bright", "changeAppBrightness  " + brightness);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (brightness == -1) {
            attributes.screenBrightness = -1.0f;
        } else {
            attributes.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(attributes);
    }

    /**
     * Links the two fades so the end of each starts the other while tipAnimating is true, which
     * makes the mouth and wink tips pulse until the flag is cleared. clearOverlay calls this after
     * initViews.
     */
    protected void initAnimations() {
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tipAnimating) {
                    tipsLayout.startAnimation(fadeOutAnimation);
                }
            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tipAnimating) {
                    tipsLayout.startAnimation(fadeInAnimation);
                }
            }
        });
    }

    /**
     * 镜头相关UI初始化
     */
    protected void initViews() {
        cameraContextView = findViewById(R.id.camera_context_view);

        TextView tv_mode = findViewById(R.id.tv_mode);
        FocusRenderView focusRenderView = findViewById(R.id.focus_view);
        cameraView = findViewById(R.id.surface_layout);
        cameraView.setDebugMode(true);
        cameraView.setLogLevel(LogLevel.DEBUG);
        cameraView.setCameraId(cameraHelper.getCameraId());
        cameraView.setFocusView(focusRenderView);
        cameraView.setCaptureMode(AppSettings.isHdQuality() ? CaptureMode.CAPTURE_MODE_NORMAL : CaptureMode.CAPTURE_MODE_SCREEN);
        cameraView.setViewHeightProvider(new BooleanCallback<Integer>() {
            @Override
            public Integer get() {
                return SnapConfig.getInstance().viewHeight;
            }
        });
        cameraView.setFrameSizeCallback(frameSizeListener);
        gridLine = findViewById(R.id.camera_gridline);
        if (gridLine != null) {
            gridLine.setVisibility(AppSettings.isCameraGridlineShow() ? View.VISIBLE : View.GONE);
        }

        flashView = findViewById(R.id.flash_view);
        delayTimeLayout = (RelativeLayout) findViewById(R.id.rl_delaytime_root);
        delayTimeText = (MyRotateTextView) findViewById(R.id.delay_time);
        tipsLayout = (RelativeLayout) findViewById(R.id.image_tips_rl);
        faceTipLayout = (RelativeLayout) findViewById(R.id.rl_face_tip);
        tipImage = (ImageView) findViewById(R.id.iv_camera_tip);
        tipText = (TextView) findViewById(R.id.tv_camera_tip);
        cameraMenu = (CameraMenu) findViewById(R.id.menu_camera);
        previewHeight = (int) (SnapConfig.getInstance().screenWidth * 4 * 1.f / 3);
        setZoomRatio(1.7777778f);

        brightnessLayout = (RelativeLayout) findViewById(R.id.sb_changed_bright_rl);
        brightnessSeekBar = findViewById(R.id.sb_changed_bright);
        brightnessSeekBar.setOnBrightNessChangedListener(new BrightnessSeekBarWrap.OnBrightnessChangedListener() {

            @Override
            public void onDragEnd() {
                Analytics.logEvent(CameraActivity.this.getApplicationContext(), "preview_brightness_click");
            }

            @Override
            public void onBrightnessChanged(float progress) {
                if (mPresenter != null) {
                    mPresenter.getController().getEditorView().setVolume(progress);
                }
                scheduleHideBrightness();
            }
        });
    }


    @Override
    public int getOrientation() {
        if (recordingCountdown) {
            countdownValue = cameraHelper.getDelayTime();
            mHandler.sendEmptyMessage(MESSAGE_COUNTDOWN);
            cameraHelper.setCountingDown(true);
            getCameraMenu().showRecordCancel();
        } else {
            cancelCountdown();
        }
        recordingCountdown = !recordingCountdown;
        return 0;
    }

    /**
     * True only while the helper reports recording and recordingCountdown is false. onBackPressed
     * and the volume keys use it to choose between cancelling a capture and their other handling.
     */
    protected boolean isCaptureAllowed() {
        return cameraHelper != null && cameraHelper.isRecording() && !recordingCountdown;
    }

    @Override
    public void releaseResources() {
        if (faceTipLayout != null) {
            faceTipLayout.clearAnimation();
        }
        tipAnimating = false;
        if (tipsLayout != null) {
            tipsLayout.clearAnimation();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(hideMouthTipRunnable);
        }
    }

    @Override
    public void setShutterEnabled(boolean enabled) {
        if (gridLine != null) {
            gridLine.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideBottomBar() {
        adShown = false;
    }

    @Override
    public void showBottomBar() {
        tipsLayout.setVisibility(View.INVISIBLE);
        lastTipState = -4097;
        currentTipState = -4098;
    }

    @Override
    public void restartPreview() {
        if (currentTipState == MESSAGE_VIDEO2 && tipsLayout.getVisibility() == View.VISIBLE) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CameraControlView getControlView() {
        return cameraView;
    }

    /**
     * 相机初始化
     */
    protected void initCamera() {
        cameraHelper = CameraHelper.getInstance(getApplicationContext());

        mConfig.viewHeight = mConfig.screenHeight;
        cameraHelper.setFlashMode(0);
        cameraHelper.setDelayIndex(0);
        cameraHelper.setCameraFacing(1);
        cameraHelper.setRecording(false);

        mConfig.saveLong("last_enter_time", System.currentTimeMillis());

        DisplayMetrics curMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(curMetrics);
        setContentView(R.layout.activity_camera);

        hideNavigationBar();
        if (!showPrivacyPolicyIfNeeded()) {
            checkPermissions(false);
        }

        controller = new CameraController(this, this);

        if (null != mPresenter) {
            mPresenter.start();
        }

        handlePushIntent(getIntent());
    }

    @Override
    public void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 快速保存图片
     */
    public boolean saveQuickPhoto(String filename) {

        if (!AppSettings.isQuickSaveSet() || controller.getEditorView().isCollageMode()) {
            return false;
        }
        final String sourcePath = filename;
        final long timeStamp = System.currentTimeMillis();
        final String jpgPath = AppSettings.getEffectJpgPath(timeStamp);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(jpgPath)) {
                        AppSettings.copyFile(sourcePath, jpgPath);
                        if (Build.VERSION.SDK_INT <= 29) {
                            MediaStoreHelper.insertImage(jpgPath, timeStamp, 0, 0L, null, CameraActivity.this.getContentResolver());
                        }
                        CameraActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File file = new File(jpgPath);
                                Uri contentUri = Uri.fromFile(file);
                                broadcastIntent.setData(contentUri);
                                sendBroadcast(broadcastIntent);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.error("PicEditControl", "保存图片出错!!!");
                    e.printStackTrace();
                } finally {
                    dismissLoadingDialog();
                }

            }
        }, "QuickSaveSaveThread").start();
        cameraView.resumePreview();
        cameraView.resetRender();
        cameraView.clearCapture();
        getCameraMenu().getRecordButton().reset();
        getCameraMenu().showCameraMenu(true);
        getCameraMenu().enableMenusAfterRecord();
        setFlashOn(false);
        return true;
    }

    @Override
    public void setZoomRatio(float ratio) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int topMargin = DensityUtil.dp2px(this, 65);
        SnapConfig config = SnapConfig.getInstance();
        int screenHeight = config.screenHeight;
        int screenWidth = config.screenWidth;
        int displayRatio;
        if (screenHeight / screenWidth < 2 && screenWidth / screenHeight < 2) {
            displayRatio = 0;
        } else {
            displayRatio = 1;
        }
        if (ratio == 1.0f) {
            if (displayRatio != 0) {
                topMargin = config.viewHeight - DensityUtil.dp2px(this, 230) - config.screenWidth;
            }
            layoutParams.topMargin = topMargin;
            layoutParams.height = config.screenWidth;
        } else if (ratio == 1.3333334f) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topMargin = DensityUtil.dp2px(this, 25);
            if (displayRatio != 0) {
                topMargin = config.viewHeight - DensityUtil.dp2px(this, 188) - previewHeight;
            }
            layoutParams.topMargin = topMargin;
            layoutParams.height = previewHeight - DensityUtil.dp2px(this, 65);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = topMargin;
            layoutParams.height = previewHeight - DensityUtil.dp2px(this, 65);
        }
        tipsLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setStickerList(String[] paths, String folder) {
        if (null != mPresenter) {
            mPresenter.prepareCapture(false, false);
        }

        if (pendingCollageRequest == REQUEST_CODE_COLLAGE) {
            collageRetakeCount++;
        }

        collagePaths = paths;
        collageKey = folder;

        // gotoPhotoCollageActivity.
        Intent it = new Intent(this, PhotoCollageActivity.class);
        it.putExtra("key_collage_paths", collagePaths);
        it.putExtra("key_collage", collageKey);
        it.putExtra("key_retake_count", collageRetakeCount);
        startActivityForResult(it, REQUEST_CODE_COLLAGE);
    }

    protected void requestAudioPermission() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord audioRecord = null;
                try {
                    // getMinBufferSize returns a size in bytes; that same number sizes the short
                    // buffer and the read.
                    int recBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
                    short[] buffer = new short[recBufSize];
                    audioRecord.startRecording();
                    int readSize = audioRecord.read(buffer, 0, recBufSize);
                    if (readSize <= 0) {
                        LogUtils.error("CameraActivity", "未获得录音权限\n请到系统设置修改");
                    }
                    audioRecord.stop();
                } catch (Exception e) {
                    LogUtils.error("CameraActivity", e.toString());
                } finally {
                    if (audioRecord != null) {
                        try {
                            audioRecord.release();
                        } catch (Exception e) {
                            LogUtils.error("CameraActivity", "record release error !!!");
                        }
                    }
                }
            }
        }, "RequestAudioPermissionThread").start();
    }

    @Override
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Requests the missing runtime permissions and, on versions below LOLLIPOP_MR1, also runs the
     * recording probe in requestAudioPermission.
     */
    protected void checkPermissions(boolean doCheck) {
        requestCameraPermissions(doCheck);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestAudioPermission();
        }
    }

    @Override
    public void setPresenter(CameraPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isFrontCamera() {
        return volumeTakeEnabled;
    }

    @Override
    public void setFlashOn(boolean flashOn) {
        volumeTakeEnabled = flashOn;
    }

    /**
     * Reached from the privacy overlay's agree button; the guide's button closes it and runs
     * checkPermissions(true).
     */
    public void showPermissionSettingsDialog() {
        DialogUtils.showPermissionGuide(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkPermissions(true);
            }
        });
    }

    @Override
    public void onCameraReady() {
        if (pendingCollageRequest == REQUEST_CODE_COLLAGE) {
            setStickerList(collagePaths, collageKey);
        } else if (pendingCollageRequest == REQUEST_CODE_TEMP_VIDEO) {
            setFilterList(collagePaths, collageKey);
        }
    }

    @Override
    public void onCameraStop() {
        lastFrameSize = -1;
    }

    @Override
    public void setMode(int mode) {
        if (currentTipState == MESSAGE_VIDEO2) {
            if (mode == 1) {
                currentTipState = -4098;
            } else if (mode == 0 || mode == 2 || mode == 3) {
                if (tipsLayout != null) {
                    tipsLayout.clearAnimation();
                    if (tipsLayout.getVisibility() == View.VISIBLE) {
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void showTipForState(int state) {
        if (state == lastTipState || currentTipState == state) {
            return;
        }
        // The face tip appears only until it has been seen once. After 500 ms it animates if it is
        // still current, and the next NO_FACE state hides it and records it as seen.
        if (state == MESSAGE_CAPTURE_FACE_FOUND) {
            currentTipState = state;
            releaseResources();
            tipImage.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.INVISIBLE);
            if (!AppSettings.isFaceShown()) {
                faceTipLayout.setVisibility(View.VISIBLE);
                DensityUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTipState != MESSAGE_CAPTURE_FACE_FOUND) {
                            return;
                        }
                        Animation faceLayoutAnima = AnimationUtils.loadAnimation(CameraActivity.this,
                                R.anim.recommend_sticker_alpha);
                        faceTipLayout.startAnimation(faceLayoutAnima);
                    }

                }, 500L);
                if (tipsLayout.getVisibility() != View.VISIBLE) {
                    tipsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                faceTipLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            }
        } else if (state == MESSAGE_CAPTURE_NO_FACE) {
            // Only a face tip that was actually current marks itself as seen; a NO_FACE state at
            // any other time just hides the face layout.
            if (currentTipState == MESSAGE_CAPTURE_FACE_FOUND) {
                currentTipState = -4098;
                tipsLayout.setVisibility(View.GONE);
                AppSettings.markFaceShown();
            }
            faceTipLayout.setVisibility(View.GONE);
            tipImage.clearAnimation();
        } else {
            switch (state) {
                case MESSAGE_CAPTURE_SWAPCAMERA:
                    currentTipState = state;
                    releaseResources();
                    if (tipImage.getVisibility() != View.VISIBLE) {
                        tipImage.setVisibility(View.VISIBLE);
                    }
                    tipImage.setImageResource(R.drawable.swap_camera_tips);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.swap_front_camera_tip);
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                    }

                    // The delayed hide checks both the state and the visibility, so a newer tip
                    // shown in the meantime is not hidden by this older timer.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTipState == MESSAGE_CAPTURE_SWAPCAMERA && tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 10000L);
                    break;
                case MESSAGE_CAPTURE_SWAPCAMERA_SELF:
                    if (currentTipState == MESSAGE_CAPTURE_SWAPCAMERA && tipsLayout.getVisibility() == View.VISIBLE) {
                        currentTipState = -4098;
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_VIDEO_SWAPCAMERA:
                    currentTipState = state;
                    releaseResources();
                    if (tipImage.getVisibility() != View.VISIBLE) {
                        tipImage.setVisibility(View.VISIBLE);
                    }
                    tipImage.setImageResource(R.drawable.swap_camera_tips);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.swap_rear_camera_tip);
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTipState == MESSAGE_VIDEO_SWAPCAMERA && tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 10000L);
                    break;
                case MESSAGE_VIDEO_SWAPCAMERA_SELF:
                    if (currentTipState == MESSAGE_VIDEO_SWAPCAMERA && tipsLayout.getVisibility() == View.VISIBLE) {
                        currentTipState = -4098;
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_CAPTURE_PORTRAIT:
                    currentTipState = state;
                    releaseResources();
                    if (tipImage.getVisibility() != View.VISIBLE) {
                        tipImage.setVisibility(View.VISIBLE);
                    }
                    tipImage.setImageResource(R.drawable.portrait_tips);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.portraint_tip);
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTipState == MESSAGE_CAPTURE_PORTRAIT && tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 10000L);
                    break;
                case MESSAGE_CAPTURE_PORTRAIT_SELF:
                    if (currentTipState == MESSAGE_CAPTURE_PORTRAIT) {
                        currentTipState = -4098;
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_CAPTURE_LANDSCAP:
                    currentTipState = state;
                    releaseResources();
                    if (tipImage.getVisibility() != View.VISIBLE) {
                        tipImage.setVisibility(View.VISIBLE);
                    }
                    tipImage.setImageResource(R.drawable.landscap_tips);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.landscap_tip);
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTipState == MESSAGE_CAPTURE_LANDSCAP && tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 10000L);
                    break;
                case MESSAGE_CAPTURE_LANDSCAP_SELF:
                    if (currentTipState == MESSAGE_CAPTURE_LANDSCAP) {
                        currentTipState = -4098;
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_EFFECT_MOUTH_OPEN:
                    currentTipState = state;
                    releaseResources();
                    tipImage.setVisibility(View.INVISIBLE);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.mouth_open_tip);
                    // The pulse starts only when the layout was hidden before; if it was already
                    // visible, the text changes and no new fade loop starts.
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        tipAnimating = true;
                        tipsLayout.startAnimation(fadeOutAnimation);
                    }

                    if (currentTipState == MESSAGE_EFFECT_MOUTH_OPEN) {
                        mHandler.postDelayed(hideMouthTipRunnable, 10000L);
                    }
                    break;
                case MESSAGE_EFFECT_MOUTH_OPEN_SELF:
                    if (currentTipState == MESSAGE_EFFECT_MOUTH_OPEN) {
                        releaseResources();
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_EFFECT_WINK:
                    currentTipState = state;
                    releaseResources();
                    tipImage.setVisibility(View.INVISIBLE);
                    if (tipText.getVisibility() != View.VISIBLE) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    tipText.setText(R.string.wink_tip);
                    if (tipsLayout.getVisibility() != View.VISIBLE) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        tipAnimating = true;
                        tipsLayout.startAnimation(fadeOutAnimation);
                    }
                    if (currentTipState == MESSAGE_EFFECT_WINK) {
                        mHandler.postDelayed(hideMouthTipRunnable, 10000L);
                    }
                    break;
                case MESSAGE_EFFECT_WINK_SELF:
                    if (currentTipState == MESSAGE_EFFECT_WINK) {
                        releaseResources();
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MESSAGE_VIDEO2:
                    // The video tip appears only in menu style 1. In styles 0, 2 and 3 this state
                    // hides any visible tip instead and leaves currentTipState unchanged.
                    if (cameraMenu != null && cameraMenu.getStyle() == 1) {
                        currentTipState = state;
                        releaseResources();
                        if (tipImage.getVisibility() != View.VISIBLE) {
                            tipImage.setVisibility(View.VISIBLE);
                        }
                        tipImage.setImageResource(R.drawable.video_tips);
                        if (tipText.getVisibility() != View.VISIBLE) {
                            tipText.setVisibility(View.VISIBLE);
                        }
                        tipText.setText(R.string.video_tip);
                        if (tipsLayout.getVisibility() != View.VISIBLE) {
                            tipsLayout.setVisibility(View.VISIBLE);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (currentTipState == MESSAGE_VIDEO2 && tipsLayout.getVisibility() == View.VISIBLE) {
                                    tipsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 10000L);
                    } else if (cameraMenu != null && (cameraMenu.getStyle() == 0
                            || cameraMenu.getStyle() == 2
                            || cameraMenu.getStyle() == 3) && tipsLayout.getVisibility() == View.VISIBLE) {
                        tipsLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
        lastTipState = state;
    }

    @Override
    public void onFlip() {
        recordingCountdown = cameraHelper.getDelayTime() > 0;
    }

    @Override
    public void finish() {
        EventBus.getDefault().post("show_home_interstitial_ad");
        super.finish();
    }

    @Override
    public void refreshUi() { onBackPressed(); }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_COUNTDOWN:
                if (countdownValue > 0) {
                    delayTimeLayout.setVisibility(View.VISIBLE);
                    delayTimeText.setText(countdownValue + "");
                    startPulseAnimation(delayTimeText);
                    cameraHelper.setCountingDown(true);
                    --countdownValue;
                    mHandler.sendEmptyMessageDelayed(MESSAGE_COUNTDOWN, 1000);
                } else {
                    if (countdownValue == 0 && null != mPresenter) {
                        mPresenter.onCountdownFinished();
                    }
                    recordingCountdown = true;
                    cameraHelper.setCountingDown(false);
                    delayTimeLayout.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_CLEAR_COVER:
                // The cover stays if the edit icon disappeared during the 200 ms delay.
                if (cameraMenu != null && cameraMenu.isEditIconShown()) {
                    Log.e(TAG, "Cover hide!");
                    cameraMenu.showCoverDelayed(false, 0);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void setPreviewRect(RectF drawRectF) {
        if(gridLine != null && drawRectF != null) {
            gridLine.setDrawBounds(drawRectF);
        }
    }

    @Override
    public void setFocusPoint(float x, float y) {
        if (cameraView.focusAt(x, y)) {
            // A fade still running ends first, so its end does not hide the bar shown here.
            brightnessLayout.clearAnimation();
            brightnessLayout.setVisibility(View.VISIBLE);
            scheduleHideBrightness();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int replaceCollage = -1;
        int collageIndex = 0;
        switch (requestCode) {
            case REQUEST_CODE_TEMP_VIDEO: {
                Log.v(TAG, "REQUEST_CODE_COLLAGE");
                if (resultCode == RESULT_OK && data != null) {
                    replaceCollage = data.getIntExtra("replace", -1);
                }
                if (replaceCollage > -1) {
                    // 重拍.
                    pendingCollageRequest = REQUEST_CODE_TEMP_VIDEO;
                    collageIndex = replaceCollage;
                } else {
                    // Finish collage.
                    pendingCollageRequest = -1;
                    this.videoRetakeCount = 0;
                    this.collageRetakeCount = 0;
                    controller.getEditorView().stopPreview();
                }
                if (controller != null) {
                    controller.getEditorView().setFlash(collageIndex, replaceCollage > -1);
                }
                getCameraMenu().setCollageIndex(collageIndex);
                break;
            }
            case REQUEST_CODE_COLLAGE: {
                Log.v(TAG, "REQUEST_CODE_COLLAGE");
                if (resultCode == RESULT_OK && data != null) {
                    replaceCollage = data.getIntExtra("replace", -1);
                }
                if (replaceCollage > -1) { // 重拍.
                    pendingCollageRequest = REQUEST_CODE_COLLAGE;
                    collageIndex = replaceCollage;
                } else { // Finish collage.
                    pendingCollageRequest = -1;
                    this.videoRetakeCount = 0;
                    this.collageRetakeCount = 0;
                    controller.getEditorView().resetFilter();
                }
                if (controller != null) {
                    controller.getEditorView().setFlash(collageIndex, replaceCollage > -1);
                }
                getCameraMenu().setCollageIndex(collageIndex);
                break;
            }
            case REQUEST_CODE_OPENCUT:
                if (resultCode == RESULT_OK) {
                    // An OK result for REQUEST_CODE_OPENCUT opens the single-photo picker for
                    // cutting again.
                    openGalleryForCut();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

        // A "toback" extra that names another activity class passes through this screen: the
        // result is handed up unchanged and this activity finishes. When it names this class, the
        // chain stops here.
        if (resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("toback") && !this.getClass().getCanonicalName().equals(data.getStringExtra("toback"))) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getCameraMenu() != null && getCameraMenu().handleBackPress()) {
            return;
        }

        if (isCaptureAllowed() && cameraMenu != null) {
            cameraMenu.handleRecordCancel(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long timeCreate = System.currentTimeMillis();
        pendingCollageRequest = -1;
        collageRetakeCount = 0;
        videoRetakeCount = 0;
        loadingDialog = LoadingDialog.createDefault(this);
        jsWorkDir_Init();
        initCamera();
        long timeResult = System.currentTimeMillis() - timeCreate;
        String timeStr = (timeResult / 100) + "";
        LogUtils.debug("tag_clod_start", "cameraCreate Time" + timeResult + "  >>>> format " + timeStr);

        if (AppSettings.cache != null) {
            AppSettings.cache.put("camera_act_create_time", timeStr);
        }
        if (IaaFacade.isNewUser() == Boolean.TRUE) {
            IaaFacade.resetAdState();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (null != mPresenter) {
            mPresenter.stop();
        }

        releaseResources();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String event) {
        if (TextUtils.equals(event, "finish_activity")) {
            if (!isFinishing()) {
                finish();
            }
        } else if (TextUtils.equals(event, "subscribe_vip_true")) {
            if (cameraMenu != null) {
                cameraMenu.setRecommendVisible(false);
            }
            StickerListManager.getInstance().refresh();
        } else if (TextUtils.equals(event, "subscribe_vip_false")) {
            if (cameraMenu != null) {
                cameraMenu.setRecommendVisible(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (!volumeTakeEnabled && !adShown) {
                    if (!isCaptureAllowed()) {
                        if (getCameraMenu().handleRecordCancel(false)) {
                            volumeTakeEnabled = true;
                        }
                    }
                }
                return true;
            }
            default: {
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    protected void onPause() {
        if (brightnessLayout.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(hideTipsRunnable);
            brightnessLayout.setVisibility(View.GONE);
        }
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }

        if (null != mPresenter) {
            mPresenter.onPause();
        }

        resetScreenOn();
        cancelCountdown();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0) {
            for (int idx = 0; idx < permissions.length; idx++) {
                switch (permissions[idx]) {
                    case Manifest.permission.CAMERA: {
                        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                            if (requestCode == 1100) {
                                requestNextPermission();
                            }
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                showPermissionDialog(PERMISSION_CAMERA_FIRST_CONFIRM);
                            } else {
                                showPermissionDialog(PERMISSION_CAMERA_SECOND_CONFIRM);
                            }
                        }
                        break;
                    }
                    case Manifest.permission.RECORD_AUDIO: {
                        if (PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                            requestNextPermission();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                                showPermissionDialog(PERMISSION_MICROPHONE_FIRST_CONFIRM);
                            } else {
                                showPermissionDialog(PERMISSION_MICROPHONE_SECOND_CONFIRM);
                            }
                        }
                        break;
                    }
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                        if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestNextPermission();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showPermissionDialog(PERMISSION_STORAGE_WRITE_FIRST_CONFIRM);
                            } else {
                                showPermissionDialog(PERMISSION_STORAGE_WRITE_SECOND_CONFIRM);
                            }
                        }
                        break;
                    }
                    case Manifest.permission.READ_EXTERNAL_STORAGE: {
                        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestNextPermission();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showPermissionDialog(PERMISSION_STORAGE_READ_FIRST_CONFIRM);
                            } else {
                                showPermissionDialog(PERMISSION_STORAGE_READ_SECOND_CONFIRM);
                            }
                        }
                        break;
                    }
                    default: {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        break;
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != mPresenter) {
            mPresenter.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent(this, "camera_show");
        if (!PermissionUtil.hasAllPermissions(this)) {
            requestNextPermission();
        }
        if (cameraMenu.getEventIconVisibility() == View.VISIBLE) {
            Analytics.logEvent(getApplicationContext(), "VideoChallenge_show");
        }
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, filter);
        receiverRegistered = true;

        onCameraStop();

        if (null != mPresenter) {
            mPresenter.onResume();
        }

        keepScreenOn();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mPresenter) {
            mPresenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            mHandler.postDelayed(() -> loadAds(), 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mPresenter) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // coldTotalTime is zeroed after use, so the launch time is recorded only once until it
        // is set again. The report is sent off the main thread.
        if (AppSettings.coldTotalTime != 0) {
            if (AppSettings.cache != null) {
                // Stored in tenths of a second: 2350 ms since coldTotalTime is stored as "23".
                long timeResult = System.currentTimeMillis() - AppSettings.coldTotalTime;
                String timeStr = timeResult / 100 + "";
                AppSettings.cache.put(AppSettings.coldTotalTimeKey, timeStr);
                AppSettings.coldTotalTime = 0;
                TaskExecutor.getInstance().execute(() -> {
                    reportColdStart();
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openCutEvent(Integer event) {
        event.intValue();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public CameraMenu getCameraMenu() {
        return cameraMenu;
    }

    @Override
    public View getCameraView() {
        return flashView;
    }

    @Override
    public void clearOverlay() {
        initViews();
        initAnimations();
    }

    @Override
    public void showMenu() {
        adShown = true;
        cameraMenu.showCameraMenu(false);
    }

    /**
     * Requests camera, write storage, read storage and record audio in one call, leaving out any
     * already granted; when all four are held, nothing is requested. Code 1100 is the one
     * onRequestPermissionsResult checks before moving on from a camera grant.
     */
    protected void requestCameraPermissions(boolean doCheck) {
        ArrayList<String> permissions = new ArrayList<String>();

        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        int length = permissions.size();
        if (permissions.size() > 0) {
            String[] arrayStr = new String[length];
            for (int idx = 0; idx < permissions.size(); ++idx) {
                arrayStr[idx] = permissions.get(idx);
            }
            PermissionUtil.requestPermissions(this, arrayStr, 1100);
        }
    }

    @Override
    public void setPreviewSize(int type, int stickerId) {
        switch (type) {
            case 1:
                getDeleteDialog().show();
                break;
            case 2:
                showDownloadStickerDialog(stickerId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCaptureDone(String fileName, String durationStr) {
        StickerEventUtils.captureEvent();
        AppSettings.setDefaultSceneResId(158);
        HashMap<String, String> map = new HashMap<>();
        // For "clip/123.mp4" the suffix is "mp4"; a name with no dot yields the whole name,
        // because lastIndexOf returns -1.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (null == mPresenter) {
            Log.d(TAG, "mPresenter is null when gotoEditorVideoActivity() is called");
            return;
        }
        String key = "preview_record_click";
        if (suffix.equals("jpg")) {
            if (cameraMenu != null && cameraMenu.getStyle() == 1&&saveQuickPhoto(fileName)) {
                ShareStatistics.getInstance().increment(getApplicationContext(), "share_photo_num");
                return;
            }
            if (getCameraMenu().getMainMenu().getStyle() == 1) {
                key = "preview_capture_click";
            } else if (getCameraMenu().getMainMenu().getStyle() == 3) {
                key = "meme_capture_click";
            }
            mPresenter.prepareCapture(false, false);
        } else {
            if (getCameraMenu().getMainMenu().getStyle() == 1) {
                key = "preview_record_click";
            } else if (getCameraMenu().getMainMenu().getStyle() == 3) {
                key = "meme_record_click";
            }
            if(!TextUtils.isEmpty(durationStr)){
                map.put("time_length",durationStr);
            }
            mPresenter.prepareCapture(true, false);
        }
        String stickerPath = mPresenter.getController().getStickerDir();
        LogUtils.debug(TAG, "mCurrStickerDir = " + stickerPath);
        String stickerName = stickerPath;
        // Examples: "sticker/cat.bundle" becomes "cat", while an empty path or
        // "sticker/-1000.bundle" is logged as "blank".
        if (!TextUtils.isEmpty(stickerPath) && !"sticker/-1000.bundle".equals(stickerPath)) {
            if (stickerPath.contains("/")) {
                stickerName = stickerPath.substring(stickerPath.lastIndexOf("/") + 1);
            }
            if (!TextUtils.isEmpty(stickerName) && stickerName.contains(".")) {
                stickerName = stickerName.substring(0, stickerName.lastIndexOf("."));
            }
        } else {
            stickerName = "blank";
        }
        String filterStr = "default";
        if (mPresenter.getController().getCurrentFilter() != null) {
            filterStr = mPresenter.getController().getCurrentFilter().getEnglishName();
        }
        if (!TextUtils.isEmpty(stickerName)) {
            map.put("sticker_name", stickerName);
        }
        map.put("filter_name", filterStr);

        int faceCount = mPresenter.getController().getEditorView().getFaceCount();
        LogUtils.debug(TAG, "拍照或者录像时刻的人脸数量 "+ faceCount);
        map.put("face_number",  faceCount+ "");
        map.put("camera_aspect", mPresenter.getController().getCameraFacing() == 1 ? "front" : "rear");

        // The preview resolution is added to the analytics map only in style 1, but every editor
        // launch below carries it as an extra.
        if (getCameraMenu().getMainMenu().getStyle() == 1) {
            if(getCameraMenu() != null && getCameraMenu().getTopMenu() != null) {
                map.put("resolution", getCameraMenu().getTopMenu().getPreViewRatio());
            }
        }
        Analytics.logEvent(getApplicationContext(), key, map);

        Intent videoView = null;
        if (getCameraMenu().getMainMenu().getStyle() == 3) {
            videoView = new Intent(this, GifEditorActivity.class);
        } else if (fileName.endsWith(".mp4")) { // Video state
            if (getCameraMenu().getMainMenu().getStyle() == 2) {

                videoView = new Intent(this, BackAndForthActivity.class);
            } else {
                videoView = new Intent(this, VideoEditorActivity.class);
            }
        } else {
            videoView = new Intent(this, PhotoEditorActivity.class);
        }

        if(!TextUtils.isEmpty(durationStr)){
            videoView.putExtra("record_time",  durationStr);
        }
        // Style 2 always sends "4000" as record_time, replacing the measured duration set just
        // above.
        if (getCameraMenu().getMainMenu().getStyle() == 2) {
            videoView.putExtra("record_time", "4000");
        }
        videoView.putExtra("resolution", getCameraMenu().getTopMenu().getPreViewRatio());
        videoView.putExtra("skin_number", mPresenter.getController().getSkinLevel());
        videoView.putExtra("beauty_number", mPresenter.getController().getBeautyLevel());
        GlBaseTempLate Template = cameraView.getFilter();
        if (Template != null) {
            videoView.putExtra("filter_name", Template.getEnglishName());
        } else {
            videoView.putExtra("filter_name", "default");
        }
        String[] collage = new String[1];
        collage[0] = fileName;
        videoView.putExtra("key_collage_paths", collage);
        videoView.putExtra("volume_take", isFrontCamera());

        videoView.putExtra("sticker_number", mPresenter.getController().getStickerNumber());

        videoView.putExtra("sticker_name", stickerName);
        videoView.putExtra("file_path", fileName);
        videoView.putExtra("preview_ratio", mPresenter.getController().getAspectRatio());
        videoView.putExtra("preview_ratio_flag", mPresenter.getController().getPreviewRatioFlag());
        videoView.putExtra("key_style", cameraMenu.getStyle());
        videoView.putExtra("key_captureframe_orientation", controller.getCaptureParams().getCaptureFrameOrientation());
        startActivityForResult(videoView, REQUEST_CODE_OPENVIDEO);
        mPresenter.getController().reset();
    }

    @Override
    public void setFilterList(String[] videoPaths, String folder) {
        if (null != mPresenter) {
            mPresenter.prepareCapture(true, false);
        }

        if (pendingCollageRequest == REQUEST_CODE_TEMP_VIDEO) {
            videoRetakeCount++;
        }

        collagePaths = videoPaths;
        collageKey = folder;

        Intent videoView = new Intent(this, VideoEditorActivity.class);
        videoView.putExtra("key_collage_paths", collagePaths);
        videoView.putExtra("key_collage", collageKey);
        videoView.putExtra("key_retake_count", videoRetakeCount);
        videoView.putExtra("key_style", 0);
        startActivityForResult(videoView, REQUEST_CODE_TEMP_VIDEO);
    }

    @Override
    public android.app.Activity getContext() {
        return this;
    }

    /**
     * network change BroadcastReceiver
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int status = NetworkUtils.getNetworkType(getApplicationContext());
                        // 4112: no network
                        LogUtils.error("net_monitor", "network:" + (status != 4112) + " waitCount:" + DownloadTaskManager.getWaitingCount() + " Connect:" + NetworkUtils.isConnected(getApplicationContext()));
                        if (status != 4112 && NetworkUtils.isConnected(getApplicationContext()) && DownloadTaskManager.getWaitingCount() > 0) {
                            getCameraMenu().setDownloadTask();
                            DownloadTaskManager.resumeWaitingTasks();
                            getCameraMenu().setDownloadingListStatus();
                            getChangeNetworkDialog().show();
                        }
                    }
                });
            }
        }
    }


}
