package com.cydelor.codecsdk.base.sync;

/**
 * Counting signal between a frame producer and a consumer: each {@link #signal()} adds a permit,
 * each {@link #await(long)} takes one, waiting up to the timeout for it.
 */
public class FrameSync {
    private final Object lock = new Object();
    private int permits;

    public FrameSync(int permits) {
        this.permits = Math.max(0, permits);
    }

    public void signal() {
        synchronized (lock) {
            permits++;
            lock.notifyAll();
        }
    }

    /**
     * Returns true when a permit was taken, false when the timeout (ms) passed first.
     */
    public boolean await(long timeoutMs) {
        long deadline = System.currentTimeMillis() + Math.max(0, timeoutMs);
        synchronized (lock) {
            while (permits == 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            permits--;
            return true;
        }
    }
}
