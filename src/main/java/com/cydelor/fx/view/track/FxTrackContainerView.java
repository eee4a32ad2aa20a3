/*
 * Shows an effect track editor: a timeline strip and a video thumbnail strip stacked at the top,
 * then one block view per effect placed by its start and end time across the content width.
 * Effects live in two maps keyed by sequence: tracks holds the data and specialTrackViews holds
 * the views, and layout places only blocks found in both. Recording runs onRecordStart, then
 * onRecording, then onRecordFinish: it creates a block, stretches it as time passes, then fixes
 * its end time and trims, splits or removes any effect it overlaps. Selecting a block shows a
 * duration change overlay after 300 ms. That overlay's edge-drag callbacks add up into dragStartMs
 * and dragEndMs, which onScroll then writes to currentTrack.
 */
package com.cydelor.fx.view.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.helper.RangeUtil;
import com.cydelor.fx.listener.TrackEditListener;
import com.cydelor.fx.listener.TrackSelectListener;
import com.cydelor.fx.listener.TrackTouchListener;
import com.cydelor.fx.view.track.model.TrackDimens;
import com.cydelor.fx.view.track.model.TrackEffect;
import com.cydelor.fx.view.track.model.TrackFrame;
import com.cydelor.util.AppSettings;
import com.cydelor.app.AppContextHolder;
import com.cydelor.util.MediaUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 特效时间轴容器，放在{@link FxTrackScrollView}中，包含时间轴、视频帧和特效块
 */
public class FxTrackContainerView extends ViewGroup implements TrackTouchListener {
    //region view
    /**
     * 时间轴
     */
    private FxTimelineView timelineView;
    /**
     * 每个特效对应的view
     */
    public ConcurrentHashMap<Long, FxSpecialTrackView> specialTrackViews = new ConcurrentHashMap<>();
    /**
     * 每个特效时间段
     */
    public ConcurrentHashMap<Long, TrackEffect> tracks = new ConcurrentHashMap<>();
    /**
     * Application context from AppContextHolder, used for resources and the screen width instead
     * of the constructor's context.
     */
    private Context appContext;
    /**
     * 视频时长
     */
    private long duration;
    /**
     * 视频帧缩略图
     */
    public FxTrackVideoFrameView videoFrameView;
    /**
     * 特效变更监听
     */
    public TrackEditListener specialChangeListener;
    /**
     * Parent scroll view, set in addSpecialTrack by casting getParent(); edge drags scroll it when
     * the finger nears a screen edge.
     */
    private FxTrackScrollView scrollView;
    /**
     * Screen width in px, used to detect a right-edge drag within 100 px of the screen's right
     * side.
     */
    private int screenWidth;
    /**
     * 特效时长调整控件
     */
    public FxSpecialDurationChangeView durationChangeView;
    //endregion

    //region variable
    long dragStartMs = 0;
    /**
     * Pending start and end of currentTrack during an edge drag: seeded in onTrackSelected,
     * shifted by onTouchUp and onTouchDown, then written back and reset to 0 in onScroll.
     */
    long dragEndMs = 0;
    /**
     * 拖动的边界：3 左边界，4 右边界，-1 无
     */
    int dragAction = -1;
    /**
     * 按视频时长计算的内容宽度
     */
    private int originWidth;
    /**
     * 包含padding的宽度
     */
    private int measuredWidth;
    /**
     * Block view most recently added or selected; recording, resource changes and edge drags all
     * act on this view.
     */
    private FxSpecialTrackView selectedSpecialTrackView;
    //endregion

    //region life circle
    public FxTrackContainerView(Context context, AttributeSet attrs) {
        // Every constructor runs init, so the timeline and frame strip always exist before any
        // padding or duration call.
        super(context, attrs);
        init(context);
    }

    public FxTrackContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FxTrackContainerView(Context context) {
        super(context);
        init(context);
    }


    private float dpToPx(int unit, float value) {
        // Uses system display metrics when getContext() is null, otherwise the application
        // context's metrics.
        DisplayMetrics displayMetrics = (getContext() == null ? Resources.getSystem() : appContext.getResources()).getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, displayMetrics);
    }

    private void init(Context context) {
        appContext = AppContextHolder.getContext();
        // Lets children draw into the padding, which the scroll view sets to half its width on
        // each side.
        setClipToPadding(false);
        timelineView = new FxTimelineView(context);

        // Timeline gets 7dp top and 9dp bottom padding; setPadding later replaces only its
        // horizontal padding.
        int tl = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 7.0F);
        int bl = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        timelineView.setPadding(0, tl, 0, bl);// padding
        // Timeline at index 0 and frame strip at index 1, so effect blocks and the overlay are
        // added after them.
        addView(timelineView, 0, createLayoutParams());
        videoFrameView = new FxTrackVideoFrameView(context);
        addView(videoFrameView, 1, createLayoutParams());


        screenWidth = DensityUtil.getScreenWidth(appContext);
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        //子控件并不影响FxTrackContainerView 的宽高设置
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (originWidth <= 0) {
            // Computed only while still non-positive: the itemHeight dimension in px per second of
            // duration. For example, 50 px and 12000 ms give 600 px. While duration is 0 the
            // result stays 0 and is recomputed on the next pass; once positive, later setDuration
            // calls no longer change it.
            originWidth = (int) (appContext.getResources().getDimension(TrackDimens.itemHeight) * duration / 1000f);
        }
        // The half-screen padding on both sides lets the first and last time points scroll under
        // the centre line.
        measuredWidth = originWidth + getPaddingLeft() + getPaddingRight();
        Log.d("FxTrackView", String.format("originWidth%s measuredWidth:%s", originWidth, measuredWidth));
        // Width comes from the duration and height from the parent's spec size; children never
        // change either.
        setMeasuredDimension(measuredWidth, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = this.measuredWidth;
        int tH = timelineView.getMeasuredHeight();
        // Re-measures the timeline at the full padded width, passing its earlier measured height
        // as the height argument.
        timelineView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), tH);
        // Stacks children from y 0 regardless of the given top: timeline, then frame strip, then
        // all effect blocks on a single row below them.
        t = 0;
        timelineView.layout(l, t, l + w, t + tH);
        t += tH;
        int vH = videoFrameView.getMeasuredHeight();
        videoFrameView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), vH);
        videoFrameView.layout(l, t, l + w, t + vH);
        t += vH;

        for (Map.Entry<Long, FxSpecialTrackView> entry : specialTrackViews.entrySet()) {
            TrackEffect clip = tracks.get(entry.getKey());
            if (clip == null) {
                continue;
            }
            FxSpecialTrackView trackView = entry.getValue();
            // Measured width minus padding, which equals originWidth.
            int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int trackHeight = trackView.getMeasuredHeight();
            long duration = clip.getEndTime() - clip.getStartTime();
            /**
             * 实际的有效显示宽度根据时间来计算
             */
            r = 0;
            // If the timeline duration or the clip duration is not positive, the block spans the
            // whole content width at offset 0.
            int wd = contentWidth;
            if (timelineView.getDuration() > 0 && duration > 0) {
                // Maps time to px: with contentWidth 600, timeline duration 12000 and a clip from
                // 3000 to 6000, r = 150 and wd = 150.
                r = (int) (clip.getStartTime() * contentWidth / (float) timelineView.getDuration());
                wd = (int) (contentWidth * duration / timelineView.getDuration());

            }
            // Stores the computed geometry on the clip: timeline duration via setOutPoint, width
            // via setBlendMode, height, left, top, offset via setScale and content width via
            // setZIndex.
            clip.setOutPoint(timelineView.getDuration());
            clip.setBlendMode(wd);
            clip.setTrackHeight(trackHeight);
            clip.setTrackLeft(getPaddingLeft() + l + r);
            clip.setTrackTop(t);
            clip.setScale(r);
            clip.setZIndex(originWidth);

            // The block's x starts at left padding plus l plus the time offset r.
            trackView.layout(getPaddingLeft() + l + r, t, getPaddingLeft() + l + wd + r, t + trackHeight);
            trackView.measure(MeasureSpec.makeMeasureSpec(wd, MeasureSpec.EXACTLY), trackHeight);

            // The overlay is widened by its selector width on both sides so its handles sit
            // outside the block; this applies only to the clip whose compareTo matches the
            // overlay's track.
            if (MediaUtils.allNotNull(durationChangeView, currentTrack) && clip.compareTo(durationChangeView.getMSpecialTrack()) == 0) {
                //计算出上层view参数，并且layout
                durationChangeView.layout(getPaddingLeft() + l + r - durationChangeView.getMSelectorWidth(), t, getPaddingLeft() + l + wd + r + durationChangeView.getMSelectorWidth(), t + trackHeight);
            }
        }
    }
    //endregion

    @Override
    public void onTrackSelected(int type) {
        // Needs currentTrack to be non-null; seeds the pending drag range from it and clears the
        // drag edge.
        dragStartMs = currentTrack.getStartTime();
        dragEndMs = currentTrack.getEndTime();
        dragAction = -1;
    }

    @Override
    public void onTrackClipChanged(@NotNull TrackEffect effect) {
        // Ends the edit first, then removes the overlay and restores the block colour.
        if (specialChangeListener != null) {
            specialChangeListener.onEditEnd();
        }
        hideDurationChangeView();
    }

    /**
     * @see TrackTouchListener#onScroll(float, float)
     */
    @Override
    public void onScroll(float start, float end) {
        // The start and end arguments are only logged; the committed values come from dragStartMs
        // and dragEndMs.
        Log.d("FxTrackView", String.format("startTimeMs:%s endTimeMs:%s", start, end));
        //精准的边界设置
        TrackEffect old = new TrackEffect(currentTrack.getSequence(), currentTrack.getStartTime(), currentTrack.getEndTime());
        currentTrack.setStartTime(dragStartMs);
        currentTrack.setEndTime(dragEndMs);
        notifyTrackChanged(2, old, currentTrack);
        if (specialChangeListener != null) {
            specialChangeListener.onClipResized(currentTrack, dragAction);
        }
        // Reset to 0, so a new drag needs onTrackSelected to seed the range again.
        dragStartMs = 0;
        dragEndMs = 0;
    }

    @Override
    public void onTouchDown(@NotNull MotionEvent e, int d, long t) {
        // Moves the selected block's right edge by d px and adds t ms to the pending end. It
        // scrolls right 10 px when the touch is within 100 px of the screen's right edge, and
        // records edge 4.
        if (selectedSpecialTrackView != null) {
            dragEndMs += t;
            int l = selectedSpecialTrackView.getLeft();
            int r = selectedSpecialTrackView.getRight() + d;
            int tl = selectedSpecialTrackView.getTop();
            int bt = selectedSpecialTrackView.getBottom();
            selectedSpecialTrackView.layout(l, tl, r, bt);
            if (screenWidth - e.getRawX() < 100) {
                scrollView.smoothScrollBy(10, 0);
            }
            dragAction = 4;
        }
    }

    @Override
    public void onTouchUp(@NotNull MotionEvent e, int d, long t) {
        // Moves the selected block's left edge by d px and adds t ms to the pending start. It
        // scrolls left 10 px when the touch is within 100 px of the screen's left side, and
        // records edge 3.
        if (selectedSpecialTrackView != null) {
            dragStartMs += t;
            int l = selectedSpecialTrackView.getLeft() + d;
            int r = selectedSpecialTrackView.getRight();
            int tl = selectedSpecialTrackView.getTop();
            int bt = selectedSpecialTrackView.getBottom();
            selectedSpecialTrackView.layout(l, tl, r, bt);
            if (e.getRawX() < 100) {
                scrollView.smoothScrollBy(-10, 0);
            }
            dragAction = 3;
        }
    }

    /**
     * 添加特效块
     *
     * @param track 特效块
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale", "ClickableViewAccessibility"})
    public void addSpecialTrack(@NotNull TrackEffect track) {
        // The parent must be an FxTrackScrollView, or the cast throws.
        scrollView = (FxTrackScrollView) getParent();
        // A sequence already present is ignored, so no second view is created for it.
        if (tracks.containsKey(track.getSequence())) {
            // already added
            return;
        }
        tracks.put(track.getSequence(), track);
        specialTrackViews.put(track.getSequence(), new FxSpecialTrackView(getContext()));
        // The new block becomes the selected view, which is why onRecording stretches the block
        // that onRecordStart just added.
        selectedSpecialTrackView = specialTrackViews.get(track.getSequence());
        if (selectedSpecialTrackView != null) {

            selectedSpecialTrackView.setText(track.getFrameName());
            // Full-alpha effect colour, with 4.0F as the second argument.
            selectedSpecialTrackView.setBackgroundColor(AppSettings.withAlpha(track.getColor(), 1.0F), 4.0F);

            selectedSpecialTrackView.setTextColor(AppSettings.withAlpha(Color.parseColor("#ffffff"), 1.0F));
            selectedSpecialTrackView.setScrollView(scrollView);
            // Final copy captured by the listener, so the callback shows the overlay for this
            // block even after selectedSpecialTrackView points elsewhere.
            FxSpecialTrackView trackView = selectedSpecialTrackView;
            selectedSpecialTrackView.setOnSpecialTrackViewListener(new TrackSelectListener() {
                @Override
                public void onClipSwapped(int type, TrackEffect src, TrackEffect dest) {
                    notifyTrackChanged(type, src, dest);
                }

                @Override
                public void onClipSelected(TrackEffect effect) {
                    // Reports the drag at once; the overlay appears 300 ms later through
                    // showDurationChangeView.
                    if (specialChangeListener != null) {
                        specialChangeListener.onClipDragged(effect);
                    }
                    // 延时 300ms 后显示时长调整控件
                    postDelayed(() -> showDurationChangeView(effect, trackView), 300);

                }

            });
        }
        // The size and position come from onLayout, triggered by requestLayout.
        addView(specialTrackViews.get(track.getSequence()), createLayoutParams());
        requestLayout();
    }

    /**
     * 切换底板和文本内容
     */
    public void updateTrackResources(TrackFrame frame) {

        // Does nothing unless a block is selected and a frame is given; otherwise applies the
        // frame's name and its colour at 0.7 alpha.
        if (selectedSpecialTrackView != null && frame != null) {
            selectedSpecialTrackView.setText(frame.getFrameName());
            selectedSpecialTrackView.setBackgroundColor(AppSettings.withAlpha(frame.getColor(), 0.7F), 0.0F);
            Log.d("FxTrackView", "changeSpecialResources----");
        }
    }

    /**
     * 删除当前特效view
     */
    public void removeDragTrack() {

        // Removes the overlay and currentTrack's block and data, clears currentTrack, ends the
        // edit and relayouts.
        if (currentTrack == null) {
            return;
        }

        if (durationChangeView != null) {
            removeView(durationChangeView);
            durationChangeView = null;
        }
        removeView(specialTrackViews.get(currentTrack.getSequence()));
        tracks.remove(currentTrack.getSequence());
        specialTrackViews.remove(currentTrack.getSequence());
        currentTrack = null;
        if (specialChangeListener != null) {
            specialChangeListener.onEditEnd();
        }
        requestLayout();
    }

    /**
     * 移除时间段的特效View
     *
     * @param clip clip
     */
    public void removeTrack(TrackEffect clip) {
        // Same removal as removeDragTrack, but keyed by the given clip and leaving currentTrack
        // unchanged; adjustOverlap uses it.
        if (clip == null) {
            return;
        }
        if (durationChangeView != null) {
            removeView(durationChangeView);
            durationChangeView = null;
        }
        removeView(specialTrackViews.get(clip.getSequence()));
        tracks.remove(clip.getSequence());
        specialTrackViews.remove(clip.getSequence());
        if (specialChangeListener != null) {
            specialChangeListener.onEditEnd();
        }
        requestLayout();
    }

    /**
     * 录制结束
     */
    public void onRecordFinish(TrackFrame frame, int alpha) {
        Log.d("FxTrackView", "onRecordFinish");

        // Needs both the recording track and its view; otherwise the finish is ignored.
        if (MediaUtils.allNotNull(currentTrack, selectedSpecialTrackView)) {
            int bgColor = AppSettings.withAlpha(currentTrack.getColor(), 0.7F);
            selectedSpecialTrackView.setBackgroundColor(bgColor, 4.0F);
            selectedSpecialTrackView.setTextColor(AppSettings.withAlpha(Color.parseColor("#ffffff"), 0.7F));
            // The recorded range ends at the frame's start time; inPoint becomes playEnd minus
            // playStart.
            currentTrack.setEndTime(frame.getStartTime());
            currentTrack.setSourceEnd(frame.getStartTime());
            currentTrack.setPlayEnd(frame.getStartTime());
            currentTrack.setInPoint(currentTrack.getPlayEnd() - currentTrack.getPlayStart());
            currentTrack.setAlpha(alpha);
            // The frame index is stored through setRotation.
            currentTrack.setRotation(frame.getIndex());
            // Passing true makes updateTrack relayout and report onClipReplaced with type 0.
            updateTrack(currentTrack, true);
            //时间段校验，防止重叠
            long startTimeMs = currentTrack.getStartTime();
            long endTimeMs = currentTrack.getEndTime();
            boolean autoAdded = false;
            for (Map.Entry<Long, TrackEffect> entry : tracks.entrySet()) {
                if (entry == null) {
                    continue;
                }
                TrackEffect tempEffectTrack = entry.getValue();
                //跳过自己
                if (tempEffectTrack.getSequence() == currentTrack.getSequence()) {
                    continue;
                }
                long tempStartTime = tempEffectTrack.getStartTime();
                long tempEndTime = tempEffectTrack.getEndTime();
                // Detects overlap when either end of one range falls in the other. For example, a
                // new range 2000–5000 and an existing 4000–8000 match through the second check,
                // since 5000 lies in 4000–8000.
                boolean calCondition1 = RangeUtil.isInRange(startTimeMs, tempStartTime, tempEndTime);
                boolean calCondition2 = RangeUtil.isInRange(endTimeMs, tempStartTime, tempEndTime);
                boolean calCondition3 = RangeUtil.isInRange(tempStartTime, startTimeMs, endTimeMs);
                boolean calCondition4 = RangeUtil.isInRange(tempEndTime, startTimeMs, endTimeMs);
                if (calCondition1 || calCondition2 || calCondition3 || calCondition4) {
                    autoAdded = true;
                    //存在重叠的情况，调整重叠的特效时间段
                    postDelayed(() -> {
                        restoreTrackTime(tempEffectTrack, startTimeMs, endTimeMs);
                    }, 100);
                }
            }
            // The listener is told only if at least one overlap was found.
            if (specialChangeListener != null && autoAdded) {
                specialChangeListener.onTimeRangeChanged(startTimeMs, endTimeMs);
            }
        }
    }

    public void onRecordStart(TrackFrame frame, int alpha, int rotation) {

        if (frame == null) {
            return;
        }
        Log.d("FxTrackView", "onRecordStart");
        // The new track starts at the frame's start time and ends 1 ms later;
        // System.currentTimeMillis() serves as its sequence and so as its map key.
        long now = frame.getStartTime();
        currentTrack = new TrackEffect(System.currentTimeMillis(), 1, now, now + 1, frame.getColor(), frame.getFrameName(), alpha, rotation);
        Log.d("FxTrackView", "mDragTrack \u5f00\u59cb\u5f55\u5236:" + currentTrack.getFrameName());
        // draw new track
        addSpecialTrack(currentTrack);
    }

    /**
     * Widens the selected block by progress px without changing any track times; the next layout
     * places it again from its times.
     */
    public void onRecording(int progress) {
        // 录制中向右延长当前特效块
        if (selectedSpecialTrackView != null) {
            int l = selectedSpecialTrackView.getLeft();
            int r = selectedSpecialTrackView.getRight() + progress;
            int tl = selectedSpecialTrackView.getTop();
            int bt = selectedSpecialTrackView.getBottom();
            selectedSpecialTrackView.layout(l, tl, r, bt);
            Log.d("FxTrackView", "onRecording mProgress  r:" + r);
        }
    }

    //region setter && update
    public void setDuration(long duration) {
        // Also passes the duration to the timeline, whose duration sets the time-to-px ratio in
        // onLayout.
        this.duration = duration;
        timelineView.setDuration(duration);
    }

    public void setVideoPath(String path) {
    }

    public void setOnTrackSpecialChangeListener(TrackEditListener listener) {
        specialChangeListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Passes the horizontal padding to both strips so their content lines up with the blocks;
        // the timeline keeps its vertical padding and the frame strip gets 8dp at the bottom.
        super.setPadding(left, top, right, bottom);
        timelineView.setPadding(left, timelineView.getPaddingTop(), right, timelineView.getPaddingBottom());
        int videoBottom = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        videoFrameView.setPadding(left, 0, right, videoBottom);
    }


    /**
     * 主动移除 特效时长调整view {@link FxSpecialDurationChangeView}
     */
    public void hideDurationChangeView() {
        // Acts only when the overlay, the selected view and currentTrack all exist; it restores
        // the block colour at 0.7 alpha and drops the overlay.
        if (MediaUtils.allNotNull(durationChangeView, selectedSpecialTrackView, currentTrack)) {
            selectedSpecialTrackView.setBackgroundColor(AppSettings.withAlpha(currentTrack.getColor(), 0.7F), 4.0F);
            removeView(durationChangeView);
            FxTrackContainerView.this.requestLayout();
            durationChangeView = null;
        }
    }


    /**
     * Effect being recorded or edited. onRecordStart, notifyTrackChanged, updateTrack and
     * showDurationChangeView set it; removeDragTrack clears it.
     */
    private TrackEffect currentTrack;
    /**
     * 直接更新引用，保持同步
     *
     * @param type 变更类型
     * @param src  变更前的特效
     * @param dest 变更后的特效 {@link TrackEffect}
     */
    public void notifyTrackChanged(int type, @NotNull TrackEffect src, @NotNull TrackEffect dest) {
        // currentTrack always becomes dest, but the map and listeners are updated only if dest's
        // sequence is already tracked.
        currentTrack = dest;
        if (!tracks.containsKey(dest.getSequence())) {
            return;
        }
        tracks.put(dest.getSequence(), dest);
        //拖动边界的时候不需要再次布局
        if (type != 2) {
            requestLayout();
        }
        if (specialChangeListener != null) {
            specialChangeListener.onClipReplaced(type, src, dest);
        }
    }

    public void updateTrack(@NotNull TrackEffect effect, boolean simple) {
        // simple is false when adjustOverlap calls, so automatic trims relayout without notifying
        // the listener.
        currentTrack = effect;
        if (!tracks.containsKey(effect.getSequence())) {
            return;
        }
        tracks.put(effect.getSequence(), effect);
        requestLayout();
        if (specialChangeListener != null && simple) {
            specialChangeListener.onClipReplaced(0, null, effect);
        }
    }
    //endregion

    //region helper


    private void showDurationChangeView(TrackEffect effect, FxSpecialTrackView trackView) {

        // Makes the tapped block current, then replaces any existing overlay with a new one that
        // gets this view as listener, the effect and the shared tracks map.
        selectedSpecialTrackView = trackView;
        currentTrack = effect;
        if (durationChangeView != null) {
            removeView(durationChangeView);
        }
        durationChangeView = new FxSpecialDurationChangeView(getContext());
        durationChangeView.setListener(FxTrackContainerView.this);
        durationChangeView.setClipDuration(effect);
        durationChangeView.setMaps(tracks);
        trackView.setBackgroundColor(AppSettings.withAlpha(currentTrack.getColor(), 0.7F), 0.0F);
        addView(durationChangeView, createLayoutParams());
        requestLayout();
    }


    private void restoreTrackTime(TrackEffect track, long start, long end) {

        // Delegates directly to adjustOverlap.
        adjustOverlap(track, start, end);
    }


    /**
     * 校验和调整效果的覆盖 问题
     */
    private void adjustOverlap(TrackEffect tempEffectTrack, long startTimeMs, long endTimeMs) {

        // Four cases against the new range. Full cover removes the other track. An overlap on one
        // side trims the other track to 33 ms past the new range, or removes it if the remaining
        // gap is under 990 ms. An overlap strictly inside splits the other track. For example, new
        // 2000–5000 against 4000–8000 gives a gap of 3000, so the other track starts at 5033;
        // against 4000–5500 the gap is 500, so it is removed.
        if (tempEffectTrack == null) {
            return;
        }
        long tempStartTime = tempEffectTrack.getStartTime();
        long tempEndTime = tempEffectTrack.getEndTime();

        //自己的track完全覆盖之前的，删除之前的track
        if (startTimeMs <= tempStartTime && endTimeMs >= tempEndTime) {
            removeTrack(tempEffectTrack);
        } else if (startTimeMs <= tempStartTime) {
            //重叠，向右收缩，更新起始时间
            float delta = Math.abs(endTimeMs - tempEffectTrack.getEndTime());
            if (delta < 990.0F) {
                removeTrack(tempEffectTrack);
            } else {
                tempEffectTrack.setStartTime(endTimeMs + 33);
                FxTrackContainerView.this.updateTrack(tempEffectTrack, false);
            }
        } else if (endTimeMs >= tempEndTime) {
            //重叠，向左收缩，更新结束时间
            float delta = Math.abs(startTimeMs - tempEffectTrack.getStartTime());
            if (delta < 990.0F) {
                removeTrack(tempEffectTrack);
            } else {
                // For example, new 3000–9000 against 1000–4000 gives a gap of 2000, so the other
                // track's end becomes 2967.
                tempEffectTrack.setEndTime(startTimeMs - 33);
                FxTrackContainerView.this.updateTrack(tempEffectTrack, false);
            }
        } else {
            //从中间切割，拆成前后两段
            removeTrack(tempEffectTrack);
            // addSpecialTrack overwrites the selected view, so it is saved here and restored after
            // the pieces are added.
            FxSpecialTrackView selectedView = selectedSpecialTrackView;
            float delta1 = Math.abs(startTimeMs - tempEffectTrack.getStartTime());
            if (delta1 >= 990.0F) {
                // The piece copies colour, name, getLayer and getLevel into the constructor, then
                // alpha and rotation through setters.
                TrackEffect track1 = new TrackEffect(System.currentTimeMillis(), 1, tempEffectTrack.getStartTime(), startTimeMs - 33, tempEffectTrack.getColor(), tempEffectTrack.getFrameName(), tempEffectTrack.getLayer(), tempEffectTrack.getLevel());
                track1.setInPoint(track1.getPlayEnd() - track1.getPlayStart());
                track1.setAlpha(tempEffectTrack.getAlpha());
                track1.setRotation(tempEffectTrack.getRotation());
                addSpecialTrack(track1);
            }

            float delta2 = Math.abs(endTimeMs - tempEffectTrack.getEndTime());
            if (delta2 >= 990.0F) {
                // Sequence offset by 100 so the second piece does not reuse the first piece's key
                // when both are made in the same millisecond.
                TrackEffect track2 = new TrackEffect(System.currentTimeMillis() + 100, 1, endTimeMs + 33, tempEffectTrack.getEndTime(), tempEffectTrack.getColor(), tempEffectTrack.getFrameName(), tempEffectTrack.getLayer(), tempEffectTrack.getLevel());
                track2.setInPoint(track2.getPlayEnd() - track2.getPlayStart());
                track2.setAlpha(tempEffectTrack.getAlpha());
                track2.setRotation(tempEffectTrack.getRotation());
                addSpecialTrack(track2);
            }
            selectedSpecialTrackView = selectedView;
        }
    }

    //endregion
}
