package com.cydelor.codecsdk.base.util;

/**
 * Small waiting helpers for the codec threads. The await methods must be called while holding
 * the lock's monitor.
 */
public final class ThreadUtils {
    /**
     * Longest time {@link #await} parks: the decoder loops that park on a lock are not always
     * signalled, so a parked loop wakes up by itself and goes on with its next event.
     */
    private static final long MAX_AWAIT_MS = 100L;

    private ThreadUtils() {
    }

    /**
     * Waits on the lock until it is notified, interrupted or {@link #MAX_AWAIT_MS} pass.
     */
    public static void await(byte[] lock) {
        awaitTimed(lock, MAX_AWAIT_MS);
    }

    /**
     * Waits on the lock for at most timeMs; 0 or less returns at once.
     */
    public static void awaitTimed(byte[] lock, long timeMs) {
        if (timeMs <= 0) {
            return;
        }
        try {
            lock.wait(timeMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(long timeMs) {
        if (timeMs <= 0) {
            return;
        }
        try {
            Thread.sleep(timeMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
