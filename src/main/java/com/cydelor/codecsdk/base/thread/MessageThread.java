package com.cydelor.codecsdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named worker thread with a message queue whose messages go to a {@link Callback}.
 * {@link #start(String)} starts it; messages sent before that are dropped.
 */
public class MessageThread {

    /**
     * Receives the thread's messages on the thread.
     */
    public interface Callback {
        void handleMessage(Message message);
    }

    private final String name;
    private HandlerThread thread;
    private Handler handler;
    private volatile Callback callback;

    private MessageThread(String name) {
        this.name = name;
    }

    public static MessageThread create(String name) {
        return new MessageThread(name);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts the thread, named after the base name and the given suffix. A second call does
     * nothing.
     */
    public synchronized void start(String suffix) {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(suffix == null ? name : name + "-" + suffix);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MessageThread.Callback target = callback;
                if (target != null) {
                    target.handleMessage(msg);
                }
            }
        };
    }

    public synchronized boolean sendMessage(int what) {
        return handler != null && handler.sendEmptyMessage(what);
    }

    public synchronized boolean post(Runnable runnable) {
        return handler != null && handler.post(runnable);
    }

    public synchronized void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Drops the pending messages and ends the thread after the current one.
     */
    public synchronized void quit() {
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
