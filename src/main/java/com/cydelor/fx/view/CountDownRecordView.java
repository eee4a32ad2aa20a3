/*
 * Inflates the countdown layout and drives it from one linear ValueAnimator running 0..1 over the
 * given time: each frame sets the ring to fraction × 100 and the label to the seconds still left,
 * while a separate alpha animation blinks the dot. startCountdown always tears down the previous
 * run first, pause freezes the animator and stops the blink, and release and detaching from the
 * window both stop everything through stopAnimations.
 */
package com.cydelor.fx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cydelor.fx.binding.CountDownRecordingBinding;

import java.util.Locale;

/**
 * Recording countdown (layout layout_count_down_recording): the ring fills over the recording
 * time, the label shows the seconds left and the dot blinks while it runs.
 */
public class CountDownRecordView extends FrameLayout {

    private final CountDownRecordingBinding binding;
    private ValueAnimator animator;
    private long durationMs;

    public CountDownRecordView(Context context) {
        this(context, null);
    }

    public CountDownRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = CountDownRecordingBinding.inflate(LayoutInflater.from(context), this, true);
        // Max 100 matches the fraction × 100 that each animation frame passes to the ring.
        binding.circleProgress.setMax(100f);
    }

    /** Starts over from the full time; a running countdown is replaced. */
    public void startCountdown(long millis) {
        stopAnimations();
        // Negative times become 0.
        durationMs = Math.max(0, millis);
        binding.circleProgress.setProgress(0);
        // Shows the full time right away, before the first animation frame arrives.
        showRemaining(durationMs);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            binding.circleProgress.setProgress(fraction * 100f);
            // Remaining time falls linearly: 15000 ms at fraction 0.4 leaves 9000 ms, shown as
            // "9s".
            showRemaining((long) (durationMs * (1f - fraction)));
        });
        animator.start();
        // Alpha swings between 1 and 0.2, 500 ms each way, until cleared.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        binding.dotView.startAnimation(blink);
    }

    /** Freezes the ring and the label where they are. */
    public void pause() {
        // The animator is kept, not cleared, so the ring and the label hold their last values.
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        binding.dotView.clearAnimation();
    }

    /** Stops the countdown for good. */
    public void release() {
        stopAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimations();
        super.onDetachedFromWindow();
    }

    private void stopAnimations() {
        if (animator != null) {
            // Listeners go first so nothing after the stop writes to the ring or the label.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        binding.dotView.clearAnimation();
    }

    private void showRemaining(long millis) {
        // Rounds up to whole seconds: 9001 ms shows "10s", 1 ms shows "1s", 0 shows "0s".
        long seconds = (millis + 999) / 1000;
        binding.tvTime.setText(String.format(Locale.US, "%ds", seconds));
    }
}
