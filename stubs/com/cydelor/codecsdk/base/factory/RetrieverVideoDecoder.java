/* Part of the stand-in for the maker's codec factory: a seek-driven playback decoder built on the Android MediaMetadataRetriever instead of the native/MediaCodec decoders. */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.media.VideoDecoderBase;
import com.cydelor.codecsdk.base.util.FrameConversions;
import com.cydelor.codecsdk.base.util.VideoInfoUtil;

/**
 * Decodes the frame at each seek position on its own thread. Reads the source's info when it is
 * set, then opens the source on that thread; once it is open it reports state 1 (start); each
 * decoded frame goes to the state listener and its time to the frame listener. Seeks that arrive
 * while a frame is being decoded are merged into the newest one.
 */
class RetrieverVideoDecoder extends VideoDecoderBase {
    private final HandlerThread thread;
    private final Handler worker;
    private MediaMetadataRetriever retriever;
    private volatile VideoFrame currentFrame;
    private volatile long requestedPosition = -1L;

    RetrieverVideoDecoder(Context context) {
        super(context);
        thread = new HandlerThread("RetrieverVideoDecoder");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    @Override
    public void setSource(final Uri uri) {
        this.uri = uri;
        // The player reads the video's info (duration, frame rate) as soon as this returns.
        VideoInfoUtil.fillVideoInfo(context, uri, videoInfo);
        worker.post(new Runnable() {
            @Override
            public void run() {
                open(uri);
            }
        });
    }

    private void open(Uri source) {
        closeRetriever();
        MediaMetadataRetriever created = new MediaMetadataRetriever();
        try {
            String scheme = source.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                created.setDataSource(source.getPath());
            } else {
                created.setDataSource(context, source);
            }
            synchronized (lock) {
                retriever = created;
            }
            prepared = true;
            state = 1;
            postDecodeState("RetrieverVideoDecoder", 1, 0);
        } catch (RuntimeException e) {
            try {
                created.release();
            } catch (Exception ignored) {
            }
            dispatchError(103, "cannot open video: " + source);
        }
    }

    @Override
    public void seekTo(long position) {
        if (released) {
            return;
        }
        boolean idle = requestedPosition < 0;
        requestedPosition = Math.max(0L, position);
        if (idle) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    decodeRequested();
                }
            });
        }
    }

    private void decodeRequested() {
        long position = requestedPosition;
        requestedPosition = -1L;
        if (position < 0 || released) {
            return;
        }
        seeking = true;
        Bitmap bitmap = null;
        synchronized (lock) {
            if (retriever != null) {
                try {
                    bitmap = retriever.getFrameAtTime(position * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST);
                } catch (RuntimeException e) {
                    bitmap = null;
                }
            }
        }
        seeking = false;
        if (bitmap == null) {
            dispatchError(102, "no frame at " + position);
            return;
        }
        VideoFrame frame = new VideoFrame(bitmap.getWidth(), bitmap.getHeight(), 3);
        frame.setData(FrameConversions.bitmapToI420(bitmap));
        boolean unrotated = bitmap.getWidth() == videoInfo.width && bitmap.getHeight() == videoInfo.height;
        frame.setRotation(unrotated ? videoInfo.rotation : 0);
        frame.setTimestamp(position);
        frame.setPts(position);
        frame.setValid(true);
        bitmap.recycle();
        currentFrame = frame;
        decodedTime = position;
        frameIndex++;
        if (stateListener != null) {
            stateListener.onVideoFrameAvailable(this, frame);
        }
        dispatchFrame(position);
    }

    @Override
    protected long getDuration() {
        return videoInfo.duration;
    }

    @Override
    public VideoFrame getVideoBean() {
        return currentFrame;
    }

    @Override
    public boolean isSeekable() {
        return prepared;
    }

    private void closeRetriever() {
        synchronized (lock) {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
                retriever = null;
            }
        }
    }

    /**
     * Closes the source and ends the decoding thread.
     */
    @Override
    public void destroy() {
        released = true;
        state = 6;
        worker.removeCallbacksAndMessages(null);
        worker.post(new Runnable() {
            @Override
            public void run() {
                closeRetriever();
            }
        });
        thread.quitSafely();
        super.destroy();
    }
}
