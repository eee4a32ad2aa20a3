/*
 * Hosts a camera capture view, an orientation-specific menu and a record button inside one
 * inflated layout, and relays recording events to a CaptureRecordListener. The host must call
 * setupRecord before anything else, because it creates the capture view, inflates the menu into
 * the function area and applies the orientation. A record click starts a countdown on a
 * main-thread Handler: each message shows the remaining seconds and posts the next one a second
 * later, and at zero the capture view is told to start at the temp video path. Capture callbacks
 * for status changes, failures, saved clips and stops are forwarded to the listener. A capture
 * error stops recording, sets a flag that silences later clip reports, and shows a dialog whose
 * dismissal is reported as a pause.
 */
package com.cydelor.fx.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.analytics.Analytics;
import com.cydelor.app.AppContextHolder;
import com.cydelor.fx.R;
import com.cydelor.fx.binding.FxMultiFrameRecordBinding;
import com.cydelor.fx.listener.DebouncedClickListener;
import com.cydelor.fxcapture.FxCaptureView;
import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.FxRecorder;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.ViewAnimUtils;
import com.cydelor.util.ViewUtils;
import com.cydelor.view.MyRotateTextView;

import java.util.HashMap;

/**
 * 多段录制组件，外面是一个 FrameLayout
 */
public class FxMultiFrameRecordView extends FrameLayout {

    /**
     * Stored by every constructor; updateOrientation and onCaptureError cast it to Activity, so
     * the view must be created with an Activity context.
     */
    private Context context;

    public FxMultiFrameRecordBinding binding;

    public FxCaptureView captureView;

    public ImageView recordButton;

    public FxMenu menu;

    private MyRotateTextView countdownText;

    /**
     * Handed to the capture view through CaptureInfo.getVideoPath, which reads the field on each
     * call rather than copying it.
     */
    private String contentPath;

    /**
     * Sent as the "template" parameter of every analytics event; stays empty until setResId is
     * called.
     */
    private String resId = "";

    /**
     * Set on every record click and cleared by onRecordStop; pauseRecord only cancels the
     * countdown and reports a finish while it is true.
     */
    private boolean isRecording = false;

    private CaptureRecordListener captureListener;

    private HardErrorDialog failureDialog;

    /**
     * Once true it is never reset, so onClipSaved stops forwarding clips for the rest of this
     * view's life.
     */
    private boolean hasError = false;

    /**
     * Passed to captureView.showTip when the countdown reaches zero, together with the temp video
     * path.
     */
    private int currentPosition = 0;

    private FrameLayout tipsLayout;

    /**
     * Counts down on the main thread: arg1 holds the seconds left. With a delay of 3 it shows 3,
     * posts 2 a second later, shows 2, posts 1, shows 1, posts 0, then starts recording, so
     * recording begins about 3 seconds after the click.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored; pauseRecord removes pending 0x00
            // messages to cancel a countdown.
            if (msg.what == 0x00) {
                int delayTime = msg.arg1;

                if (delayTime > 0) {
                    showCountdown(delayTime);
                    delayTime--;
                    sendCountdownMessage(delayTime, 1000);
                } else {
                    startRecording();
                }
            }
        }
    };

    /**
     * 录制开始、进度、完成 监听回调给上层
     */
    public interface CaptureRecordListener {

        void onRecordResumed();

        void onRecordPaused();

        void onRecordFailed(String dialog);

        void onClipSaved(String path, int clipIndex);

        void onRecordingChanged(boolean recording);

        void onRecordFinished();

    }

    public FxMultiFrameRecordView(Context context) {
        super(context);
        initBinding(context);
    }

    public FxMultiFrameRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public FxMultiFrameRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(context);
    }

    /**
     * A new Message is built for each tick so the delayed message is not reused while still
     * queued.
     */
    private void sendCountdownMessage(int countdownTime, long delayMillis) {
        if (MediaUtils.isNotNull(handler)) {
            Message message = new Message();
            message.what = 0x00;
            message.arg1 = countdownTime;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Each tick reuses one animator kept in the text view's tag and restarts it, so the number
     * grows from 1x to 1.5x and fades to 0.1 alpha over 800 ms, inside each 1000 ms tick.
     */
    private void showCountdown(int countdownTime) {
        if (MediaUtils.isNotNull(binding)) {
            countdownText.setText(String.valueOf(countdownTime));

            ObjectAnimator animator;
            if (countdownText.getTag() != null) {
                animator = (ObjectAnimator) countdownText.getTag();
            } else {
                PropertyValuesHolder scaleAnimationX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
                PropertyValuesHolder scaleAnimationY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
                PropertyValuesHolder alphaAnimation = PropertyValuesHolder.ofFloat("alpha", 1f, 0.1f);
                animator = ObjectAnimator.ofPropertyValuesHolder(countdownText, scaleAnimationX, scaleAnimationY, alphaAnimation);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(800);
                countdownText.setTag(animator);
            }

            animator.start();
        }
    }

    /**
     * onRecordResumed is posted 100 ms after the click, whatever the countdown length. A countdown
     * of 0 sends a message with no delay, which starts recording at once.
     */
    private void onRecordClick(View v) {
        isRecording = true;
        if (MediaUtils.isNotNull(binding, menu, captureListener)) {
            handler.postDelayed(this::onCountdownFinished, 100);

            int time = menu.getDelayTime();
            // The tips layout is shown only for a real countdown; startRecording or pauseRecord
            // hides it again.
            if (time != 0) {
                tipsLayout.setVisibility(View.VISIBLE);
            }

            sendCountdownMessage(time, 0);
        }

        if (MediaUtils.isNotNull(context)) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("template", resId);
            eventParams.put("click", "shoot");
            Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);
        }
    }

    private void onRecordStop() {
        if (MediaUtils.isNotNull(captureListener)) {
            captureListener.onRecordFinished();
        }
        isRecording = false;
    }

    private void initBinding(Context context) {
        this.context = context;
        binding = FxMultiFrameRecordBinding.inflate(LayoutInflater.from(context), this, true);
    }

    private void applyOrientation(int orientation) {
        if (MediaUtils.isNotNull(binding, menu, recordButton)) {
            menu.setOrientation(orientation);
            recordButton.setRotation(orientation == 0 ? 90 : 0);
            countdownText.setOrientation(orientation == 0 ? -90 : 0);
        }
    }

    /**
     * The capture view is built with the caller's front flag. The CaptureInfo callbacks return the
     * screen size as the capture size, and the audio path is captured from the setupRecord
     * argument.
     */
    private void initCaptureView(String audioPath, boolean front) {
        captureView = new FxCaptureView(context, front, new CaptureInfo() {
            @Override
            public String getVideoPath() {
                return contentPath;
            }

            @Override
            public String getAudioPath() {
                return audioPath;
            }

            @Override
            public Point getSize() {
                return new Point(AppSettings.getScreenSize(context).getWidth(),
                        AppSettings.getScreenSize(context).getHeight());
            }

            @Override
            public String getOutputDir() {
                return null;
            }

            @Override
            public boolean isFront() {
                return true;
            }

            @Override
            public boolean isMirror() {
                return true;
            }
        });

        // Capture errors reported by the capture view go to onCaptureError, which may stop
        // recording and show the failure dialog.
        captureView.setOverlayErrorListener(this::onCaptureError);

        captureView.setStatusChangedListener(new FxRecorder.RecordStatusListener() {
            @Override
            public void onRecordingChanged(boolean isRecordingStart) {
                // Every recording state change is logged with click "zoom" before the listener is
                // told about it.
                if (MediaUtils.isNotNull(context)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("template", resId);
                    eventParams.put("click", "zoom");
                    Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);
                }
                if (MediaUtils.isNotNull(captureListener)) {
                    captureListener.onRecordingChanged(isRecordingStart);
                }
            }

            @Override
            public void onRecordFailed(String info) {
                Log.e("FxMultiFrameRecordView", "onRecordFailure: " + info);
                //失败时恢复功能区
                if (MediaUtils.isNotNull(binding)) {
                    setRlFunctionVisibility(View.VISIBLE);
                }
                if (MediaUtils.isNotNull(captureListener)) {
                    captureListener.onRecordFailed(info);
                }
            }

            @Override
            public void onClipSaved(String path, int clipIndex) {
                // hasError is only ever set to true, in onCaptureError. After the first capture
                // error, saved clips stay unreported for the life of this view.
                if (!hasError && MediaUtils.isNotNull(captureListener)) {
                    captureListener.onClipSaved(path, clipIndex);
                }
            }

            @Override
            public void onRecordStopped() {
                onRecordStop();
            }
        });

        //加到最底层
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        binding.fxContent.addView(captureView, 0, params);
    }

    /**
     * Must run after initCaptureView, because it reads the capture view's orientation and
     * recording state. Orientation 0 selects the landscape menu layout. With attachToRoot true,
     * inflate returns functionLayout itself, so the lookups below search the whole function area.
     */
    private void initMenu() {
        View menuView;
        if (captureView.getOrientation() == 0) {
            menuView = LayoutInflater.from(context).inflate(R.layout.layout_fx_capture_menu_landspace,
                    binding.functionLayout, true);
        } else {
            menuView = LayoutInflater.from(context).inflate(R.layout.layout_fx_capture_menu_portrait,
                    binding.functionLayout, true);
        }

        menu = menuView.findViewById(R.id.fx_menu);
        recordButton = menuView.findViewById(R.id.iv_record);

        // Each menu action logs an analytics event with its own click value; video toggles become
        // setRecordAudio and flash toggles become setFlash.
        menu.setListener(new FxMenu.Listener() {
            @Override
            public void onVideoToggled(boolean isVisible) {
                Log.d("FxMultiFrameRecordView", "switchVideo isVisible: " + isVisible);
                if (MediaUtils.isNotNull(captureView)) {
                    captureView.setRecordAudio(isVisible);
                }
                if (MediaUtils.isNotNull(context)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("template", resId);
                    eventParams.put("click", "example");
                    Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);

                }
            }

            @Override
            public void onDelayChanged(int time) {
                Log.d("FxMultiFrameRecordView", "switchDelay time: " + time);
                if (MediaUtils.isNotNull(context)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("template", resId);
                    eventParams.put("click", "timing");
                    Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);
                }
            }

            @Override
            public void onSwitchToggled(boolean isFrontCameraOn) {
                Log.d("FxMultiFrameRecordView", "switchCamera isFront: " + isFrontCameraOn);
                if (MediaUtils.isNotNull(captureView)) {
                    captureView.startRecord();
                }
                if (MediaUtils.isNotNull(context)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("template", resId);
                    eventParams.put("click", "switch");
                    Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);
                }
            }

            @Override
            public void onFlashToggled(boolean isFlashOn) {
                Log.d("FxMultiFrameRecordView", "switchFlash isOpen: " + isFlashOn);
                if (MediaUtils.isNotNull(captureView)) {
                    captureView.setFlash(isFlashOn);
                }
                if (MediaUtils.isNotNull(context)) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("template", resId);
                    eventParams.put("click", "ligthtning");
                    Analytics.logEvent(context, "Fx_camera_pre_click", eventParams);
                }
            }
        });

        // The video icon is hidden if the capture view is not already recording when the menu is
        // set up.
        if (!captureView.isRecording()) {
            menu.hideVideoIcon();
        }

        // Clicks on the record button reach onRecordClick through DebouncedClickListener's
        // onSafeClick.
        recordButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                onRecordClick(view);
            }
        });
        setPressAnim(recordButton);
    }

    /**
     * Orientation 1 never shows the guide. For other orientations the guide is inflated from the
     * Activity's ViewStub only when consumeFirstUseHor returns true, and tapping its foreground
     * hides it.
     */
    private void showLandscapeTips(Activity activity, final int orientation) {
        if (orientation == 1) {
            return;
        }

        //检查横屏提示
        if (AppSettings.consumeFirstUseHor()) {
            // 首次横屏时显示横竖屏切换引导
            ViewStub viewStub = activity.findViewById(R.id.vb_first_hor_tips);
            // A ViewStub can be inflated only once; a second inflate throws IllegalStateException
            // because the stub has already been removed from its parent.
            View inflated = viewStub.inflate();
            ConstraintLayout foreGround = inflated.findViewById(R.id.rl_hor_foreGround);
            foreGround.setOnClickListener(v -> foreGround.setVisibility(GONE));
        }
    }

    /**
     * Applies the capture view's orientation to the menu, the record button and the countdown
     * text, then checks the landscape guide. Needs setupRecord's earlier steps to have run.
     */
    private void updateOrientation() {
        int orientation = captureView.getOrientation();
        applyOrientation(orientation);
        showLandscapeTips((Activity) context, orientation);
    }

    /**
     * Closing the failure dialog is reported to the listener as a pause.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        if (MediaUtils.isNotNull(captureListener)) {
            captureListener.onRecordPaused();
        }
    }

    /**
     * Calls the listener without a null check; it only runs when the post in onRecordClick passed
     * the isNotNull check.
     */
    private void onCountdownFinished() {
        captureListener.onRecordResumed();
    }

    /**
     * Fires when the countdown message reaches 0. It hides the tips and starts capture at the temp
     * video path for currentPosition.
     */
    private void startRecording() {
        if (MediaUtils.isNotNull(context, binding)) {
            tipsLayout.setVisibility(View.GONE);
            String videoPath = AppSettings.getTempVideoPath(context.getApplicationContext());
            captureView.showTip(videoPath, currentPosition);
            if (MediaUtils.isNotNull(context)) {
                Analytics.logEventWithParam(context, "Fx_shooting_show", "template", resId);
            }
        }
    }

    /**
     * The decode_fail event is always logged with the application context. Stopping, setting the
     * error flag and showing the dialog happen only while the Activity is not finishing. The
     * dialog and its dismiss listener are created once and shown again on later errors.
     */
    public void onCaptureError(int error, int extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("what", String.valueOf(error));
        params.put("error_code", String.valueOf(extra));
        Analytics.logEvent(AppContextHolder.get(), "decode_fail", params);
        Log.e("FxMultiFrameRecordView", "error: " + error + " extra: " + extra);
        if (isActivityAlive((Activity) context)) {
            hasError = true;
            if (MediaUtils.isNotNull(captureView)) {
                captureView.stopRecord();
            }
            if (MediaUtils.isNull(failureDialog)) {
                failureDialog = new HardErrorDialog(context);
                failureDialog.setOnDismissListener(this::onDialogDismiss);
            }
            failureDialog.show();
            Analytics.logSimpleEvent(context, "software_dialog_show");
        }
    }

    /**
     * Returns false for a null or finishing Activity.
     */
    protected boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Order matters: the capture view must exist before initMenu reads its orientation, and the
     * menu and button must exist before updateOrientation rotates them. The countdown text and
     * tips layout belong to the caller.
     */
    public void setupRecord(String contentPath, String audioPath, boolean front, MyRotateTextView countdownText,
                            FrameLayout countLayout) {
        this.contentPath = contentPath;
        this.countdownText = countdownText;
        this.tipsLayout = countLayout;
        initCaptureView(audioPath, front);
        initMenu();
        updateOrientation();
    }

    public void setCaptureRecordStatusListener(CaptureRecordListener listener) {
        captureListener = listener;
    }

    /**
     * Throws NullPointerException if called before setupRecord creates the capture view.
     */
    public void setCaptureViewVisibility(int visibility) {
        captureView.setVisibility(visibility);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    protected void setPressAnim(View v) {
        if (null != v) {
            ViewUtils.addPressAnimation(v);
        }
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    /**
     * Returns early only when both menu and button already have the target visibility. Otherwise
     * both are animated, even if one of them is already there. Needs initMenu to have run.
     */
    public void setRlFunctionVisibility(int visibility) {
        boolean visibilityEquals = menu.getVisibility() == visibility;
        visibilityEquals &= recordButton.getVisibility() == visibility;
        if (visibilityEquals) {
            return;
        }
        ViewAnimUtils.animateVisibilityFromRight(menu, visibility);
        ViewAnimUtils.animateVisibilityVertical(recordButton, visibility);
    }

    /**
     * While a click is active, pending countdown messages are removed so startRecording cannot
     * fire later, the tips are hidden and a finish is reported. The capture view is paused in
     * every case where it exists.
     */
    public void pauseRecord() {
        if (MediaUtils.isNotNull(captureView, binding)) {
            if (isRecording) {
                isRecording = false;
                handler.removeMessages(0x00);
                tipsLayout.setVisibility(View.GONE);
                onRecordStop();
            }
            captureView.onPause();
        }
    }

    /**
     * Resumes the capture view and brings the menu and record button back into view.
     */
    public void resumeRecord() {
        if (MediaUtils.isNotNull(captureView, binding)) {
            captureView.onResume();
            setRlFunctionVisibility(View.VISIBLE);
        }
    }
}
