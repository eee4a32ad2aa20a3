/* Stand-in for the capture library's template foreground view: a plain tip text and progress bar
 * over the camera, timed by the template's config.json. */
package com.cydelor.fxcapture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.model.FxResModel;
import com.cydelor.render.param.VideoEffectParam;

/**
 * Foreground of a template capture. Clip settings come from the template folder
 * (CaptureInfo.getVideoPath) through FxResModel. startRecord runs the current clip for its
 * configured duration, moving the progress bar and the overlay position, then finishes by itself;
 * finishing tells the record listener the clip index. A tap reports the wanted recording state
 * (true to start) to the click listener.
 */
@SuppressLint("ViewConstructor")
public class FxForegroundView extends FrameLayout {

    /**
     * Told when a clip's recording ends, with the clip index.
     */
    public interface OnRecordListener {
        void onRecord(int clipIndex);
    }

    /**
     * Told on a tap: true asks to start recording, false to stop.
     */
    public interface OnFxClickListener {
        void onFxClick(boolean isStart);
    }

    private static final long TICK_MS = 50;

    private final FxResModel model = new FxResModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tipView;
    private final ProgressBar progressBar;
    private FxCameraView cameraView;
    private VideoEffectParam effectParam;
    private OnRecordListener recordListener;
    private OnFxClickListener fxClickListener;
    private int clipIndex = 0;
    private int contentWidth;
    private boolean recordAudio = true;
    private boolean recording = false;
    private boolean paused = false;
    private long recordStart;
    private long recordLength;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - recordStart;
            if (effectParam != null) {
                effectParam.position = elapsed;
            }
            if (recordLength > 0) {
                progressBar.setProgress((int) Math.min(100, elapsed * 100 / recordLength));
                if (elapsed >= recordLength) {
                    finishRecord();
                    return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public FxForegroundView(Context context) {
        this(context, (CaptureInfo) null);
    }

    public FxForegroundView(Context context, AttributeSet attrs) {
        this(context, (CaptureInfo) null);
    }

    public FxForegroundView(Context context, CaptureInfo config) {
        super(context);
        if (config != null) {
            model.setPath(context, config.getVideoPath(), config.isFront());
        }
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setOnClickListener(v -> {
            if (fxClickListener != null) {
                fxClickListener.onFxClick(!recording);
            }
        });
    }

    public void bindCamera(FxCameraView cameraView, VideoEffectParam effectParam) {
        this.cameraView = cameraView;
        this.effectParam = effectParam;
    }

    public FxCameraView getCameraView() {
        return cameraView;
    }

    public void setContentWidth(int width) {
        contentWidth = width;
        requestLayout();
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        recordListener = listener;
    }

    public void setOnFxClickListener(OnFxClickListener listener) {
        fxClickListener = listener;
    }

    public void setRecordAudio(boolean enable) {
        recordAudio = enable;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public float getVersion() {
        return model.getVersion();
    }

    public String getBGM(int clip) {
        return model.getBGM(clip);
    }

    public String getCameraFacing(int clip) {
        return model.getCameraId(clip);
    }

    public int getClipNum() {
        return model.getClipNum();
    }

    public long getDuration(int clip) {
        return model.getDuration(clip);
    }

    public int getOrientation() {
        return model.getOrientation();
    }

    public String getOverrideAudio() {
        return model.getOverrideAudio();
    }

    /**
     * Whether the overlay video loops: templates that wait for hand gestures loop it.
     */
    public boolean getVideoPaths() {
        return model.needHandDetect();
    }

    /**
     * Rotation of the recorded video in degrees: 270 for landscape templates, else 0.
     */
    public int getVideoRotation() {
        return model.getOrientation() == 0 ? 270 : 0;
    }

    public boolean needFaceTracking(int clip) {
        return model.isFaceDetectEnable(clip);
    }

    /**
     * The screen asks for the clip's recording: shows the clip's tip text and starts the clip's
     * overlay video on the bound camera view; its player being ready starts the recording.
     */
    public void showTip(int clip) {
        clipIndex = clip;
        showTipText();
        if (cameraView != null) {
            cameraView.playOverlay(model.getOverlayPath(clip));
        }
    }

    private void showTipText() {
        String tips = model.getPreTipsStr(clipIndex);
        tipView.setText(tips == null ? "" : tips);
        tipView.setVisibility(tips == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Selects the clip to record next; -1 selects none.
     */
    public void setClip(int clip) {
        clipIndex = clip;
        progressBar.setProgress(0);
    }

    public int getClip() {
        return clipIndex;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        recordLength = model.getDuration(clipIndex);
        recordStart = SystemClock.uptimeMillis();
        tipView.setVisibility(View.GONE);
        progressBar.setProgress(0);
        handler.post(tick);
    }

    /**
     * Ends the running clip and tells the record listener; does nothing when not recording.
     */
    public void finishRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(tick);
        if (recordListener != null) {
            recordListener.onRecord(clipIndex);
        }
    }

    public void pause() {
        paused = true;
        tipView.setVisibility(View.GONE);
    }

    /** Shows the tip again; starts no recording. */
    public void resume() {
        paused = false;
        showTipText();
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        recording = false;
        handler.removeCallbacksAndMessages(null);
        recordListener = null;
        fxClickListener = null;
        cameraView = null;
    }
}
