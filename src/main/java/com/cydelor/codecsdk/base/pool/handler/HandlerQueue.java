package com.cydelor.codecsdk.base.pool.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A message queue served by its own background thread. Messages are handed, in order, to the
 * {@link MessageHandler} set last. {@link #waitTaskFinish()} lets the queued messages run, ends the
 * thread and waits for it; the queue cannot be used afterwards.
 */
public class HandlerQueue {

    /**
     * Receives the queue's messages on the queue thread.
     */
    public interface MessageHandler {
        void onMessage(Message message);
    }

    private final HandlerThread thread;
    private final Handler handler;
    private volatile MessageHandler messageHandler;
    private volatile boolean finished;

    HandlerQueue(String name) {
        thread = new HandlerThread(name);
        thread.start();
        Looper looper = thread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                MessageHandler target = messageHandler;
                if (target != null) {
                    target.onMessage(msg);
                }
            }
        };
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    /**
     * Queues the message; returns false once the queue has finished.
     */
    public boolean sendMessage(Message message) {
        if (finished) {
            return false;
        }
        return handler.sendMessage(message);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Lets the messages already queued run, then stops the thread and waits for it to end. Called
     * on the queue thread itself it only stops the thread after the current message.
     */
    public void waitTaskFinish() {
        if (finished) {
            return;
        }
        finished = true;
        thread.quitSafely();
        HandlerQueueManager.getInstance().remove(this);
        if (Thread.currentThread() == thread) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
