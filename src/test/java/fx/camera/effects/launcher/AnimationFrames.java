package fx.camera.effects.launcher;

import android.animation.AnimationHandler;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Hands the app's animations their frames as the choreographer does, within a budget. Robolectric
 * runs frames back to back while the main looper idles, moving the clock on a frame each time, so
 * an animation that never ends (the trim screen's preview loops the chosen range) would keep the
 * looper from ever going idle. Frames still run back to back for up to {@link #BUDGET_MS} of clock
 * time from the start of each settle, so short animations end at once as before; past it, the next
 * frame waits until the clock moves on, as a phone's does.
 */
final class AnimationFrames implements AnimationHandler.AnimationFrameCallbackProvider {

    private static final long BUDGET_MS = 5000;
    private static long roundStart;
    private long frameDelay = 16;

    private AnimationFrames() {
    }

    static void install() {
        newRound();
        AnimationHandler.getInstance().setProvider(new AnimationFrames());
    }

    /** A settle begins: the budget starts again. */
    static void newRound() {
        roundStart = SystemClock.uptimeMillis();
    }

    @Override
    public void postFrameCallback(Choreographer.FrameCallback callback) {
        if (SystemClock.uptimeMillis() - roundStart < BUDGET_MS) {
            Choreographer.getInstance().postFrameCallback(callback);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> Choreographer.getInstance().postFrameCallback(callback),
                    frameDelay);
        }
    }

    @Override
    public void postCommitCallback(Runnable runnable) {
        Choreographer.getInstance().postCallback(Choreographer.CALLBACK_COMMIT, runnable, null);
    }

    @Override
    public long getFrameTime() {
        return Choreographer.getInstance().getFrameTime();
    }

    @Override
    public long getFrameDelay() {
        return frameDelay;
    }

    @Override
    public void setFrameDelay(long delay) {
        frameDelay = delay;
    }
}
