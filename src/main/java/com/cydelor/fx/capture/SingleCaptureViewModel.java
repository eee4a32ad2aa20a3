/*
 * Runs a single-clip effect capture screen. addExtra loads the template data, inflates the layout,
 * builds an FxRecorder through FxViewFactory, wires the menu, record and close controls, and lays
 * the controls out for the recorder's orientation. Tapping record posts countdown messages (what
 * 0) to a main-looper Handler, which tick the delay text each second and then start recording; for
 * the hand gesture a second message (what 1) stops the recorder once the clip's duration has
 * passed. When the recorder stops, resetRecordState shows a decoding dialog, and onClipSaved
 * passes the saved video path to the ClipListener unless a decode error has set isDecodeError.
 */
package com.cydelor.fx.capture;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.common.utils.ClickUtil;
import com.cydelor.app.AppContextHolder;
import com.cydelor.callback.BooleanCallback;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.R;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.bean.ExtraObject;
import com.cydelor.fx.listener.CaptureListener;
import com.cydelor.fx.view.CountDownRecordView;
import com.cydelor.fx.view.FxMenu;
import com.cydelor.fx.view.HardErrorDialog;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.SimpleDialog;
import com.cydelor.fxcapture.FxViewFactory;
import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.FxRecorder;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.FileUtils;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.ScreenSize2;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.ToastUtil;
import com.cydelor.view.MyRotateTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class SingleCaptureViewModel extends ActivityPresenter implements CaptureListener {

    private final static String TAG = "SingleCaptureViewModel";

    /**
     * Created in initRecorder once addExtra runs initView and null until then, which is why most
     * callers guard it with MediaUtils.isNotNull.
     */
    private FxRecorder recorder;
    /**
     * Set through setStateListener and cleared in onDestroy; it receives the saved clip, the
     * retake request and the finish signal.
     */
    private ClipListener callback;

    /**
     * Created on the first decode error and reused afterwards; dismissing it ends the flow through
     * onDialogDismiss.
     */
    private HardErrorDialog softwareDialog;
    /**
     * Loading dialog shown when recording stops, and dismissed when the clip is saved, when
     * recording fails, or in onResume.
     */
    private Dialog decodeDialog;
    private ImageView btnRecord;
    private FrameLayout functionLayout;
    private FrameLayout flDelayTime;
    private MyRotateTextView tvDelayTime;
    private CountDownRecordView countDownView;
    private SimpleDialog giveUpDialog;
    private FxMenu fxMenu;

    private String resId = "";
    private String videoUrl = "";
    /**
     * Null until addExtra copies it from the ExtraObject; the recorder reads it through
     * CaptureInfo.getVideoPath and deleteRootPath removes it.
     */
    private String rootPath;
    private String gestureType = "";

    /**
     * True from the record tap, which includes the countdown, until resetRecordState; isPlaying
     * reports it, so back presses are ignored meanwhile.
     */
    private boolean isRecording = false;
    /**
     * Only onRecordError assigns it, and only to true; nothing in this class sets it back, so
     * after one decode error no clip is delivered and no decoding dialog appears.
     */
    private boolean isDecodeError = false;
    /**
     * Derived in setupOrientation from recorder orientation 1; it picks the toast and dialog
     * orientation and which tips are shown.
     */
    private boolean isPortrait = true;

    /**
     * Filled once in the constructor; the same Point instance is handed to the recorder through
     * CaptureInfo.getSize.
     */
    private final Point screenSize = new Point();
    /**
     * Record button bottom margin, set by applyOrientation only when the screen is taller than the
     * 9:16 preview; while it stays 0, showHandTips falls back to dp_64 and showHorizontalTips
     * keeps its layout margin.
     */
    private int ctrlViewBmPx = 0;
    /**
     * Inflated from its ViewStub only on the first hand-gesture use, so it stays null otherwise.
     */
    private View hand_type_Tips;

    /**
     * Message 0 is a countdown tick carrying the seconds left in arg1; message 1 is the automatic
     * stop scheduled by startRecording for the hand gesture.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // count down
                    int delayTime = msg.arg1;
                    // With a 3-second delay the digits 3, 2 and 1 appear one second apart and the
                    // tick carrying 0 starts recording, about three seconds after the tap; a delay
                    // of 0 starts recording at once.
                    if (delayTime > 0) {
                        animateDelayText(delayTime);
                        sendDelayMessage(--delayTime, 1000);
                    } else {
                        startRecording();
                    }
                    break;

                case 1:
                    // record finish
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (MediaUtils.isNotNull(recorder, countDownView)) {
                        countDownView.pause();
                        recorder.stopRecord();
                    }
                    break;
            }
        }
    };
    /**
     * Stamped when recording starts; onRecordClick rejects a manual stop that comes within 3000 ms
     * of it.
     */
    private long clickTimeStamp = 0;

    public SingleCaptureViewModel(Activity activity) {
        super(activity);
        ScreenSize2 screenSize2 = AppSettings.getScreenSize(activity);
        screenSize.x = screenSize2.getWidth();
        screenSize.y = screenSize2.getHeight();
    }

    /**
     * Called only from the give-up dialog's own left button, so giveUpDialog already exists here.
     */
    private void dismissGiveUpDialog() {
        if (!isActivityAlive()) {
            return;
        }
        giveUpDialog.dismiss();
    }

    private void dismissDecodeDialog() {
        if (MediaUtils.isNotNull(decodeDialog, activity)) {
            if (!activity.isFinishing()) {
                decodeDialog.dismiss();
            }
        }
    }

    /**
     * Orientation 0 is treated as landscape: the record button and countdown rotate 90 degrees and
     * the delay text -90. Each bottom margin is half of the unused vertical space plus a fixed
     * offset, which anchors the controls to the preview's lower edge. Example: a 1080x2400 screen
     * gives a 1080x1920 preview, so the record button gets (2400-1920)/2 = 240 px plus dp_62.
     */
    private void applyOrientation(int orientation) {
        Point contentSize = calcPreviewSize();
        Log.d(TAG, String.format("screen w: %d, h: %d; content w: %d, h: %d", screenSize.x, screenSize.y, contentSize.x, contentSize.y));

        if (MediaUtils.isNotNull(fxMenu)) {
            fxMenu.setOrientation(orientation);
        }

        if (MediaUtils.isNotNull(btnRecord)) {
            btnRecord.setRotation(orientation == 0 ? 90 : 0);
            // If the screen is not taller than the preview, the XML margins stay in effect and
            // ctrlViewBmPx remains 0.
            if (screenSize.y > contentSize.y) {
                ctrlViewBmPx = (screenSize.y - contentSize.y) / 2 + activity.getResources().getDimensionPixelOffset(R.dimen.dp_62);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnRecord.getLayoutParams();
                params.bottomMargin = ctrlViewBmPx;
                btnRecord.setLayoutParams(params);
            }
        }

        if (MediaUtils.isNotNull(tvDelayTime)) {
            tvDelayTime.setOrientation(orientation == 0 ? -90 : 0);
        }

        if (MediaUtils.isNotNull(countDownView)) {
            countDownView.setRotation(orientation == 0 ? 90 : 0);
            if (screenSize.y > contentSize.y) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countDownView.getLayoutParams();
                params.bottomMargin = (screenSize.y - contentSize.y) / 2 + activity.getResources().getDimensionPixelOffset(R.dimen.dp_28);
                countDownView.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the largest 9:16 box that fits the screen. Example: 1080x1800 gives 1080*16/9 = 1920
     * > 1800, so the width shrinks to 1800*9/16 = 1012 with integer division. A product that is
     * not positive yields 0x0.
     */
    private Point calcPreviewSize() {
        int w = screenSize.x;
        int h = screenSize.y;
        if (w * h > 0) {
            if (w * 16 / 9 > h) {
                w = h * 9 / 16;
            } else {
                h = w * 16 / 9;
            }
        } else {
            w = 0;
            h = 0;
        }
        return new Point(w, h);
    }

    /**
     * Manual stop reached by tapping the countdown view: ClickUtil debounces taps within 300 ms,
     * and a stop within 3 seconds of the start only shows the minimum-time toast.
     */
    private void onRecordClick(View v) {
        if (!ClickUtil.isClickValid(300)) {
            return;
        }
        if (System.currentTimeMillis() - clickTimeStamp < 3000) {
            if (isActivityAlive()) {
                ToastUtil.showToastResource(activity, isPortrait ? 1 : 0, R.string.str_min_fx_record_time);
            }
            return;
        }

        if (MediaUtils.isNotNull(countDownView, recorder)) {
            countDownView.pause();
            // Removing the pending auto-stop keeps the handler from calling stopRecord a second
            // time after this manual stop.
            handler.removeMessages(1);
            recorder.stopRecord();
        }
    }

    /**
     * The CaptureInfo getters read the fields when the recorder calls them, so the values addExtra
     * set before initView are the ones the recorder sees. initView catches an
     * IllegalArgumentException thrown from here and closes the screen.
     */
    private void initRecorder(boolean softDecode) {
        FrameLayout frameLayout = activity.findViewById(R.id.fl_fx_content);

        recorder = FxViewFactory.create(activity, softDecode, new CaptureInfo() {
            @Override
            public String getVideoPath() {
                return rootPath;
            }

            @Override
            public String getAudioPath() {
                return videoUrl;
            }

            @Override
            public Point getSize() {
                return screenSize;
            }

            @Override
            public String getOutputDir() {
                // Resolves a file under the app's files directory, or an empty string once the
                // activity is gone.
                return isActivityAlive() ? activity.getFilesDir().getAbsolutePath() + File.separator + "blankAudio/bgm.m4a" : "";
            }

            @Override
            public boolean isFront() {
                return true;
            }

            @Override
            public boolean isMirror() {
                return false;
            }
        }, gestureType);

        recorder.setOverlayErrorListener(this::onRecordError);
        recorder.setStatusChangedListener(new FxRecorder.RecordStatusListener() {
            @Override
            public void onRecordingChanged(boolean zoomIn) {
                if (MediaUtils.isNotNull(activity)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("template", resId);
                    map.put("click", "zoom");
                    Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
                }
            }

            @Override
            public void onRecordFailed(String errorMsg) {
                Log.e(TAG, "onRecordFailure: " + errorMsg);
                dismissDecodeDialog();
                if (functionLayout != null) {
                    functionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClipSaved(String videoPath, int code) {
                // Skipped after a decode error. Otherwise the saved path is wrapped in a
                // one-element list, and recorder orientation 1 is passed as the portrait flag.
                if (!isDecodeError) {
                    dismissDecodeDialog();
                    final ArrayList<CaptureBean> captureList = new ArrayList<>();
                    CaptureBean clipsBean = new CaptureBean(0);
                    clipsBean.setVideoPath(videoPath);
                    captureList.add(clipsBean);
                    callback.onCapturesUpdated(captureList, recorder.getOrientation() == 1);
                }
            }

            @Override
            public void onRecordStopped() {
                resetRecordState();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Index 0 puts the recorder view beneath the other children of fl_fx_content, so the
        // controls draw on top of it.
        frameLayout.addView(recorder.getView(), 0, params);
    }

    /**
     * Runs only when AppSettings.consumeFirstUseHandType() returns true. In portrait the tip sits
     * above the record button at ctrlViewBmPx + dp_80 + dp_8. In landscape the arrow flips to the
     * top triangle and the view rotates 90 degrees.
     */
    private void showHandTips(Activity activity, boolean isPortrait) {
        if (AppSettings.consumeFirstUseHandType()) {
            ViewStub vb_hand_type_tips = activity.findViewById(R.id.vb_hand_type_tips);
            hand_type_Tips = vb_hand_type_tips.inflate();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hand_type_Tips.getLayoutParams();
            if (ctrlViewBmPx == 0) {
                ctrlViewBmPx = activity.getResources().getDimensionPixelOffset(R.dimen.dp_64);
            }
            if (isPortrait) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.bottomMargin = ctrlViewBmPx + activity.getResources().getDimensionPixelOffset(R.dimen.dp_80) + activity.getResources().getDimensionPixelOffset(R.dimen.dp_8);
            } else {
                hand_type_Tips.findViewById(R.id.iv_bottom_triangle).setVisibility(View.GONE);
                hand_type_Tips.findViewById(R.id.iv_top_triangle).setVisibility(View.VISIBLE);
                Paint paint = new Paint();
                Rect paint_rect = new Rect();
                String str_try_it = activity.getString(R.string.str_try_it);
                // Measures the "try it" string with a default Paint to size the rotated bubble:
                // its inner width is at least dp_30, plus dp_16 padding on each side.
                paint.getTextBounds(str_try_it, 0, str_try_it.length(), paint_rect);
                int inner_min_width = activity.getResources().getDimensionPixelOffset(R.dimen.dp_30);
                int inner_max_width = Math.max(inner_min_width, DensityUtil.dp2px(activity, paint_rect.right));
                int root_max_width = inner_max_width + activity.getResources().getDimensionPixelOffset(R.dimen.dp_16) * 2;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                // Only dp_24 is halved here. Example: with a root width of 100 px and dp_24 equal
                // to 24 px, 100 - 12 = 88 px is subtracted from dp_132.
                layoutParams.setMarginStart(activity.getResources().getDimensionPixelOffset(R.dimen.dp_132) - (root_max_width - activity.getResources().getDimensionPixelOffset(R.dimen.dp_24) / 2));
                layoutParams.bottomMargin = ctrlViewBmPx + activity.getResources().getDimensionPixelOffset(R.dimen.dp_56) / 2;
                hand_type_Tips.setRotation(90f);
            }
            hand_type_Tips.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows only in landscape and only when AppSettings.consumeFirstUseHor() returns true; tapping
     * the foreground hides the overlay.
     */
    private void showHorizontalTips(Activity activity, boolean isPortrait) {
        if (isPortrait || !AppSettings.consumeFirstUseHor()) {
            return;
        }
        ViewStub vb_first_hor_tips = activity.findViewById(R.id.vb_first_hor_tips);
        View pb_hor_Tips = vb_first_hor_tips.inflate();
        ConstraintLayout rl_hor_foreGround = pb_hor_Tips.findViewById(R.id.rl_hor_foreGround);
        // The tip text is moved above the record button only if applyOrientation computed a
        // margin; otherwise the layout's own margin is kept.
        if (ctrlViewBmPx != 0) {
            View tv_hor_tips = rl_hor_foreGround.findViewById(R.id.tv_hor_tips);
            ConstraintLayout.LayoutParams tv_hor_tips_layoutParams = (ConstraintLayout.LayoutParams) tv_hor_tips.getLayoutParams();
            tv_hor_tips_layoutParams.bottomMargin = ctrlViewBmPx + activity.getResources().getDimensionPixelOffset(R.dimen.dp_80) + activity.getResources().getDimensionPixelOffset(R.dimen.dp_8);
            tv_hor_tips.setLayoutParams(tv_hor_tips_layoutParams);
        }
        rl_hor_foreGround.setOnClickListener(v -> {
            rl_hor_foreGround.setVisibility(View.GONE);
        });
    }

    /**
     * The recorder is built first because hideVideoIcon and setupOrientation read it. If building
     * it fails, the activity is finished, rootPath is deleted on a background executor, and no
     * views are bound, so the guarded calls elsewhere do nothing.
     */
    private void initView() {
        boolean softDecode = !AppSettings.isHardDecodeUsable();

        Log.i(TAG, "decode mode: " + (softDecode ? "soft" : "hard"));
        String codeType = softDecode ? "soft" : "hard";
        Log.i(TAG, "code_type: " + codeType);
        Analytics.logEventWithParam(activity, "code_type", "type", codeType);
        try {
            initRecorder(softDecode);
        } catch (IllegalArgumentException e) {
            ToastUtil.showToast(activity, R.string.str_data_error);
            if (!ActivityUtils.isFinished(activity)) {
                activity.finish();
            }
            TaskExecutor.getInstance().execute(this::deleteRootPath);
            return;
        }

        functionLayout = activity.findViewById(R.id.fl_function);

        countDownView = activity.findViewById(R.id.count_down_view);
        countDownView.setOnClickListener(this::onRecordClick);

        fxMenu = activity.findViewById(R.id.fx_menu);
        // Each menu event forwards to the recorder where relevant and logs Fx_camera_pre_click
        // with the template and the kind of click. The delay value itself is read later from
        // fxMenu.getDelayTime when record is tapped.
        fxMenu.setListener(new FxMenu.Listener() {
            @Override
            public void onVideoToggled(boolean isVisible) {
                Log.d(TAG, "switchVideo isVisible: " + isVisible);
                if (MediaUtils.isNotNull(recorder)) {
                    recorder.setRecordAudio(isVisible);
                }

                if (MediaUtils.isNotNull(activity)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("template", resId);
                    map.put("click", "example");
                    Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
                }
            }

            @Override
            public void onDelayChanged(int time) {
                Log.d(TAG, "switchDelay time: " + time);
                if (MediaUtils.isNotNull(activity)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("template", resId);
                    map.put("click", "timing");
                    Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
                }

            }

            @Override
            public void onSwitchToggled(boolean isFront) {
                Log.d(TAG, "switchCamera isFront: " + isFront);
                // The switch toggle invokes recorder.startRecord; isFront is only logged.
                if (MediaUtils.isNotNull(recorder)) {
                    recorder.startRecord();
                }
                if (MediaUtils.isNotNull(activity)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("template", resId);
                    map.put("click", "switch");
                    Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
                }
            }

            @Override
            public void onFlashToggled(boolean isOpen) {
                Log.d(TAG, "switchFlash isOpen: " + isOpen);
                if (MediaUtils.isNotNull(recorder)) {
                    recorder.setFlash(isOpen);
                }

                if (MediaUtils.isNotNull(activity)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("template", resId);
                    map.put("click", "ligthtning");
                    Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
                }
            }
        });
        // The video icon is hidden only while the recorder is not already recording.
        if (!recorder.isRecording()) {
            fxMenu.hideVideoIcon();
        }

        btnRecord = activity.findViewById(R.id.iv_record);
        btnRecord.setOnClickListener(this::onRecordButtonClick);
        resetView(btnRecord);

        tvDelayTime = activity.findViewById(R.id.tv_delay_time);
        flDelayTime = activity.findViewById(R.id.fl_delay);

        final ImageView ivClose = activity.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onCloseClick);
        resetView(ivClose);

        Button bt_test_switch_decode = activity.findViewById(R.id.bt_test_switch_decode);
        // This decode-switch button is always hidden on this screen.
        bt_test_switch_decode.setVisibility(View.GONE);

        // Comes last because applyOrientation positions btnRecord, tvDelayTime and countDownView,
        // which must be bound first.
        setupOrientation();
    }

    private boolean isHandGesture() {
        return TextUtils.equals(gestureType, "hand");
    }

    /**
     * Runs on TaskExecutor from the initView failure path, using the rootPath set by addExtra.
     */
    private void deleteRootPath() {
        FileUtils.deleteRecursively(new File(rootPath));
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    /**
     * Dismissing the hard-error dialog ends the capture flow through the listener's onFinish.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Reached from the handler when the countdown reaches 0. For the hand gesture the countdown
     * view runs for the clip duration, and a stop message is scheduled after the same number of
     * milliseconds. The timestamp taken here anchors the 3-second minimum in onRecordClick.
     */
    private void startRecording() {
        if (!MediaUtils.isNotNull(activity, recorder, flDelayTime)) {
            return;
        }
        flDelayTime.setVisibility(View.GONE);
        final String recordDir = AppSettings.getTempVideoPath(activity.getApplicationContext());
        recorder.showTip(recordDir, 0);

        if (isHandGesture() && MediaUtils.isNotNull(countDownView)) {
            long time = recorder.getDuration(0);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.startCountdown(time);
            handler.sendEmptyMessageDelayed(1, time);
        }
        clickTimeStamp = System.currentTimeMillis();
        if (MediaUtils.isNotNull(activity)) {
            Analytics.logEventWithParam(activity, "Fx_shooting_show", "template", resId);
        }
    }

    /**
     * A new Message is built each time because a Message cannot be queued twice; arg1 carries the
     * seconds remaining.
     */
    private void sendDelayMessage(int delayTime, long delayMillis) {
        if (MediaUtils.isNotNull(handler)) {
            final Message message = new Message();
            message.what = 0;
            message.arg1 = delayTime;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Built once with the orientation current at that moment and reused afterwards. The right
     * button asks the listener to retake; the left one only closes the dialog.
     */
    private void showGiveUpDialog() {
        if (MediaUtils.isNull(giveUpDialog)) {
            giveUpDialog = SimpleDialog.createWithOrientation(activity,
                    activity.getString(R.string.str_multi_give_up),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.str_exit),
                    isPortrait);
            giveUpDialog.setListener(new SimpleDialog.ButtonListener() {
                @Override
                public void onLeft() {
                    dismissGiveUpDialog();
                }

                @Override
                public void onRight() {
                    if (MediaUtils.isNotNull(callback)) {
                        callback.onRetake();
                    }
                }
            });
        }
        if (isActivityAlive()) {
            giveUpDialog.show();
        }
    }

    /**
     * The failure is logged with the application context before the activity check, so it is
     * recorded even after destruction. The flag is then set and recording stopped, and the error
     * dialog is shown.
     */
    private void onRecordError(int what, int extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("what", String.valueOf(what));
        map.put("error_code", String.valueOf(extra));
        Analytics.logEventWithMap(AppContextHolder.getContext(), "decode_fail", map);
        Log.e(TAG, "error: " + what + " extra: " + extra);
        if (!isActivityAlive()) {
            return;
        }
        // Set before stopRecord so the onClipSaved it triggers delivers no clip and the
        // decoding dialog is not shown.
        isDecodeError = true;
        if (MediaUtils.isNotNull(recorder)) {
            recorder.stopRecord();
        }
        if (MediaUtils.isNull(softwareDialog)) {
            softwareDialog = new HardErrorDialog(activity);
            softwareDialog.setOnDismissListener(SingleCaptureViewModel.this::onDialogDismiss);
        }
        softwareDialog.show();
        Analytics.logEvent(activity, "software_dialog_show");

    }

    /**
     * Suppressed after a decode error so the loading dialog does not sit behind the hard-error
     * dialog; it is themed from the recorder orientation.
     */
    private void showDecodeDialog() {
        if (isActivityAlive() && !isDecodeError) {
            if (MediaUtils.isNull(decodeDialog)) {
                decodeDialog = LoadingDialog.createWithTheme(activity, recorder.getOrientation());
            }
            decodeDialog.show();

        }
    }

    /**
     * The animator is cached in the view's tag, so every tick restarts the same 800 ms scale-up
     * and fade. That run ends before the next tick, which comes 1000 ms later.
     */
    private void animateDelayText(final int delayTime) {
        if (!MediaUtils.isNotNull(tvDelayTime)) {
            return;
        }
        tvDelayTime.setText(String.valueOf(delayTime));
        ObjectAnimator va;
        if (tvDelayTime.getTag() != null) {
            va = (ObjectAnimator) tvDelayTime.getTag();
        } else {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f);
            PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.1f);
            va = ObjectAnimator.ofPropertyValuesHolder(tvDelayTime, pvhX, pvhY, pvhA);
            va.setInterpolator(new AccelerateInterpolator());
            va.setDuration(800);
            tvDelayTime.setTag(va);
        }
        va.start();
    }

    /**
     * isRecording is set before the countdown so back presses are ignored during the delay. The
     * delay overlay appears only for a non-zero delay, and a delay of 0 posts message 0 with no
     * wait. Analytics is logged even when the views are not bound.
     */
    private void onRecordButtonClick(View v) {
        if (MediaUtils.isNotNull(fxMenu, functionLayout, flDelayTime, recorder)) {
            isRecording = true;
            functionLayout.setVisibility(View.GONE);
            if (MediaUtils.isNotNull(hand_type_Tips)) {
                hand_type_Tips.setVisibility(View.GONE);
            }
            int delayTime = fxMenu.getDelayTime();
            if (delayTime != 0) {
                flDelayTime.setVisibility(View.VISIBLE);
            }
            sendDelayMessage(delayTime, 0);
        }

        if (MediaUtils.isNotNull(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("template", resId);
            map.put("click", "shoot");
            Analytics.logEventWithMap(activity, "Fx_camera_pre_click", map);
        }
    }

    /**
     * Clears the recording state and shows the decoding dialog
     */
    private void resetRecordState() {
        isRecording = false;
        showDecodeDialog();
        if (MediaUtils.isNotNull(countDownView)) {
            countDownView.setVisibility(View.GONE);
        }
        // Dropping a pending auto-stop keeps an old message 1 from stopping a later recording.
        handler.removeMessages(1);
    }

    /**
     * Applies the recorder orientation to the views and shows the matching tips
     */
    private void setupOrientation() {
        // Orientation 1 means portrait. The hand gesture shows the hand tips; any other gesture
        // shows the landscape-only horizontal tips.
        int orientation = recorder.getOrientation();

        isPortrait = orientation == 1;
        applyOrientation(orientation);

        if (isHandGesture()) {
            showHandTips(activity, isPortrait);
        } else {
            showHorizontalTips(activity, isPortrait);
        }
    }

    /**
     * Left as a no-op, like setCaptures, onClipSelected, checkEdited and checkSaved: clips leave
     * this class only through onClipSaved.
     */
    @Override
    public void updateClips(ArrayList<CaptureBean> clipsBean, int times) {

    }

    @Override
    public boolean isPlaying() {
        return isRecording;
    }

    @Override
    public void setCaptures(ArrayList<CaptureBean> selected) {

    }

    @Override
    public void setStateListener(ClipListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClipSelected(CaptureBean.ClipBean clip, boolean isChecked) {

    }

    /**
     * Entry point for the screen. The fields are copied before initView because the recorder's
     * CaptureInfo and the analytics read them. Example: group "A" and resId "12" log the template
     * "A_12".
     */
    @Override
    public void addExtra(@NotNull ExtraObject extra) {
        if (isActivityAlive()) {
            activity.setContentView(R.layout.activity_fx_single_capture);
            videoUrl = extra.getVideoUrl();
            rootPath = extra.getRootPath();
            resId = extra.getResId();
            gestureType = extra.getGestureType();
            initView();
            String partController = extra.getGroupName() + "_" + resId;
            Analytics.logEventWithParam(activity, "Fx_camera_pre_show", "template", partController);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isActivityAlive() || isPlaying()) {
            return;
        }
        showGiveUpDialog();
    }

    @Override
    public void checkEdited(BooleanCallback<Boolean> callback) {

    }

    @Override
    public void checkSaved(BooleanCallback<Boolean> callback) {

    }

    /**
     * Releases the recorder and the countdown view, then drops callback and activity; pending
     * callbacks that check activity then skip their work.
     */
    @Override
    public void onDestroy() {
        if (MediaUtils.isNotNull(recorder)) {
            recorder.onDestroy();
        }
        if (MediaUtils.isNotNull(countDownView)) {
            countDownView.release();
        }
        callback = null;
        activity = null;
    }

    /**
     * A non-null recorder means initView got past initRecorder and bound flDelayTime and
     * countDownView. The countdown ticks are cancelled here, while resetRecordState also removes
     * the auto-stop and shows the decoding dialog before the recorder pauses.
     */
    @Override
    public void onPause() {
        if (MediaUtils.isNotNull(recorder)) {
            if (isRecording) {
                isRecording = false;
                handler.removeMessages(0);
                flDelayTime.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                resetRecordState();
            }
            recorder.onPause();
        }
    }

    /**
     * The decoding dialog is dismissed even when there is no recorder, so nothing left from
     * onPause stays on screen.
     */
    @Override
    public void onResume() {
        if (MediaUtils.isNotNull(recorder, functionLayout)) {
            recorder.onResume();
            functionLayout.setVisibility(View.VISIBLE);
        }

        dismissDecodeDialog();
    }
}
