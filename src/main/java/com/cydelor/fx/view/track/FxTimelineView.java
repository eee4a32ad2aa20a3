/*
 * Draws a time ruler: one label for every 2000 ms of the set duration, spaced two tickSpace apart,
 * with a dot halfway between neighbouring labels. setDuration stores a new positive duration and
 * posts a rebuild of the label list. onDraw also rebuilds on demand, reusing the list when its
 * size already matches. The view's height is the measured height of "00:00" plus the vertical
 * padding.
 */
package com.cydelor.fx.view.track;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.cydelor.fx.helper.MiscUtil;
import com.cydelor.fx.view.track.model.TrackDimens;
import com.cydelor.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class FxTimelineView extends View {

    private static final String TAG = "FxTimelineView";

    /**
     * One paint is shared by labels and dots, white at alpha 76 of 255.
     */
    private Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 视频的总时长
    private long duration = 0;
    // "00:00" 的宽度和高度
    private PointF textSize = new PointF();

    private Context context;

    public FxTimelineView(Context context) {
        super(context);
        init(context);
    }

    public FxTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FxTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private float labelHalfWidth = 0f;
    private float textSizePx = 0f;

    private RectF tickRect = new RectF();
    /**
     * Dot diameter; init replaces this with 2 dp.
     */
    private float tickHeight = 3;

    private float dpToPx(int unit, float value) {
        Resources r = getContext() == null ? Resources.getSystem() : context.getResources();
        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    /**
     * Half the distance between neighbouring labels, read from the TrackDimens.itemHeight
     * dimension in init.
     */
    private float tickSpace = 0;

    private List<String> timeLabels = new ArrayList<>();

    /**
     * Clearing first forces buildLabels to regenerate, since it skips the work when the size
     * already matches.
     */
    private void refreshLabels() {
        timeLabels.clear();
        buildLabels();
        invalidate();
    }

    private int visibleWidth = 0;

    /**
     * Returns how many labels to draw and refreshes timeLabels; a non-positive duration gives zero
     * and an empty list.
     */
    private int buildLabels() {
        if (duration <= 0) {
            timeLabels.clear();
            return 0;
        }

        // 总宽度
        int videoTrackWidth = getMeasuredWidth();
        // visibleWidth is stored for onDraw, which uses it to decide which dots fit.
        visibleWidth = videoTrackWidth - getPaddingLeft() - getPaddingRight();

        // 一共多少段...每段是2000ms
        int count = 1 + (int) (duration / 2000L);

        // 如果一样 就直接返回
        if (timeLabels.size() == count) {
            // The list is keyed only by its count, which is 1 plus the whole 2000 ms steps: 9000
            // ms gives 5 labels for 0, 2000, 4000, 6000 and 8000 ms. A duration change that keeps
            // the count reuses the list.
            return count;
        }

        timeLabels.clear();
        if (count >= 1) {
            Log.d(TAG, String.format("count:%s  mSpaceSize:%s  visibleWidth:%s videoTrackWidth:%s mDuration%s",
                    count, tickSpace, visibleWidth, videoTrackWidth, duration));
            for (int i = 0; i < count; i++) {
                timeLabels.add(MiscUtil.formatTime((int) (i * 2000L)));
            }
        } else {
            // 最后只有一段了
            tickSpace = visibleWidth - textSize.x;
            timeLabels.add(MiscUtil.formatTime(0));
        }
        return count;
    }

    private void init(Context context) {
        this.context = AppContextHolder.getAppContext();

        textSizePx = dpToPx(TypedValue.COMPLEX_UNIT_DIP, 9);
        timePaint.setStrokeWidth(3);
        timePaint.setColor(Color.WHITE);
        timePaint.setAlpha(76);
        timePaint.setTextSize(textSizePx);

        Rect textBounds = new Rect();
        // Measuring the sample "00:00" fixes the label box used to centre labels and to size the
        // view's height.
        timePaint.getTextBounds("00:00", 0, "00:00".length(), textBounds);
        textSize.x = textBounds.width();
        textSize.y = textBounds.height();

        tickSpace = this.context.getResources().getDimension(TrackDimens.itemHeight);

        labelHalfWidth = textSize.x / 2;
        tickHeight = dpToPx(TypedValue.COMPLEX_UNIT_DIP, 2);
        tickRect.set(0, 0, labelHalfWidth, tickHeight);
    }

    public final long getDuration() {
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = buildLabels();

        for (int i = 0; i < size; i++) {
            String text = timeLabels.get(i);
            // Label i is centred on paddingLeft + 2 * tickSpace * i by shifting it left by half
            // the label width.
            float offset = getPaddingLeft() - labelHalfWidth + 2 * tickSpace * i;
            // A baseline at (height + text height) / 2 centres the text vertically.
            float textStartY = (getMeasuredHeight() + textSize.y) / 2;
            canvas.drawText(text, offset, textStartY, timePaint);

            // The dot sits at paddingLeft + tickSpace * (2i + 1) and is drawn only if tickSpace *
            // (2i + 1) is below visibleWidth. With tickSpace 40 and visibleWidth 300, i = 3 (280)
            // gets a dot and i = 4 (360) does not.
            boolean b = offset + labelHalfWidth + tickSpace < visibleWidth + getPaddingLeft();

            if (b) {
                canvas.drawCircle(offset + textSize.x
                                - labelHalfWidth + tickSpace, getMeasuredHeight() / 2f,
                        tickHeight / 2, timePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Width follows the spec size; height fits one line of label text.
        int height = (int) (textSize.y + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    public void setDuration(long duration) {
        // Non-positive or unchanged durations are ignored; posting defers the rebuild to the
        // view's message queue, after the current work on the UI thread.
        if (duration > 0 && this.duration != duration) {
            this.duration = duration;
            post(this::refreshLabels);
        }
    }
}
