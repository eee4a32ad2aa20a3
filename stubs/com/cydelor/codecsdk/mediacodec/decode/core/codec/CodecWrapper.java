/* Stand-in for the maker's MediaCodec wrapper of the codec SDK; drives the Android MediaCodec decoder directly. */
package com.cydelor.codecsdk.mediacodec.decode.core.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.cydelor.codecsdk.base.pool.info.DecodeInfo;

/**
 * Owns one video decoder. In asynchronous mode the codec reports its buffers through
 * {@link Listener} on a dedicated callback thread; in synchronous mode the caller dequeues the
 * buffers from {@link #getCodec()}. The codec is created on {@link #configure}.
 */
public class CodecWrapper {

    /**
     * Buffer and error events of an asynchronous codec, on the codec's callback thread.
     */
    public interface Listener {
        void onInputBufferAvailable(int index);

        void onOutputBufferAvailable(int index, MediaCodec.BufferInfo info);

        void onError(int code, String message);
    }

    private final boolean async;
    private volatile MediaCodec codec;
    private Surface outputSurface;
    private Listener listener;
    private HandlerThread callbackThread;
    private Handler callbackHandler;
    private volatile boolean configured;
    private final DecodeInfo decodeInfo = new DecodeInfo();

    private CodecWrapper(boolean async) {
        this.async = async;
    }

    public static CodecWrapper create(Context context, boolean async) {
        return new CodecWrapper(async);
    }

    public static CodecWrapper createDefault(Context context) {
        return new CodecWrapper(false);
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public DecodeInfo getDecodeInfo() {
        return decodeInfo;
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * Sets where decoded frames are rendered. After configure the surface is switched on the
     * running codec (API 23+).
     */
    public void setOutputSurface(Surface surface) {
        outputSurface = surface;
        MediaCodec current = codec;
        if (configured && current != null && surface != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            current.setOutputSurface(surface);
        }
    }

    /**
     * Creates a decoder for the format's mime type and configures it.
     */
    public void configure(MediaFormat format) throws Exception {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec created = MediaCodec.createDecoderByType(mime);
        if (async) {
            callbackThread = new HandlerThread("CodecWrapper-callback");
            callbackThread.start();
            callbackHandler = new Handler(callbackThread.getLooper());
            created.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec mc, int index) {
                    Listener target = listener;
                    if (target != null) {
                        target.onInputBufferAvailable(index);
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                    Listener target = listener;
                    if (target != null) {
                        target.onOutputBufferAvailable(index, info);
                    }
                }

                @Override
                public void onError(MediaCodec mc, MediaCodec.CodecException e) {
                    Listener target = listener;
                    if (target != null) {
                        target.onError(102, String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mc, MediaFormat newFormat) {
                }
            }, callbackHandler);
        }
        created.configure(format, outputSurface, null, 0);
        codec = created;
        configured = true;
        decodeInfo.codecName = created.getName();
        decodeInfo.mimeType = mime;
        decodeInfo.hardware = !created.getName().startsWith("OMX.google.")
                && !created.getName().startsWith("c2.android.");
        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
            decodeInfo.width = format.getInteger(MediaFormat.KEY_WIDTH);
        }
        if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
            decodeInfo.height = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
    }

    public void start() {
        MediaCodec current = codec;
        if (current != null) {
            current.start();
        }
    }

    /**
     * Flushes the codec. In asynchronous mode the codec must be started again to resume
     * callbacks, which this does.
     */
    public void flush() {
        MediaCodec current = codec;
        if (current != null) {
            current.flush();
            if (async) {
                current.start();
            }
        }
    }

    /**
     * Runs the task on the codec's callback thread (asynchronous mode) or at once.
     */
    public void post(Runnable task) {
        Handler handler = callbackHandler;
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public void stop() {
        MediaCodec current = codec;
        if (current != null && configured) {
            try {
                current.stop();
            } catch (IllegalStateException ignored) {
                // already stopped or never started
            }
        }
    }

    public void release() {
        MediaCodec current = codec;
        codec = null;
        configured = false;
        if (current != null) {
            current.release();
        }
        if (callbackThread != null) {
            callbackThread.quitSafely();
            callbackThread = null;
            callbackHandler = null;
        }
    }
}
