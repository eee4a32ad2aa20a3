/* Part of the stand-in for the maker's codec factory: a frame decoder built on the Android MediaMetadataRetriever instead of the native/MediaCodec decoders. */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.media.BaseVideoDecoder;
import com.cydelor.codecsdk.base.util.FrameConversions;

/**
 * Reads frames at given times (ms). Decode mode 6 gives texture frames, uploaded into a new GL
 * texture on the calling thread (which must hold a GL context); any other mode gives I420 byte
 * frames. {@link #decodeFrames(long[])} reports the frames one by one through the listener on the
 * main thread; {@link #isReady()} turns false once the last requested frame was delivered. A frame
 * that can't be read ends the decode with error 102 through the error listener.
 */
class RetrieverFrameDecoder extends BaseVideoDecoder {
    private MediaMetadataRetriever retriever;
    private Thread decodeThread;
    private int textureId;

    RetrieverFrameDecoder(Context context, int decodeMode) {
        super(context, decodeMode);
    }

    /**
     * Returns the decoder to its initial state: the source and any pending request are dropped.
     */
    @Override
    public synchronized void init() {
        cancelled = true;
        pendingPts.clear();
        ptsList.clear();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        initialized = false;
    }

    @Override
    public boolean isReady() {
        return initialized && !stopped && !cancelled && !pendingPts.isEmpty();
    }

    @Override
    public synchronized void setSource(Uri videoUri) {
        init();
        saveToUri(videoUri);
        MediaMetadataRetriever created = new MediaMetadataRetriever();
        try {
            String scheme = videoUri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                created.setDataSource(videoUri.getPath());
            } else {
                created.setDataSource(context, videoUri);
            }
            retriever = created;
            initialized = true;
            cancelled = false;
            stopped = false;
        } catch (RuntimeException e) {
            try {
                created.release();
            } catch (Exception ignored) {
            }
            postError(103, "cannot open video: " + videoUri);
        }
    }

    /**
     * Decodes the frames at the given times on a background thread.
     */
    @Override
    public void decodeFrames(long[] pts) {
        if (!initialized) {
            postError(103, "no video source");
            return;
        }
        cancelled = false;
        stopped = false;
        synchronized (this) {
            setPts(pts);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodePending();
            }
        }, "RetrieverFrameDecoder");
        decodeThread = thread;
        thread.start();
    }

    private void decodePending() {
        while (!cancelled && !stopped) {
            long time;
            synchronized (this) {
                if (pendingPts.isEmpty()) {
                    return;
                }
                time = pendingPts.get(0);
            }
            final VideoFrame frame = readFrame(time, false);
            if (frame == null) {
                synchronized (this) {
                    pendingPts.clear();
                }
                if (!cancelled && !stopped) {
                    postError(102, "cannot read the frame at " + time + " ms");
                }
                return;
            }
            synchronized (this) {
                if (!pendingPts.isEmpty()) {
                    pendingPts.remove(0);
                }
            }
            final TaskListener target = listener;
            if (target != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onFrame(RetrieverFrameDecoder.this, frame);
                    }
                });
            }
        }
    }

    @Override
    public VideoFrame getFrame(long timeMs) {
        return readFrame(timeMs, decodeMode == 6);
    }

    private VideoFrame readFrame(long timeMs, boolean texture) {
        Bitmap bitmap;
        synchronized (this) {
            if (retriever == null) {
                return null;
            }
            try {
                bitmap = retriever.getFrameAtTime(Math.max(0L, timeMs) * 1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        VideoFrame frame;
        if (texture) {
            frame = new VideoFrame(width, height, 6);
            frame.setTextureId(upload(bitmap));
        } else {
            frame = new VideoFrame(width, height, 3);
            frame.setData(FrameConversions.bitmapToI420(bitmap));
        }
        boolean unrotated = width == videoInfo.width && height == videoInfo.height;
        frame.setRotation(unrotated ? videoInfo.rotation : 0);
        frame.setTimestamp(timeMs);
        frame.setPts(timeMs);
        frame.setValid(true);
        bitmap.recycle();
        return frame;
    }

    /**
     * Copies the bitmap into this decoder's texture (created on first use).
     */
    private int upload(Bitmap bitmap) {
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * Stops a running decode; the source stays open.
     */
    @Override
    public void stop() {
        stopped = true;
        Thread thread = decodeThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopped = false;
    }
}
