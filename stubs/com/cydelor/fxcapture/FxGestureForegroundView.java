/* Stand-in for the capture library's gesture template foreground view: a plain tip text over the
 * camera; segments advance on hand gestures as config.json describes. */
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
import android.widget.TextView;

import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.model.FxGestureModel;
import com.cydelor.fxcapture.model.bean.GestureInfo;
import com.cydelor.fxcapture.model.bean.SegBean;
import com.cydelor.fxcapture.provider.OverlayProvider;
import com.cydelor.render.param.VideoEffectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground of a gesture template capture. While recording, the current clip's first track
 * plays segment after segment: a segment whose trigger is a gesture starts when setHand reports
 * that gesture (detector codes 0 close = IN, 1 open = OUT, 2 stay = MOVE), a segment without one
 * starts when continueRecord is called. Every switch records the segment's music, the time since
 * the start and its loop flag for the audio merge. Finishing tells the record listener the clip
 * index.
 */
@SuppressLint("ViewConstructor")
public class FxGestureForegroundView extends FrameLayout {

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

    private final FxGestureModel model = new FxGestureModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tipView;
    private final List<String> bgms = new ArrayList<>();
    private final List<Long> switchTimes = new ArrayList<>();
    private final List<Boolean> bgmLoops = new ArrayList<>();
    private FxCameraView cameraView;
    private VideoEffectParam effectParam;
    private OverlayProvider overlayProvider;
    private OnRecordListener recordListener;
    private OnFxClickListener fxClickListener;
    private int clipIndex = 0;
    private int segIndex = 0;
    private int contentWidth;
    private int lastHand = -1;
    private boolean recordAudio = true;
    private boolean recording = false;
    private boolean paused = false;
    private long recordStart;

    private final Runnable timeout = this::finishRecord;

    public FxGestureForegroundView(Context context) {
        this(context, (CaptureInfo) null);
    }

    public FxGestureForegroundView(Context context, AttributeSet attrs) {
        this(context, (CaptureInfo) null);
    }

    public FxGestureForegroundView(Context context, CaptureInfo config) {
        super(context);
        if (config != null) {
            model.setPath(context, config.getVideoPath(), config.isFront());
        }
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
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

    public void setVideoDecode(OverlayProvider provider) {
        overlayProvider = provider;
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

    /** Music of each segment switch, in order. */
    public List<String> getBGMs() {
        return new ArrayList<>(bgms);
    }

    /** Milliseconds from the recording start of each segment switch. */
    public List<Long> getSwitchTime() {
        return new ArrayList<>(switchTimes);
    }

    /** Whether each switched-to segment loops its music. */
    public List<Boolean> getBGMLoop() {
        return new ArrayList<>(bgmLoops);
    }

    public void showTip(int clip) {
        clipIndex = clip;
        String tips = model.getPreTipsStr(clip, 0, segIndex);
        tipView.setText(tips == null ? "" : tips);
        tipView.setVisibility(tips == null ? View.GONE : View.VISIBLE);
    }

    public void setClip(int clip) {
        clipIndex = clip;
        segIndex = 0;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts the clip at its first segment.
     */
    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        segIndex = 0;
        lastHand = -1;
        bgms.clear();
        switchTimes.clear();
        bgmLoops.clear();
        recordStart = SystemClock.uptimeMillis();
        List<SegBean> segments = model.getSegInfos(clipIndex, 0);
        if (overlayProvider != null && segments != null) {
            overlayProvider.setOverlayInfos(segments);
            overlayProvider.setHandle(true);
        }
        enterSegment(0);
        long duration = model.getDuration(clipIndex);
        if (duration > 0) {
            handler.postDelayed(timeout, duration);
        }
    }

    private void enterSegment(int index) {
        SegBean seg = model.getSegInfo(clipIndex, 0, index);
        segIndex = index;
        if (seg == null) {
            return;
        }
        bgms.add(seg.bgm);
        switchTimes.add(SystemClock.uptimeMillis() - recordStart);
        bgmLoops.add(seg.loop != 0);
        if (effectParam != null) {
            effectParam.position = 0;
        }
        String tips = model.getPreTipsStr(clipIndex, 0, index + 1);
        tipView.setText(tips == null ? "" : tips);
        tipView.setVisibility(tips == null ? View.GONE : View.VISIBLE);
    }

    /**
     * A hand gesture code from the detector; starts the next segment when it is the one that
     * segment waits for.
     */
    public void setHand(int hand) {
        lastHand = hand;
        if (!recording) {
            return;
        }
        SegBean next = model.getSegInfo(clipIndex, 0, segIndex + 1);
        if (next == null || next.trigger == SegBean.Trigger.NOR) {
            return;
        }
        GestureInfo gesture = GestureInfo.fromGestureCode(hand);
        if (gesture.type.name().equals(next.trigger.name())) {
            enterSegment(segIndex + 1);
        }
    }

    public int getLastHand() {
        return lastHand;
    }

    /**
     * The current segment's overlay ended: starts the next segment if it needs no gesture.
     */
    public void continueRecord() {
        if (!recording) {
            return;
        }
        SegBean next = model.getSegInfo(clipIndex, 0, segIndex + 1);
        if (next != null && next.trigger == SegBean.Trigger.NOR) {
            enterSegment(segIndex + 1);
        }
    }

    public void finishRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(timeout);
        if (overlayProvider != null) {
            overlayProvider.setHandle(false);
        }
        if (recordListener != null) {
            recordListener.onRecord(clipIndex);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        showTip(clipIndex);
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        recording = false;
        handler.removeCallbacksAndMessages(null);
        recordListener = null;
        fxClickListener = null;
        overlayProvider = null;
        cameraView = null;
    }
}
