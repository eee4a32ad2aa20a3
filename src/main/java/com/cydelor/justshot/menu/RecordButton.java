/*
 * Draws a circular camera shutter button and turns touches into record start, stop and toggle
 * calls on a RecordListener. RecordButton handles touch, timing and drawing, and hands per-mode
 * behaviour through RecordControl to one of four BaseControl subclasses keyed by mode 0 to 3
 * (video, photo, boomerang, meme). A press held for animDuration ms becomes a long-press start
 * through longPressHandler, and a shorter tap becomes a toggle. The controls reach the view
 * through a WeakReference and share its flags (recording, ready, delayed), its segment list and
 * arcBounds. onDraw asks the current control to draw background, overlay and progress in that
 * order, and a mode switch animates animAlpha from ±1 to 0 so the old and new icons slide past
 * each other.
 */
package com.cydelor.justshot.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.common.utils.DensityUtil;

import fx.camera.effects.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordButton extends View {
    public static final int COLOR_TRANSPARENT = Color.parseColor("#00000000");
    public static final int COLOR_WHITE = Color.parseColor("#ffffff");
    public static final int COLOR_BLACK = Color.parseColor("#000000");
    public static final int COLOR_CYAN = Color.parseColor("#79FBFF");
    public static final int COLOR_TRANSLUCENT_WHITE = Color.parseColor("#80ffffff");
    private Paint overlayPaint;
    private Paint outerRingPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint pendingProgressPaint;

    private Context context;
    /**
     * Stays -1 until the first onMeasure, which sets it to the measured width; all layout math
     * treats the view as a square of this size.
     */
    private int viewSize = -1;
    /**
     * Resting fraction of viewSize covered by the ring; animateScale adds up to 1 - scale, so the
     * ring grows to the full view width during a take.
     */
    private float scale = 0.9f;
    private Paint bitmapPaint = null;

    /* 默认 */

    private int maxProgressValue = 20000;

    /**
     * Ring and arc stroke in pixels (3 dp). onTouchUp also uses it as touch slop: a press that
     * moves this far on either axis is not taken as a tap.
     */
    private int strokeWidth;

    /* animator */
    private int animDuration = 500;
    /**
     * True while a take is in progress; arc drawing, the stop icon, long-press scheduling and
     * every stop branch read it.
     */
    private boolean recording = false;
    private int outCircleColor = COLOR_WHITE;
    /**
     * Blocks a new start until the previous take is wrapped up. startRecord and toggleVideoRecord
     * clear it; clearFlags, resetState, stopAndResetProgress, clearSegments and setDelay(true) set
     * it again.
     */
    private boolean ready = true;
    /**
     * Message 0 on this handler is the pending long press, so if it is still queued at touch-up
     * the press was short. Deferred stops from stopAfterMinDuration are posted here too, so
     * clearSegments cancels both at once. The no-argument Handler binds to the looper of the
     * thread that builds the view.
     */
    private final Handler longPressHandler = new Handler() {
        public void handleMessage(Message msg) {
            getRecordControl().pressControl(true);
        }
    };

    /**
     * True while a video stop is held back to reach the 2000 ms minimum; touch input is ignored
     * until the deferred stop runs and clears it.
     */
    public boolean delayed = false;
    /**
     * Set by setDelay. While true, icons are hidden, no long press is scheduled, and every
     * touch-up is routed to toggle.
     */
    private boolean delay = false;
    /**
     * Passed on to onRecordToggle; onTouchEvent sets it to false on each down, up and cancel
     * before dispatching.
     */
    public boolean touchFlag = false;
    public boolean disabled = false;
    public long startTime = 0;
    /**
     * Lengths of finished video segments in progress units, in recording order; drawSegments lays
     * them out clockwise from the top.
     */
    List<Float> progressList = new ArrayList<>();
    /**
     * Cached sum of progressList, refreshed whenever the list changes, so setProgress can test the
     * running total against maxProgressValue.
     */
    private float preProgressLength = 0;
    /**
     * When false, the last segment is marked for deletion: drawSegments paints it with the pending
     * paint, and the next deleteLastSegment call removes it.
     */
    private boolean segmentEnded = true;
    private ValueAnimator animator = null;

    private float progress = 0;
    private RecordListener listener;
    private boolean enableClick = true;
    private boolean showOverlay = true;
    private float touchDownX;
    private float touchDownY;
    /**
     * Mode-switch position set by startTransition, animated from -1 or 1 toward 0; applyIconSlide
     * turns it into icon offset and alpha.
     */
    private float animAlpha = 0;
    private boolean collageCapture;
    /**
     * Arc length in degrees of the take in progress, derived by setProgress.
     */
    private float sweepAngle;
    /**
     * Outer ring radius; the layout methods, animateScale and setProgress each recompute it.
     */
    private float radius;
    /**
     * Rectangle used for arcs and icon centring; it is null until onMeasure or startTransition
     * creates it.
     */
    private RectF arcBounds;
    /* 模式: 0 视频, 1 拍照, 2 boomerang, 3 meme */
    private int mode = 1;
    /**
     * Created lazily by getRecordControl so that a control exists before the first draw or touch.
     */
    private RecordControl recordControl;

    static {
        Color.parseColor("#D5D5D3");
        Color.parseColor("#FF3A6F");
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void startRecord(boolean longPress) {
        // If a take is already marked recording, the call passes straight through; otherwise ready
        // must be true. Both flags are set before the control's start runs, so VideoControl.start
        // sees recording as true and its finishSegment call zeroes progress for the new segment.
        if (!recording) {
            if (!ready)
                /* 防止在一次录制没结束时，开始新的录制 */
                return;
        }
        recording = true;
        ready = false;
        getRecordControl().startRecording(longPress);
    }

    private void onLongPressRecord() {
        // Hands the end of a long press to the current control's finish: video may defer it, meme
        // ignores it when not recording, and photo and boomerang report onRecordStop.
        getRecordControl().finishRecording();
    }

    private void stopAfterMinDuration() {
        // Enforces a 2000 ms minimum take. A release 500 ms after startTime sets delayed and posts
        // the stop 1500 ms later, blocking touches meanwhile; at 2000 ms or more the stop happens
        // at once. Both paths need a listener.
        long recordDifftime = System.currentTimeMillis() - startTime;
        long durationDifference = 2000 - recordDifftime;
        if (durationDifference > 0) {
            delayed = true;
            longPressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayed = false;
                    recording = false;
                    listener.onRecordStop();
                    finishSegment();
                }
            }, durationDifference);
        } else {
            recording = false;
            listener.onRecordStop();
            finishSegment();
        }
    }

    private void finishSegment() {
        segmentEnded = true;
        // A segment is stored only after recording has stopped with some progress. Called while
        // recording, at the start of a take, it zeroes progress instead so the new segment counts
        // from 0. After storing, progress keeps its value until setProgress or a reset changes it.
        if (!recording && progress > 0) {
            progressList.add(progress);
            preProgressLength = getPreProgressLength();
            sweepAngle = 0;
        } else {
            progress = 0;
        }
        invalidate();
    }

    private void drawRecordingArc(Canvas canvas) {
        if (recording)
            canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
    }

    private void drawRecordingArcMeme(Canvas canvas) {
        if (recording) {
            canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
        }
    }
    private void drawRecordingArcPhoto(Canvas canvas) {
        if (recording) {
            canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
        }
    }

    private void drawSegments(Canvas canvas) {
        float startAngle = 270;
        if (progressList != null && progressList.size() > 0) {
            for (int i = 0; i < progressList.size(); i++) {
                // Each stored length maps to degrees as value / maxProgressValue * 370, and a 2°
                // gap follows each segment. With max 30000 and segments 15000 and 3000: 185° from
                // 270, the next segment starts at 457 and sweeps 37°, and the live arc would start
                // at 496.
                float length = progressList.get(i) / maxProgressValue * 370;
                /* 绘制最后一段未处理的画笔 */
                if (!segmentEnded && i == progressList.size() - 1) {
                    canvas.drawArc(arcBounds, startAngle, length, false, pendingProgressPaint);
                } else {
                    canvas.drawArc(arcBounds, startAngle, length, false, progressPaint);
                }
                startAngle += (length + 2);
            }
        }
        // The live take is drawn after the stored segments, starting where the last gap ends.
        if (recording)
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

        // Reports the swept angle over 360, times maxProgressValue / 1000 (integer division),
        // truncated. With only the 15000 segment above and no take running: (457 - 270) / 360 * 30
        // = 15.58, reported as 15.
        if (listener != null)
            listener.onProgress((int) ((startAngle + sweepAngle - 270) * 1.0f / 360 * (maxProgressValue / 1000)));
    }

    private void initPaints() {
        strokeWidth = DensityUtil.dp2px(context, 3.0f);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStrokeWidth(strokeWidth);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setColor(Color.WHITE);

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#80ffffff"));
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(COLOR_CYAN);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        pendingProgressPaint = new Paint();
        pendingProgressPaint.setAntiAlias(true);
        // Same RGB as COLOR_CYAN with partial alpha; drawSegments uses it for the segment marked
        // for deletion.
        pendingProgressPaint.setColor(Color.parseColor("#7779FBFF"));
        pendingProgressPaint.setStrokeWidth(strokeWidth);
        pendingProgressPaint.setStyle(Paint.Style.STROKE);

        // Its alpha is rewritten before each bitmap draw by applyIconSlide, drawVideoIcon or
        // drawOuterCircle, so the alpha left by one draw call carries into the next.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(COLOR_TRANSPARENT);
        bitmapPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(COLOR_TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void drawIcon(Canvas canvas, Bitmap bitmap, boolean isVideo) {
        if (delay || !showOverlay)
            return;
        if (bitmap == null)
            return;
        // The icon is drawn at its decoded pixel size, centred on arcBounds, using integer half
        // sizes.
        int bitmapWidth = bitmap.getWidth() / 2;
        int bitmapHeight = bitmap.getHeight() / 2;

        final RectF oval = new RectF();
        oval.left = (arcBounds.right + arcBounds.left) / 2 - bitmapWidth;
        oval.top = (arcBounds.bottom + arcBounds.top) / 2 - bitmapHeight;
        oval.right = (arcBounds.right + arcBounds.left) / 2 + bitmapWidth;
        oval.bottom = (arcBounds.bottom + arcBounds.top) / 2 + bitmapHeight;

        // Shifts the rectangle sideways and sets bitmapPaint alpha for the mode-switch animation;
        // at animAlpha 0 it stays centred.
        applyIconSlide(oval, isVideo, bitmapWidth);

        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), oval, bitmapPaint);
    }

    /**
     * Tap to start and tap to stop, but a stop under 2000 ms is ignored. A start waits for ready,
     * which stays false after the stop until something resets it.
     */
    private void toggleVideoRecord() {
        if (!ready && !recording)
            return;
        // Starting sets recording before finishSegment, so finishSegment zeroes progress instead
        // of storing a segment; the listener must already be set.
        if (!recording) {
            startTime = System.currentTimeMillis();
            ready = false;
            recording = true;
            listener.onRecordToggle(touchFlag);
            finishSegment();
        } else {
            // A stop tap less than 2000 ms after startTime is dropped without feedback. At 2000 ms
            // or more the take's progress is stored as a segment.
            long recordDiff = System.currentTimeMillis() - startTime;
            if (2000 - recordDiff > 0)
                return;
            recording = false;
            listener.onRecordToggle(touchFlag);
            finishSegment();
        }
    }

    private void drawOuterCircle(Canvas canvas, BaseControl previous) {
        float dr = this.radius;
        bitmapPaint.setAlpha(0);
        // The ring is centred on the view using integer-divided coordinates. Its stroke straddles
        // radius, so half the stroke width lies outside it.
        canvas.drawCircle(viewSize / 2, viewSize / 2, dr - strokeWidth / 2, bitmapPaint);
        outerRingPaint.setColor(outCircleColor);
        canvas.drawCircle(viewSize / 2, viewSize / 2, dr, outerRingPaint);
        // The outgoing control's icon is drawn under the new one only while previousControl is
        // set; startTransition clears it when its animation ends.
        if (previous != null) {
            previous.drawOverlay(canvas);
        }
    }

    private void drawMemeIcon(Canvas canvas, Bitmap bitmap, boolean isVideo) {
        if (delay || !showOverlay)
            return;
        if (bitmap == null)
            return;
        int bitmapWidth = bitmap.getWidth() / 2;
        int bitmapHeight = bitmap.getHeight() / 2;

        final RectF oval = new RectF();
        oval.left = (arcBounds.right + arcBounds.left) / 2 - bitmapWidth;
        oval.top = (arcBounds.bottom + arcBounds.top) / 2 - bitmapHeight;
        oval.right = (arcBounds.right + arcBounds.left) / 2 + bitmapWidth;
        oval.bottom = (arcBounds.bottom + arcBounds.top) / 2 + bitmapHeight;

        applyIconSlide(oval, isVideo, bitmapWidth);

        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), oval, bitmapPaint);
    }

    private void drawVideoIcon(Canvas canvas, Bitmap bitmap, Bitmap icon, boolean isVideo) {
        if (delay || !showOverlay)
            return;

        // While idle, the start icon is drawn with the slide and fade. While recording, the stop
        // icon is drawn centred at full alpha with no slide.
        if (!recording) {
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth() / 2;
                int bitmapHeight = bitmap.getHeight() / 2;

                final RectF oval = new RectF();
                oval.left = (arcBounds.right + arcBounds.left) / 2 - bitmapWidth;
                oval.top = (arcBounds.bottom + arcBounds.top) / 2 - bitmapHeight;
                oval.right = (arcBounds.right + arcBounds.left) / 2 + bitmapWidth;
                oval.bottom = (arcBounds.bottom + arcBounds.top) / 2 + bitmapHeight;

                applyIconSlide(oval, isVideo, bitmapWidth);

                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), oval, bitmapPaint);
            }
        } else if (icon != null) {
            int bitmapWidth = icon.getWidth() / 2;
            int bitmapHeight = icon.getHeight() / 2;

            final RectF ovalIcon = new RectF();
            ovalIcon.left = (arcBounds.right + arcBounds.left) / 2 - bitmapWidth;
            ovalIcon.top = (arcBounds.bottom + arcBounds.top) / 2 - bitmapHeight;
            ovalIcon.right = (arcBounds.right + arcBounds.left) / 2 + bitmapWidth;
            ovalIcon.bottom = (arcBounds.bottom + arcBounds.top) / 2 + bitmapHeight;

            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), ovalIcon,
                    bitmapPaint);
        }
    }

    private void applyIconSlide(RectF arcBounds, boolean rev, int bitmapWidth) {
        // The cast truncates before doubling. With radius 87, strokeWidth 6 (half 3) and
        // bitmapWidth 30: (int)(60) * 2 = 120 px.
        int slideDistance = (int) (this.radius + strokeWidth / 2 - bitmapWidth) * 2;
        float threshold = 1.0f / 2;
        // Incoming icon: its offset is slideDistance * animAlpha, so from -1 it starts 120 px left
        // (from 1, 120 px right) and reaches centre at 0. It is invisible while |animAlpha| > 0.5
        // and then fades in; at 0.25 the ratio is 0.5, giving alpha 127.
        if (rev) {
            if (animAlpha > 0) {
                arcBounds.left += slideDistance * animAlpha;
                arcBounds.right += slideDistance * animAlpha;
            } else {
                arcBounds.left += slideDistance * animAlpha;
                arcBounds.right += slideDistance * animAlpha;
            }
            float ratio = 0;
            if (Math.abs(animAlpha) > threshold) {
                ratio = 1;
            } else {
                ratio = 1.0f / (1 - threshold) * Math.abs(animAlpha);
            }
            bitmapPaint.setAlpha((int) (255 * (1 - Math.abs(ratio))));
        } else {
            // Outgoing icon: with positive animAlpha it moves left by slideDistance * (1 -
            // animAlpha), otherwise right by (1 - |animAlpha|) * slideDistance. It sits at centre
            // at ±1 and a full slide away at 0. It is fully opaque at |animAlpha| = 1, at alpha
            // 127 at 0.75, and hidden below 0.5.
            if (animAlpha > 0) {
                arcBounds.left -= slideDistance * (1 - animAlpha);
                arcBounds.right -= slideDistance * (1 - animAlpha);
            } else {
                arcBounds.left += (1 - Math.abs(animAlpha)) * slideDistance;
                arcBounds.right += (1 - Math.abs(animAlpha)) * slideDistance;
            }
            float ratio = 0;
            if (Math.abs(animAlpha) < threshold) {
                ratio = 0;
            } else {
                ratio = 1.0f / (1 - threshold) * (Math.abs(animAlpha) - threshold);
            }
            bitmapPaint.setAlpha((int) (255 * Math.abs(ratio)));
        }
    }

    private void layoutBoomerangBounds() {
        // The inset is half the stroke plus a (1 - scale) / 2 margin. With viewSize 200 and
        // strokeWidth 6 this gives a 13 px inset and radius 87; this mode also caps progress at
        // 3000.
        arcBounds.left = (strokeWidth / 2) + viewSize * (1.0f - scale) / 2;
        arcBounds.top = (strokeWidth / 2) + viewSize * (1.0f - scale) / 2;
        arcBounds.right = viewSize - (strokeWidth / 2) - viewSize * (1.0f - scale) / 2;
        arcBounds.bottom = viewSize - (strokeWidth / 2) - viewSize * (1.0f - scale) / 2;
        setMaxProgressValue(3000);
        radius = viewSize * scale / 2 - strokeWidth / 2;
    }

    private void layoutMemeBounds() {
        // Meme uses full-size bounds with a 5000 cap and leaves radius unchanged.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = viewSize - (strokeWidth / 2);
        arcBounds.bottom = viewSize - (strokeWidth / 2);
        setMaxProgressValue(5000);
    }

    private void layoutPhotoBounds() {
        // Photo uses full-size bounds with a 20000 cap and leaves radius unchanged.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = viewSize - (strokeWidth / 2);
        arcBounds.bottom = viewSize - (strokeWidth / 2);
        setMaxProgressValue(20000);
    }

    private void layoutVideoBounds() {
        // Same geometry as boomerang, with a 30000 cap.
        arcBounds.left = (strokeWidth / 2) + viewSize * (1.0f - scale) / 2;
        arcBounds.top = (strokeWidth / 2) + viewSize * (1.0f - scale) / 2;
        arcBounds.right = viewSize - (strokeWidth / 2) - viewSize * (1.0f - scale) / 2;
        arcBounds.bottom = viewSize - (strokeWidth / 2) - viewSize * (1.0f - scale) / 2;
        setMaxProgressValue(30000);
        radius = viewSize * scale / 2 - strokeWidth / 2;
    }

    private void animateScale(float from, float to) {
        // Only the latest scale animation is kept, so onTouchUp, resetState and stopAndReset can
        // cancel it. Inside the listener the local scale shadows the field: radius = viewSize *
        // (0.9 + v) / 2 - 3, so with viewSize 200 the radius grows from 87 to 97 at v = 0.1.
        animator = ValueAnimator.ofFloat(from, to).setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                radius = viewSize * (RecordButton.this.scale + scale) / 2 - strokeWidth / 2;
                invalidate();
            }
        });
        animator.start();
    }

    private void onRecordStopped() {
        // With no listener, nothing changes and recording stays set.
        if (listener != null) {
            recording = false;
            listener.onRecordCancel();
        }
    }

    private void onVideoRelease() {
        if (listener != null) {
            // Same 2000 ms rule as a stop tap: an earlier release is ignored, and a later one
            // stores the segment.
            long recordDiff = System.currentTimeMillis() - startTime;
            if (2000 - recordDiff > 0)
                return;
            recording = false;
            listener.onRecordToggle(touchFlag);
            finishSegment();
        }
    }

    public int deleteLastSegment() {
        // Deletion takes two calls. The first only marks the last segment (drawn translucent) and
        // returns -1; the next removes it and returns the remaining count. For example, with
        // [3000, 5000] the first call returns -1 and the second removes 5000 and returns 1. With
        // an empty list the second call returns -1 and leaves segmentEnded false.
        if (segmentEnded) {
            segmentEnded = false;
        } else {
            invalidate();
            if (progressList != null && progressList.size() > 0) {
                progressList.remove(progressList.size() - 1);
                preProgressLength = getPreProgressLength();
                segmentEnded = true;
                return progressList.size();
            } else {
                return -1;
            }
        }
        invalidate();
        return -1;
    }

    public void resetRecord() {
        delay = false;
        clearSegments();
        invalidate();
    }

    public void clearFlags() {
        // Resets only the flags; progress, sweepAngle and stored segments are left as they are.
        ready = true;
        delayed = false;
        recording = false;
    }

    public void resetState() {
        // Cancelling the scale animation leaves radius at whatever value it had reached.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        recording = false;
        ready = true;
        progress = 0;
    }

    public void reset() {
        clearSegments();
    }

    public void onTouchDown(MotionEvent event) {
        // A long press is scheduled only from an idle state with delay and collage capture off.
        // The down position is still recorded so onTouchUp can measure movement.
        if (!enableClick || delayed)
            return;
        if (!delay && !recording && !collageCapture) {
            longPressHandler.sendEmptyMessageDelayed(0, animDuration);
        }
        touchDownX = event.getX();
        touchDownY = event.getY();
    }

    public void onTouchUp(MotionEvent event) {
        if (delayed)
            return;
        // Stops any ring growth; radius keeps its last animated value until setProgress with
        // recording off restores it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        float x = event.getX();
        float y = event.getY();

        // Every control here has an empty cancelTouch, so this call has no effect.
        getRecordControl().cancelControl();
        // A still-queued message means the press was shorter than animDuration, so it is a tap. In
        // delay or collage capture no message was queued, and touch-up is always handled as a tap.
        // Moving strokeWidth px or more on either axis cancels the tap.
        if (longPressHandler.hasMessages(0) || delay || collageCapture) {
            longPressHandler.removeMessages(0);

            if (Math.abs(x - touchDownX) < strokeWidth && Math.abs(y - touchDownY) < strokeWidth) {
                getRecordControl().toggleRecord();
            }
        } else if (listener != null && !delay) {
            onLongPressRecord();
        }
    }

    public int getMaxRecordTime() {
        return maxProgressValue;
    }

    public float getPreProgressLength() {
        float pre = 0;
        if (progressList != null && progressList.size() > 0) {
            for (float i : progressList) {
                pre += i;
            }
        }
        return pre;
    }

    public int getProgress() {
        return (int) progress;
    }

    public List<Float> getProgressList() {
        return progressList;
    }

    public boolean isLongEnough() {
        // Compares the time since startTime against the same 2000 ms minimum used by the video
        // stop paths.
        return System.currentTimeMillis() - startTime > 2000;
    }

    public boolean isSegmentEnded() {
        return segmentEnded;
    }

    public boolean isOutCircleCyan() {
        return outCircleColor == COLOR_CYAN;
    }

    public RecordControl getRecordControl() {
        if (recordControl == null) {
            // The first setMode(-1, mode) binds the owner and runs the entry transition with no
            // previous control.
            recordControl = new RecordControl(this);
            recordControl.setMode(-1, mode);
        }

        return recordControl;
    }

    public void startTiming() {
        // Bypasses startRecord, so ready is left untouched and no control callback fires.
        startTime = System.currentTimeMillis();
        delay = false;
        recording = true;
        invalidate();
    }

    /**
     * 停止录制, 进度归零
     */
    public void stopAndReset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        recording = false;
        delayed = false;
        // Runs after recording is false, so setProgress also restores the resting radius; ready is
        // not changed.
        setProgress(0);
    }

    /**
     * 录制按钮静止, 进度归零
     */
    public void stopAndResetProgress() {
        recording = false;
        // Unlike stopAndReset, this re-arms ready but does not touch radius or cancel the
        // animator.
        ready = true;
        sweepAngle = 0;
        progress = 0;
        invalidate();
    }

    public void clearSegments() {
        // Drops both a pending long press and a deferred video stop before the state is cleared.
        longPressHandler.removeCallbacksAndMessages(null);
        delayed = false;
        if (progressList != null) {
            progressList.clear();
            preProgressLength = 0;
        }
        ready = true;
        segmentEnded = true;
        recording = false;
        sweepAngle = 0;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is fully delegated; nothing is drawn until a control is current and its owner is
        // alive.
        getRecordControl().drawControl(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs its body once. Later measures keep the first width and the bounds set by the mode
        // layouts.
        if (viewSize == -1) {
            viewSize = getMeasuredWidth();
            int paddingSize = viewSize / 2;

            int rectInset = strokeWidth / 2;
            radius = viewSize * scale / 2 - strokeWidth / 2;

            arcBounds = new RectF();
            arcBounds.left = strokeWidth / 2;
            arcBounds.top = strokeWidth / 2;
            arcBounds.right = viewSize - (strokeWidth / 2);
            arcBounds.bottom = viewSize - (strokeWidth / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every other event keeps the up or cancel event coming to this view
        // after a down.
        if (disabled || delayed)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchFlag = false;
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchFlag = false;
                onTouchUp(event);
                break;
        }
        return true;
    }

    public void releaseControl() {
        // Photo and meme do nothing on release, video stores the take if it has lasted at least
        // 2000 ms, and boomerang cancels it.
        BaseControl current = getRecordControl().getCurrent();
        if (current != null) {
            current.release();
        }
    }

    /**
     * Boomerang: a long press starts without the ring-growth animation and release cancels through
     * onRecordCancel. Otherwise it keeps photo behaviour, with its own icon and the video
     * geometry.
     */
    private static class BoomerangControl extends PhotoControl {
        private Bitmap icon;

        private void loadIcon() {
            // The icon is decoded once per control instance and reused on later frames.
            if (icon != null)
                return;
            Resources res = owner.get().context.getResources();
            icon = BitmapFactory.decodeResource(res, R.drawable.icon_boomerang_record);
        }

        @Override
        public void start(boolean longPress) {
            super.start(longPress);
        }

        @Override
        public void drawOverlay(Canvas canvas) {
            loadIcon();
            owner.get().drawIcon(canvas, icon, active);
        }

        @Override
        public void drawProgress(Canvas canvas) {
            owner.get().drawRecordingArc(canvas);
        }

        @Override
        public void requestRecord(boolean longPress) {
            if (owner.get().listener != null) {
                owner.get().startRecord(longPress);
            }
        }

        protected void applyLayout() {
            owner.get().layoutBoomerangBounds();
        }

        @Override
        public void release() {
            owner.get().onRecordStopped();
        }

        @Override
        public void cancelTouch() {
        }
    }

    /**
     * Meme: a tap only starts a take, and a long-press release ends it but disables further
     * clicks.
     */
    private static class MemeControl extends PhotoControl {
        private Bitmap icon;

        private void loadIcon() {
            if (icon != null)
                return;
            Resources res = owner.get().context.getResources();
            icon = BitmapFactory.decodeResource(res, R.drawable.icon_meme_record);
        }

        @Override
        public void start(boolean longPress) {
            super.start(longPress);
        }

        @Override
        public void finish() {
            if (owner.get().listener != null) {
                // Acts only during a take. Clearing enableClick makes onTouchDown ignore presses
                // until setEnableClick(true) is called.
                if (!owner.get().recording)
                    return;
                owner.get().enableClick = false;
                super.finish();
            }
        }

        @Override
        public void toggle() {
            // A tap during a take is ignored; otherwise it starts like a long press, with the ring
            // animation but longPress false.
            if (owner.get().recording) {
                return;
            }
            super.requestRecord(false);
        }

        @Override
        public void drawOverlay(Canvas canvas) {
            loadIcon();
            owner.get().drawMemeIcon(canvas, icon, active);
        }

        @Override
        public void drawBackground(Canvas canvas) {
            super.drawBackground(canvas);
        }

        @Override
        public void drawProgress(Canvas canvas) {
            owner.get().drawRecordingArcMeme(canvas);
        }

        protected void applyLayout() {
            owner.get().layoutMemeBounds();
        }

        @Override
        public void cancelTouch() {

        }
    }

    /*=========================================================*/
    private static class PhotoControl extends BaseControl {

        @Override
        public void start(boolean longPress) {
            // Reports the start, then discards any stored segments and their cached total.
            if (owner.get().listener != null) {
                owner.get().listener.onRecordStart(longPress);
            }
            if (owner.get() != null) {
                if (owner.get().progressList != null) {
                    owner.get().progressList.clear();
                    owner.get().preProgressLength = 0;
                }
            }
        }

        @Override
        public void finish() {
            if (owner.get().listener != null) {
                owner.get().listener.onRecordStop();
            }
        }

        @Override
        public void toggle() {
            if (owner.get().listener != null) {
                // Passes touchFlag, which onTouchEvent has always reset to false by this point.
                owner.get().listener.onRecordToggle(owner.get().touchFlag);
            }
        }

        @Override
        public void drawOverlay(Canvas canvas) {

        }

        @Override
        public void drawBackground(Canvas canvas) {
            owner.get().drawOuterCircle(canvas, previousControl);
        }

        @Override
        public void drawProgress(Canvas canvas) {
            owner.get().drawRecordingArcPhoto(canvas);
        }

        @Override
        public void requestRecord(boolean longPress) {
            if (owner.get().listener != null) {
                // The ring grows from its resting size to the full view over animDuration while
                // the take starts.
                owner.get().animateScale(0, 1.0f - owner.get().scale);
                owner.get().startRecord(longPress);
            }
        }

        @Override
        public void cancelTouch() {

        }

        @Override
        protected void applyLayout() {
            owner.get().layoutPhotoBounds();
        }

        @Override
        public void release() {

        }
    }

    /*=========================================================*/

    private static class VideoControl extends PhotoControl {
        /**
         * Start and stop icons, each decoded on first draw and then reused.
         */
        private Bitmap startIcon;
        private Bitmap stopIcon = null;

        private void loadIcons() {
            Resources res;
            if (startIcon == null) {
                res = owner.get().context.getResources();
                startIcon = BitmapFactory.decodeResource(res, R.drawable.icon_video_start);
            }
            if (stopIcon == null) {
                res = owner.get().context.getResources();
                stopIcon = BitmapFactory.decodeResource(res, R.drawable.icon_video_stop);
            }
        }

        @Override
        public void start(boolean longPress) {
            if (owner.get().listener != null) {
                // Stamps startTime for the 2000 ms minimum checks, then calls finishSegment while
                // recording is true so the new segment starts at zero progress.
                owner.get().startTime = System.currentTimeMillis();
                owner.get().listener.onRecordStart(longPress);
                owner.get().finishSegment();
            }
        }

        @Override
        public void finish() {
            // A take in progress goes through the minimum-duration check; with no take running it
            // just reports onRecordStop.
            if (owner.get().listener != null && owner.get().recording) {
                owner.get().stopAfterMinDuration();
            } else {
                super.finish();
            }
        }

        @Override
        public void toggle() {
            owner.get().toggleVideoRecord();
        }

        @Override
        public void drawOverlay(Canvas canvas) {
            loadIcons();
            owner.get().drawVideoIcon(canvas, startIcon, stopIcon, active);
        }

        @Override
        public void drawBackground(Canvas canvas) {
            super.drawBackground(canvas);
        }

        @Override
        public void drawProgress(Canvas canvas) {
            owner.get().drawSegments(canvas);
        }

        @Override
        public void requestRecord(boolean longPress) {
            if (owner.get().listener != null) {
                owner.get().startRecord(longPress);
            }
        }

        @Override
        public void cancelTouch() {

        }

        @Override
        protected void applyLayout() {
            owner.get().layoutVideoBounds();
        }

        @Override
        public void release() {
            owner.get().onVideoRelease();
        }
    }

    /**
     * Each subclass gets its owner, previous control and active flag from RecordControl.setMode.
     * The owner is held weakly, so a control does not keep the view alive.
     */
    private static abstract class BaseControl {
        protected BaseControl previousControl;
        protected WeakReference<RecordButton> owner;
        protected boolean active;

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setPrevious(BaseControl control) {
            previousControl = control;
        }

        public void setOwner(WeakReference<RecordButton> owner) {
            this.owner = owner;
        }

        public abstract void start(boolean longPress);

        public abstract void finish();

        public abstract void toggle();

        public abstract void drawOverlay(Canvas canvas);

        public abstract void drawBackground(Canvas canvas);

        public abstract void drawProgress(Canvas canvas);

        /**
         * 打断
         */
        public abstract void cancelTouch();

        public abstract void requestRecord(boolean longPress);

        protected abstract void applyLayout();

        public abstract void release();

        public void startTransition(boolean forward) {
            // 确保arcbounds存在
            if (owner.get().arcBounds == null) {
                owner.get().arcBounds = new RectF();
            }

            // Forward transitions start animAlpha at -1 and others at 1. applyLayout runs first,
            // so bounds and maxProgressValue fit the new mode before the first animated frame.
            float begin = 1.0f;
            float target = 0f;
            if (forward)
                begin = -1f;

            applyLayout();

            ValueAnimator animator = ValueAnimator.ofFloat(begin, target);
            if (animator != null) {
                animator.setDuration(300);
                animator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (owner.get() != null) {
                                    owner.get().animAlpha = (float) animation.getAnimatedValue();
                                    owner.get().invalidate();
                                }
                            }
                        });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the 300 ms slide finishes, the outgoing icon is no longer drawn.
                        previousControl = null;
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Maps mode numbers to controls and forwards each touch, draw and release call to the current
     * one, doing nothing while no control is current or the owning view is gone.
     */
    public static class RecordControl {
        private SparseArray<BaseControl> controls = new SparseArray<BaseControl>();
        private WeakReference<RecordButton> owner;
        private BaseControl current;
        private boolean enabled = true;

        public RecordControl(RecordButton owner) {
            this.owner = new WeakReference<>(owner);
            /* 0 视频, 1 拍照, 2 boomerang, 3 meme */
            controls.put(1, new PhotoControl());
            controls.put(0, new VideoControl());
            controls.put(3, new MemeControl());
            controls.put(2, new BoomerangControl());
        }

        private boolean isAttached() {
            // Holds only after setMode has set a control and while the view is still reachable
            // through the weak reference.
            return current != null && owner != null && owner.get() != null;
        }

        public void startRecording(boolean longPress) {
            if (!isAttached() || !enabled) {
                return;
            }
            current.start(longPress);
        }

        public void finishRecording() {
            if (!isAttached()) {
                return;
            }
            current.finish();
        }

        public BaseControl getCurrent() {
            return current;
        }

        public void toggleRecord() {
            if (!isAttached()) {
                return;
            }
            current.toggle();
        }

        public void drawControl(Canvas canvas) {
            if (!isAttached()) {
                return;
            }
            // The background goes first so the ring and the outgoing icon sit under the current
            // icon, and the progress arcs are drawn on top.
            current.drawBackground(canvas);
            current.drawOverlay(canvas);
            current.drawProgress(canvas);
        }

        public void cancelControl() {
            if (!isAttached()) {
                return;
            }
            current.cancelTouch();
        }

        public void pressControl(boolean longPress) {
            if (!isAttached() || !enabled) {
                return;
            }
            current.requestRecord(longPress);
        }

        /**
         * 模式变化
         * 切换模式效果
         */

        public void setMode(int before, int target) {
            // target must be one of the four keys added in the constructor. The outgoing control
            // is marked inactive and linked so it is drawn during the slide.
            current = controls.get(target);
            current.setActive(true);
            if (before != -1) {
                BaseControl previous = controls.get(before);
                if (previous != null) {
                    previous.setActive(false);
                    current.setPrevious(previous);
                }
            }
            // The owner is bound on each switch, so a control first reached here receives its
            // owner before its transition runs.
            current.setOwner(owner);
            animateMode(before, target);
        }

        /**
         * 动画切换模式
         */

        public void animateMode(int before, int target) {
            if (!isAttached()) {
                return;
            }
            // Switching from photo (1) to video (0) has before > target, so the transition runs
            // forward from -1.
            current.startTransition(before > target);
        }

    }

    /*=========================================================*/

    public void setDelay(boolean delay) {
        this.delay = delay;
        // Enabling delay drops all progress and segments and re-arms ready; disabling it only
        // redraws.
        if (delay) {
            progress = 0;
            if (progressList != null) {
                progressList.clear();
            }
            preProgressLength = 0;
            recording = false;
            ready = true;
        }
        invalidate();
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    public void setIsCollageCapture(boolean collageCapture) {
        this.collageCapture = collageCapture;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setMaxProgressValue(int max) {
        maxProgressValue = max;
    }

    public void setOutCircleColor(boolean outCircleColor) {
        // true selects white and false black.
        if (outCircleColor)
            this.outCircleColor = COLOR_WHITE;
        else
            this.outCircleColor = COLOR_BLACK;
        invalidate();
    }

    public void setOutCircleColor(int outCircleColor) {
        this.outCircleColor = outCircleColor;
        invalidate();
    }

    public void setOutCircleColorRed(boolean outCircleColor) {
        // The inverse of the boolean setOutCircleColor: true selects black.
        if (outCircleColor)  // 深色系
            this.outCircleColor = COLOR_BLACK;
        else
            this.outCircleColor = COLOR_WHITE;
        invalidate();
    }

    public void setOutCircleColorTranslucent() {
        // Returns early when already translucent, so repeated calls cause no redraw.
        if (this.outCircleColor == COLOR_TRANSLUCENT_WHITE) {
            return;
        }
        this.outCircleColor = COLOR_TRANSLUCENT_WHITE;
        invalidate();
    }

    public void switchMode(int mode) {
        // Segments are cleared first, and the old mode is passed as before, so this.mode can only
        // be updated afterwards.
        clearSegments();
        getRecordControl().setMode(this.mode, mode);

        this.mode = mode;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (recording) {
            // With max 30000 and progress 15000 the live arc is 185°; the same 370 factor is used
            // in drawSegments.
            sweepAngle = 0 + (progress / maxProgressValue) * 370;
            // Checks the stored total plus the live take, and fires onMaxReached on every update
            // while the total is at or over the cap.
            if ((preProgressLength + progress) >= maxProgressValue) {
                if (listener != null) {
                    listener.onMaxReached();
                }
            }
        } else {
            sweepAngle = 0;
            // With no take running, the arc is hidden and the ring returns to its resting radius.
            radius = viewSize * scale / 2 - strokeWidth / 2;
        }
        invalidate();
    }

    /**
     * onProgress receives the value computed in drawSegments, and onRecordToggle receives
     * touchFlag.
     */
    public interface RecordListener {
        void onRecordCancel();

        void onRecordStart(boolean longPress);

        void onRecordStop();

        void onRecordToggle(boolean longPress);

        void onMaxReached();

        void onProgress(int time);
    }

}
