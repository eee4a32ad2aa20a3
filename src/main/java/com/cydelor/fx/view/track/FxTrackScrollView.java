/*
 * Hosts an FxTrackContainerView as its only child and pads it by half its own width on each side,
 * so any time point can scroll under the centre. It draws a thin white playhead line at that
 * centre on top of the content. Scroll offsets become a 0..1 progress sent to a
 * ValueTouchListener, with state 1 while a finger drags, 2 while scrolling goes on without touch,
 * and 0 once a polling handler sees the offset settle. Programmatic seeks clear seekFromUser so
 * their callbacks are not reported; a touch sets it again. A short tap at least 300 ms after the
 * previous one is reported as a click.
 */
package com.cydelor.fx.view.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.cydelor.fx.listener.ValueTouchListener;
import com.cydelor.fx.listener.ViewClickListener;
import com.cydelor.app.AppContextHolder;

import java.util.ArrayList;

/**
 * 时间轴的横向滚动视图，{@link FxTrackContainerView} 的父容器
 */
public class FxTrackScrollView extends HorizontalScrollView {
    public FxTrackContainerView containerView;
    /**
     * 上次点击时间
     */
    private static long lastClickTime;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueTouchListener seekListener = null;
    private ViewClickListener clickListener = null;
    /**
     * One dp in px, used as the playhead width and its corner radius basis.
     */
    public float density = 0;
    private int downX;
    private int downY;

    /**
     * Container width minus own width, set in onMeasure; used as the divisor for progress.
     */
    private int maxScrollX;
    private boolean userScrolling = false;
    /**
     * Last reported state; notifyScrollState drops repeats.
     */
    private int scrollState = 0;
    private int scrollX;
    private Context appContext;
    /**
     * Polls every 80 ms after scrolling. Once the user is not touching and the horizontal offset
     * holds still between two checks, it reports state 0 with the final progress.
     */
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Offset seen at the previous check; MIN_VALUE means none, so the first check always
        // reschedules.
        private int lastHandledScrollY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                int scrollY = getScrollX();
                // Keeps polling while a finger is down or the offset changed since the last check;
                // two equal readings 80 ms apart with no touch report state 0.
                if (userScrolling || lastHandledScrollY != scrollY) {
                    lastHandledScrollY = scrollY;
                    scheduleScrollCheck();
                } else {
                    lastHandledScrollY = Integer.MIN_VALUE;
                    float progress = scrollX / (float) maxScrollX;
                    scrollProgress = progress;
                    notifyScrollState(0, progress);
                }
                return true;
            }
            return false;

        }
    });
    public float scrollProgress = 0;

    public FxTrackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FxTrackScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FxTrackScrollView(Context context) {
        super(context);
        init(context);
    }

    private float dpToPx(int unit, float value) {
        DisplayMetrics displayMetrics = (getContext() == null ? Resources.getSystem() : appContext.getResources()).getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, displayMetrics);
    }

    private void init(Context context) {
        appContext = AppContextHolder.getContext();
        density = dpToPx(TypedValue.COMPLEX_UNIT_DIP, 1);
        paint.setColor(Color.WHITE);
        // Built with the application context and added as the only child.
        containerView = new FxTrackContainerView(appContext);
        addView(containerView);
        ViewConfiguration.get(appContext).getScaledTouchSlop();
    }

//region scroll logic

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepts touches, so children receive them first.
        return false;
    }

    private void scheduleScrollCheck() {
        // Clears any pending check before posting, so at most one is queued and each call pushes
        // the check 80 ms later.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, 80);
    }

    private void notifyScrollState(int newState, float progress) {
        // Repeated states are dropped; changes made while seekFromUser is false still update
        // scrollState but are not reported.
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (seekListener != null && seekFromUser) {
            seekListener.onValueChanged(scrollState, progress);
        }
    }

    /**
     * 上次滚动到的位置
     */
    public int lastScrollX = 0;
    private boolean seekFromUser = true;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Line one density wide, centred in the visible area: scroll offset plus half the width,
        // minus and plus half a dp, from 18dp down to the bottom.
        float seekLeft = getScrollX() + (getMeasuredWidth() - density) / 2.0f;
        float seekTop = dpToPx(TypedValue.COMPLEX_UNIT_DIP, 18);
        float seekRight = getScrollX() + (getMeasuredWidth() + density) / 2.0f;
        float seekBottom = getMeasuredHeight();
        canvas.drawRoundRect(seekLeft, seekTop, seekRight, seekBottom, density / 2f, density / 2f, paint);
    }

    public void clearTracks() {
        containerView.removeDragTrack();
    }

    public FxTrackContainerView getChildView() {
        return containerView;
    }

    public void setDuration(long duration) {
        containerView.setDuration(duration);
    }

    /**
     * Progress outside 0..1 returns 0 without scrolling. For example, container 1600, view 400 and
     * progress 0.5 scroll to 600; if lastScrollX was 200, the call returns 400.
     */
    public int seekToProgress(float progress) {
        int seek = 0;
        if (progress < 0 || progress > 1) {
            return seek;
        }
        seekFromUser = false;
        int scrollByX = (int) ((containerView.getMeasuredWidth() - getMeasuredWidth()) * progress);
        scrollTo(scrollByX, 0);
        seek = scrollByX - lastScrollX;
        lastScrollX = scrollByX;
        return seek;
    }

    public void smoothScrollByAnimated(int x, int y) {
        // Sets seekFromUser so the callbacks from this scroll are reported.
        seekFromUser = true;
        smoothScrollBy(x, y);
    }

    public void smoothSeekToProgress(float progress) {
        if (progress < 0 || progress > 1) {
            return;
        }
        seekFromUser = false;
        // Smooth version of seekToProgress; it leaves lastScrollX unchanged.
        int scrollByX = (int) ((containerView.getMeasuredWidth() - getMeasuredWidth()) * progress);
        smoothScrollTo(scrollByX, 0);
    }
//endregion

//region assist size && measure && update

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Half the own width on each side becomes the container's padding; maxScrollX uses the
        // container width measured by super.onMeasure.
        containerView.setPadding(w / 2, 0, w / 2, 0);
        maxScrollX = containerView.getMeasuredWidth() - getMeasuredWidth();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        float angle;
        // Clamped to 1; for example, maxScrollX 1200 and offset 300 give 0.25.
        if (Math.abs(l) > maxScrollX) {
            angle = 1;
        } else {
            angle = Math.abs(l) / (float) maxScrollX;
        }
        scrollProgress = angle;
        if (seekListener != null && seekFromUser) {
            seekListener.onAngleChanged(userScrolling, angle);
        }
        // A finger drag reports state 1; any other scroll reports state 2 and starts polling for
        // the settle.
        if (userScrolling) {
            notifyScrollState(1, angle);
        } else {
            notifyScrollState(2, angle);
            scheduleScrollCheck();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch();
                }
                // Down position kept for the tap check in ACTION_UP.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                userScrolling = true;
                seekFromUser = true;
                break;
            case MotionEvent.ACTION_MOVE:
                userScrolling = true;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL and UP both end user scrolling and start polling; only UP can count as a
                // tap.
                int moveX = (int) ev.getX(), moveY = (int) ev.getY();
                int mx = Math.abs(moveX - downX);
                int my = Math.abs(moveY - downY);
                Log.d("FxTrackScrollView", String.format("ACTION_UP mx:%s my:%s", mx, my));
                userScrolling = false;
                scheduleScrollCheck();
                // A tap needs under 5 px of movement on both axes and a listener. lastClickTime
                // updates even for suppressed taps, so taps less than 300 ms apart keep
                // suppressing each other. A tap also ends the track edit when any effect exists.
                if (ev.getAction() == MotionEvent.ACTION_UP && mx < 5 && my < 5 && clickListener != null) {
                    long cur = SystemClock.uptimeMillis();
                    if (cur - lastClickTime >= 300) {
                        clickListener.onClick(this);
                        if (containerView.specialChangeListener != null && !(getChildView().tracks.isEmpty())) {
                            containerView.specialChangeListener.onEditEnd();
                        }
                    }
                    lastClickTime = cur;
                }
            // UP and CANCEL fall through here, and every non-MOVE action then goes to
            // super.onTouchEvent.
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }





    public void setOnScrollClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVideoPath(String path) {
        containerView.setVideoPath(path);
    }

    public void setVideoFrameInfo(ArrayList<String> frameInfo) {
        // Frame info goes straight to the container's thumbnail strip.
        containerView.videoFrameView.setVideoInfo(frameInfo);
    }
//endregion


    public void setOnSeekBarChangeListener(ValueTouchListener seekListener) {
        this.seekListener = seekListener;
    }
}
