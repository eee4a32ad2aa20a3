/*
 * Draws one draggable effect block on the effect track and turns touch gestures into either a
 * selection or a time shift of its TrackEffect. On every touch event the view finds its
 * TrackEffect by looking itself up in the scroll view's child maps. A move accepted by
 * MiscUtil.isTapGesture starts a drag. Pixel deltas add up in totalOffsetX, are turned into a time
 * shift and checked against the track bounds and the other effects. The view slides, and the
 * scroll view auto-scrolls near the screen edges. On release the new range is applied if free, and
 * the listener hears of a selection or move.
 */
package com.cydelor.fx.view.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.helper.MiscUtil;
import com.cydelor.fx.helper.RangeUtil;
import com.cydelor.fx.helper.VibratorUtil;
import com.cydelor.fx.listener.TrackSelectListener;
import com.cydelor.fx.view.track.model.TrackDimens;
import com.cydelor.fx.view.track.model.TrackEffect;
import com.cydelor.util.AppSettings;
import com.cydelor.app.AppContextHolder;
import com.cydelor.util.RtlUtil;

import java.util.Map;

public class FxSpecialTrackView extends AppCompatTextView {

    private static final String TAG = "FxSpecialTrackView";

    private Context context;

    private int screenWidth;
    private FxTrackScrollView scrollView;
    /**
     * X inside the view at ACTION_DOWN; each move's delta is measured from it.
     */
    private int downX = 0;
    private float rawDownX = 0;
    private float rawDownY = 0;
    /**
     * Set once a move passes the isTapGesture check; cleared on release or when a bound is hit,
     * which stops later moves from shifting the view.
     */
    private boolean dragging;
    private int offsetX;

    // 左右移动到了边界
    private boolean atHead = false;
    /**
     * These flags pin the release position to the track start (atHead) or to the out point
     * (atTail) and suppress the selection callback; both are reset on every release.
     */
    private boolean atTail = false;

    /**
     * Sum of the per-move pixel deltas since ACTION_DOWN; converted to a time shift while moving
     * and on release.
     */
    private int totalOffsetX = 0;

    /**
     * Time shift computed at release from totalOffsetX.
     */
    private float offsetDuration = 0f;

    private int padding;

    private boolean rtl = RtlUtil.isRtl();

    private TrackSelectListener listener;

    private TrackEffect currentItem;

    private long downTime;

    private long lastMoveTime;

    private int touchSlop;

    public FxSpecialTrackView(Context context) {
        super(context);
        init(context);
    }

    public FxSpecialTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FxSpecialTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts value in the given TypedValue unit to pixels using the application context's
     * display metrics.
     */
    private float dpToPx(int unit, float value) {
        Resources r = getContext() == null ? Resources.getSystem() : context.getResources();
        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    /**
     * Looks up this view's key in specialTrackViews and takes the TrackEffect stored under the same
     * key. If no entry matches, currentItem keeps its previous value.
     */
    private void updateCurrentItem() {
        for (Map.Entry<Long, FxSpecialTrackView> entry :
                scrollView.getChildView().specialTrackViews.entrySet()) {
            if (entry.getValue() == this) {
                currentItem = scrollView.getChildView().tracks.get(entry.getKey());
                break;
            }
        }
    }

    /**
     * Makes the overlap vibration fire once each time the drag enters a colliding position, not on
     * every move.
     */
    boolean overlapWarned = false;

    /**
     * true 无重合
     */
    private boolean hasOverlap(TrackEffect trackSpecial, long start, long end) {
        // Returns true when start..end collides with no other effect in tracks, and false at the
        // first collision. An effect that compares equal to trackSpecial is skipped, so it never
        // collides with itself. Two ranges collide when either end of one falls inside the other
        // per RangeUtil.isInRange, which also covers one range containing the other. Example:
        // other 2000..4000 and new 3500..6000 give false, because 3500 lies in 2000..4000.
        boolean p = true;

        for (Map.Entry<Long, TrackEffect> entry :
                scrollView.getChildView().tracks.entrySet()) {

            TrackEffect oo = entry.getValue();
            if (oo.compareTo(trackSpecial) == 0) {
                continue;
            }

            long oldIn = oo.getStartTime();
            long oldOut = oo.getEndTime();

            if (RangeUtil.isInRange(start, oldIn, oldOut) || RangeUtil.isInRange(end, oldIn, oldOut)
                    || RangeUtil.isInRange(oldIn, start, end) || RangeUtil.isInRange(oldOut, start, end)) {

                p = false;

                Log.d(TAG, String.format("两个特效有重合部分！ 移动无效 oId:%s otherIn:%s otherOut:%s" +
                                " id:%s newIn:%s newOut:%s", oo.getSequence(), oldIn,
                        oldOut, trackSpecial.getSequence(),  start, end));

                break;
            }
        }
        return p;
    }

    private void init(Context ctx) {
        // The application context replaces the passed one for metrics, vibration and resources.
        context = AppContextHolder.getAppContext();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        screenWidth = DensityUtil.getScreenWidth(context);

        padding = (int) dpToPx(1, 10);

        dpToPx(1, 10);

        applyStyle();
    }

    private void applyStyle() {
        setGravity(16);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(TrackDimens.itemMargin));

        // Padding goes on the leading side: right in RTL layouts, left otherwise.
        if (rtl) {
            setPadding(0, 0, padding, 0);
        } else {
            setPadding(padding, 0, 0, 0);
        }

        setSingleLine(true);
    }

    public void setScrollView(FxTrackScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 36 dp whatever the spec says; width takes the size from the spec.
        int measureHeight = (int) dpToPx(1, 36);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Tints computed at ACTION_DOWN for each gesture: the item's color for a free position and
     * white for a colliding one.
     */
    int selectedColor;
    int overlapColor;

    @SuppressLint({"ClickableViewAccessibility", "MissingPermission"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The item is resolved on every event, so ACTION_DOWN needs setScrollView to have been
        // called and this view to be registered in specialTrackViews, because currentItem.getColor
        // is read right after.
        updateCurrentItem();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) ev.getX();
                rawDownX = ev.getRawX();
                rawDownY = ev.getRawY();
                offsetDuration = 0;
                totalOffsetX = 0;
                overlapWarned = false;
                selectedColor = AppSettings.withAlpha(currentItem.getColor(), 0.4f);
                overlapColor = AppSettings.withAlpha(Color.parseColor("#ffffff"), 0.4f);
                break;
            case MotionEvent.ACTION_MOVE:
                lastMoveTime = System.currentTimeMillis();
                // Dragging starts only when MiscUtil.isTapGesture accepts the motion against
                // touchSlop and 300 ms; the view is raised above its siblings and a short
                // vibration marks the start.
                if (MiscUtil.isTapGesture(rawDownX, ev.getRawX(), rawDownY, ev.getRawY(),
                        downTime, lastMoveTime, touchSlop, 300L)) {
                    bringToFront();
                    VibratorUtil.vibrate(context, 70L);
                    dragging = true;
                }

                if (!dragging) {
                    break;
                }

                // Zeroing the raw down point changes the inputs isTapGesture sees on later moves
                // of this gesture.
                rawDownX = 0;
                rawDownY = 0;

                // getX is relative to the view, and offsetLeftAndRight below moves the view by
                // this same amount, so each value is the delta since the previous move rather than
                // since ACTION_DOWN.
                offsetX = (int) (ev.getX() - downX);

                totalOffsetX += offsetX;

                Log.d(TAG, String.format("offsetXDur:%s offsetX:%s offsetXTotal:%s",
                        offsetDuration, offsetX, totalOffsetX));

                // 计算时间是否有溢出
                // 左边溢出
                if (MiscUtil.isOutOfLeftBound(totalOffsetX, currentItem)) {
                    // Crossing a bound ends the drag and marks the pinned side; the view is not
                    // moved for this event, and the release places the item flush against that
                    // end.
                    VibratorUtil.vibrate(context, 70L);
                    Log.d(TAG, "-----------------向左移动到了头部--------------------");
                    atHead = true;
                    dragging = false;
                    break;
                }

                // 右边溢出
                if (MiscUtil.isOutOfRightBound(totalOffsetX, currentItem)) {
                    VibratorUtil.vibrate(context, 70L);
                    Log.d(TAG, "-----------------向右移动到了尾部-----------------");
                    atTail = true;
                    dragging = false;
                    break;
                }

                long startTime = currentItem.getStartTime();
                long endTime = currentItem.getEndTime();

                // Pixels become time by scaling with getOutPoint over getZIndex and truncating to
                // int. For example, totalOffsetX 50 with out point 10000 and zIndex 1000 gives
                // 500, so a 3000..5000 item is tested at 3500..5500.
                long offsetDur = (int) (totalOffsetX * currentItem.getOutPoint() / currentItem.getZIndex());
                long start = startTime + offsetDur;
                long end = endTime + offsetDur;

                // A free position shows the item tint and resets overlapWarned; a colliding one
                // shows the white tint and vibrates only on the first colliding move.
                if (hasOverlap(currentItem, start, end)) {
                    setBackgroundColor(selectedColor, 4f);
                    setTextColor(AppSettings.withAlpha(Color.parseColor("#ffffff"), 0.7f));
                    overlapWarned = false;
                } else {
                    if (!overlapWarned) {
                        VibratorUtil.vibrate(context, 70L);
                        overlapWarned = true;
                    }
                    setBackgroundColor(overlapColor, 4f);
                    setTextColor(AppSettings.withAlpha(Color.parseColor("#ffffff"), 0.7f));
                }

                // Moves the view on screen only; the item's times are not changed until release.
                offsetLeftAndRight(offsetX);

                Log.d(TAG, "-----距离右边：" + (screenWidth - ev.getRawX()) +
                        " 距离左边 event.getRawX():" + ev.getRawX());

                // Within 100 px of either screen edge the scroll view is nudged 10 px in that
                // direction and the method returns at once.
                if (ev.getRawX() < 100) {
                    //向左移动
                    scrollView.smoothScrollByAnimated(-10, 0);
                    return true;
                } else if (screenWidth - ev.getRawX() < 100) {
                    //向右移动
                    scrollView.smoothScrollByAnimated(10, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (currentItem != null) {
                    // Same pixel-to-time conversion as during the move, applied to the whole
                    // gesture.
                    offsetDuration = (int) (totalOffsetX * currentItem.getOutPoint() / currentItem.getZIndex());

                    long seqIn;
                    long seqOut;

                    // Pinned releases keep the item's length. With start 3000, end 5000 and out
                    // point 10000, atHead gives 0..2000 and atTail gives 8000..10000; otherwise
                    // both ends shift by offsetDuration.
                    if (atHead) {
                        seqIn = 0;
                        seqOut = currentItem.getEndTime() - currentItem.getStartTime();
                    } else if (atTail) {
                        seqIn = currentItem.getOutPoint() - (currentItem.getEndTime() - currentItem.getStartTime());
                        seqOut = currentItem.getOutPoint();
                    } else {
                        seqIn = (long) (currentItem.getStartTime() + offsetDuration);
                        seqOut = (long) (currentItem.getEndTime() + offsetDuration);
                    }

                    // The source range shifts by the same amount as the sequence range, including
                    // pinned moves.
                    long sourceStart = currentItem.getSourceStart() + (seqIn - currentItem.getStartTime());
                    long sourceEnd = currentItem.getSourceEnd() + (seqIn - currentItem.getStartTime());

                    Log.d(TAG, String.format("up---newSeqIn:%s newSeqOut:%s offsetXDur:%s offsetX:%s offsetXTotal:%s",
                            seqIn, seqOut, offsetDuration, offsetX, totalOffsetX));

                    // The release range is tested on its own, because pinned ranges are computed
                    // only here and were never checked during the drag.
                    boolean p = hasOverlap(currentItem, seqIn, seqOut);

                    // A gesture that never started dragging and hit no bound counts as a tap and
                    // reports a selection; the move below still runs, with a zero shift for a
                    // plain tap.
                    if (!dragging && !atHead && !atTail) {
                        if (listener != null) {
                            listener.onClipSelected(currentItem);
                            Log.d(TAG, "  ---------------onClick()");
                        }
                    }
                    // oldItem stays null when the new range collides, so listeners receive null as
                    // the old item for a rejected move.
                    TrackEffect oldItem = null;
                    if (p) {
                        // 无重合  应用新位置
                        TrackEffect o = currentItem;
                        // Snapshot of the sequence and times taken before the item is changed, so
                        // the listener can compare the old and new ranges.
                        oldItem = new TrackEffect(o.getSequence(), o.getStartTime(), o.getEndTime());
                        currentItem.setStartTime(seqIn);
                        currentItem.setEndTime(seqOut);
                        currentItem.setSourceStart(sourceStart);
                        currentItem.setSourceEnd(sourceEnd);
                    } else {
                        // 有重合  不应用
                        VibratorUtil.vibrate(context, 70L);
                    }

                    // Called after every release that has a resolved item, whether or not the move
                    // was applied.
                    if (listener != null) {
                        listener.onClipSwapped(1, oldItem, currentItem);
                    }
                }
                // Restores the stronger 0.7 alpha tint and clears the drag state so the next
                // gesture starts fresh.
                selectedColor = AppSettings.withAlpha(currentItem.getColor(), 0.7f);
                setBackgroundColor(selectedColor, 4f);
                setTextColor(AppSettings.withAlpha(Color.parseColor("#ffffff"), 0.7f));
                dragging = false;
                atHead = false;
                atTail = false;
                break;
        }
        // Consuming every event keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Replaces the background with a rounded rectangle whose corner radius is given in dp.
     */
    public void setBackgroundColor(int background, float corner) {
        float r = dpToPx(TypedValue.COMPLEX_UNIT_DIP, corner);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(r);
        drawable.setColor(background);
        setBackground(drawable);
    }

    public void setOnSpecialTrackViewListener(TrackSelectListener listener) {
        this.listener = listener;
    }
}
