/*
 * Shared base for both decode cores. It owns the extractor, frame cache and input feeder that
 * subclasses wire to a CodecWrapper. It forwards frame and info queries to them and reports errors
 * to an optional listener. create chooses the callback-driven core on API level N and later, and
 * the polling core below it.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.callback.EventListener;
import com.cydelor.codecsdk.base.pool.info.DecodeInfo;
import com.cydelor.codecsdk.base.strategy.Strategy;
import com.cydelor.codecsdk.mediacodec.decode.core.codec.CodecWrapper;
import com.cydelor.codecsdk.mediacodec.decode.core.extract.ExtractorWrapper;
import com.cydelor.codecsdk.mediacodec.decode.core.frame.DecodedFrame;
import com.cydelor.codecsdk.mediacodec.decode.core.frame.FrameCache;
import com.cydelor.codecsdk.mediacodec.decode.core.frame.InputFeeder;

public abstract class VideoDecodeCore {

    public interface DecodeCoreListener extends EventListener<VideoDecodeCore> {

    }

    protected final ExtractorWrapper extractor;

    protected final FrameCache frameCache;

    protected final InputFeeder inputFeeder;

    protected DecodeCoreListener listener;

    protected final Context appContext;

    protected CodecWrapper codec;

    /**
     * Holds the Surface made by setOutputTexture, so it can be released when replaced.
     */
    private Surface textureSurface;

    protected volatile boolean released = false;

    /**
     * Passed to the extractor in setDataSource; setMimeType replaces it.
     */
    protected String mimeType = "video/";

    /**
     * Number of decode steps the polling core runs per cache refill.
     */
    protected int frameCacheSize = 5;

    public static VideoDecodeCore create(Context context) {
        boolean useAsync = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        return createCore(context, useAsync);
    }

    public static VideoDecodeCore createCore(Context context, boolean useAsync) {
        return useAsync
                ? new AsyncVideoDecodeCore(context)
                : new SyncVideoDecodeCore(context);
    }

    /**
     * Holds only the application context. The feeder reads samples from the same extractor the
     * core owns.
     */
    VideoDecodeCore(Context context) {
        appContext = context.getApplicationContext();

        extractor = new ExtractorWrapper(appContext);
        frameCache = new FrameCache();
        inputFeeder = new InputFeeder(extractor);
    }

    /**
     * An end of zero or less means no trim, and the cache is cleared instead. For example, (0, 0)
     * clears the cache, while (0, 5000000) sets a range.
     */
    public void setTrimRange(long startUs, long endUs) {
        if (endUs <= 0) {
            clearCache();
        } else {
            frameCache.setTrimRange(startUs, endUs);
        }
    }

    public void clearCache() {
        frameCache.clear();
    }

    public DecodedFrame takeFrame() {
        return frameCache.take();
    }

    public DecodedFrame getFrameAt(long timeUs, int relation) {
        return frameCache.getFrameAt(timeUs, relation);
    }

    public Strategy getStrategy() {
        return frameCache.getStrategy();
    }

    public Strategy getInputStrategy() {
        return inputFeeder.getInputStrategy();
    }

    public MediaFormat getMediaFormat() {
        return extractor.getMediaFormat();
    }

    public VideoInfo getVideoInfo() {
        return extractor.getVideoInfo();
    }

    public DecodeInfo getDecodeInfo() {
        return codec.getDecodeInfo();
    }

    protected void notifyError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(this, errorCode, errorMsg);
        }
    }

    public boolean isFrameCacheFull() {
        return frameCache.isFull();
    }

    public boolean hasVideoTrack() {
        return extractor.hasVideoTrack();
    }

    public boolean isAsync() {
        return false;
    }

    public boolean isEndOfStream() {
        return frameCache.isEndOfStream();
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Seeking needs both a video track and a configured codec; both seekTo versions return early
     * otherwise.
     */
    public boolean canSeek() {
        return extractor.hasVideoTrack() && codec.isConfigured();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    
    public void setListener(DecodeCoreListener listener) {
        this.listener = listener;
    }

    /**
     * The new Surface is given to the codec before the previous one is released.
     */
    public void setOutputTexture(SurfaceTexture output) {
        Surface outputSurface = new Surface(output);

        this.setOutputSurface(outputSurface);
        if (textureSurface != null) {
            textureSurface.release();
        }
        textureSurface = outputSurface;
    }

    public void setOutputSurface(Surface output) {
        this.codec.setOutputSurface(output);
    }

    public void setLooping(boolean loop) {
        extractor.setLooping(loop);
    }


    public abstract void setDataSource(Uri videoSource);

    public abstract boolean start();

    public abstract void seekTo(long timeUs);

    public abstract void stop();

}
