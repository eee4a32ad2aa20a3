/*
 * Runs MediaCodec in callback mode. CodecWrapper reports input and output buffer indexes through
 * the Listener methods. Input indexes are posted to a pooled HandlerQueue thread, which feeds
 * samples from InputFeeder, while output indexes go straight into FrameCache. The started flag
 * gates both callbacks. seekTo clears it under seekLock, flushes codec and cache, and repositions
 * the feeder. It then posts a task through the codec wrapper that sets the flag again, so buffers
 * reported in between are dropped.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Message;

import com.cydelor.codecsdk.base.error.ErrorCodes;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueue;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueueManager;
import com.cydelor.codecsdk.mediacodec.decode.core.codec.CodecWrapper;
import com.cydelor.common.utils.LogUtils;

class AsyncVideoDecodeCore extends VideoDecodeCore implements
        CodecWrapper.Listener {

    private HandlerQueue messageHandler;

    private static final int WHAT_INPUT_READY = 1000;

    /**
     * Volatile because it is written by seek callers and the posted task, and read in codec
     * callbacks.
     */
    private volatile boolean started = false;
    /**
     * Used only as a monitor. feedInput and seekTo both hold it, so no sample is queued while the
     * codec is flushed and the feeder repositioned.
     */
    private final byte[] seekLock = new byte[0];

    AsyncVideoDecodeCore(Context context) {
        super(context);

        codec = CodecWrapper.create(appContext, true);
        codec.setCallback(this);

        initMessageHandler();
    }

    /**
     * Failures are logged and swallowed, so a buffer index that fails is simply skipped.
     */
    private void feedInput(int bufferIndex) {
        synchronized (seekLock) {
            try {
                inputFeeder.feed(codec.getCodec(), bufferIndex);
            } catch (Exception e) {
                LogUtils.warn("VideoDecodeCoreMCAsync", "handleInputBuffer: " + e.toString());
            }
        }
    }

    /**
     * The codec is checked again when the message is handled, because the index may have been
     * posted before stop released it.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INPUT_READY:
                int bufferIndex = msg.arg1;
                if (codec.getCodec() != null) {
                    feedInput(bufferIndex);
                }
                break;
            default:
                break;
        }
    }

    private void drainOutput(int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        try {
            frameCache.offer(codec.getCodec(), bufferIndex, bufferInfo);
        } catch (Exception e) {
            LogUtils.warn("VideoDecodeCoreMCAsync", "handleOutputBuffer: " + e.toString());
        }
    }

    /**
     * Takes a named queue from the shared manager; null messages are ignored.
     */
    private void initMessageHandler() {
        messageHandler = HandlerQueueManager.getInstance().acquire("decode-BufferEnqueuer");
        messageHandler.setMessageHandler(new HandlerQueue.MessageHandler() {
            @Override
            public void onMessage(Message message) {
                if (message == null) {
                    return;
                }
                dispatchMessage(message);
            }
        });
    }

    /**
     * The buffer index travels in arg1, so feeding happens on the queue thread, not the codec
     * callback thread.
     */
    private void postInput(int index) {
        Message msg = messageHandler.obtainMessage();
        msg.what = WHAT_INPUT_READY;
        msg.arg1 = index;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void setDataSource(Uri videoSource) {
        extractor.setDataSource(videoSource, mimeType);
        // With no video track the core starts out released, so input callbacks are ignored.
        released = !extractor.hasVideoTrack();
    }


    /**
     * started is set before configure so the first input callbacks are not dropped. Any configure
     * or start failure marks the core released, reports 104 and returns false.
     */
    @Override
    public boolean start() {
        if (!extractor.hasVideoTrack()) {
            return false;
        }

        try {
            started = true;
            MediaFormat format = extractor.getMediaFormat();
            codec.configure(format);
            codec.start();
        } catch (Exception e) {
            released = true;
            notifyError(104, ErrorCodes.getMessage(104));
        }
        return !released;
    }

    /**
     * Negative times and cores that cannot seek are ignored. The cache is reset to the target time
     * with draining turned off before the feeder is repositioned.
     */
    @Override
    public void seekTo(long timeUs) {
        if (!canSeek() || timeUs < 0L) {
            return;
        }
        synchronized (seekLock) {
            try {
                started = false;
                codec.flush();
                frameCache.flush();
                frameCache.reset(timeUs, timeUs);
                frameCache.setDrainEnabled(false);

                inputFeeder.seekTo(timeUs);

                codec.post(new Runnable() {
                    @Override
                    public void run() {
                        started = true;
                    }
                });
            } catch (Exception e) {
                LogUtils.warn("VideoDecodeCoreMCAsync", "seekTo: " + e.toString());
            }
        }
    }

    /**
     * released is set first so new input callbacks are ignored. Queued input messages are removed
     * and the running one awaited before the feeder stops and the codec, cache and extractor are
     * freed.
     */
    @Override
    public void stop() {
        released = true;
        codec.stop();

        messageHandler.removeMessages(WHAT_INPUT_READY);
        messageHandler.waitTaskFinish();

        inputFeeder.stop();

        codec.release();
        frameCache.release();
        extractor.release();
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    // CodecWrapper.Listener

    @Override
    public void onInputBufferAvailable(int bufferIndex) {
        if (released || codec.getCodec() == null) {
            return;
        }

        if (!started) {
            LogUtils.warn("VideoDecodeCoreMCAsync", "onInputBufferAvailable, not start!");
            return;
        }

        postInput(bufferIndex);
    }

    /**
     * Each output index is passed on to the cache only while started.
     */
    @Override
    public void onOutputBufferAvailable(int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        if (codec.getCodec() == null) {
            return;
        }

        if (!started) {
            LogUtils.warn("VideoDecodeCoreMCAsync", "onOutputBufferAvailable, not start!");
            return;
        }

        drainOutput(bufferIndex, bufferInfo);
    }

    /**
     * Codec errors are forwarded unchanged to the listener.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        notifyError(errorCode, errorMsg);
    }

}
