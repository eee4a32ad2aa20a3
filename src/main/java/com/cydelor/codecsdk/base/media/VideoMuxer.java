/*
 * Abstract muxer base: subclasses implement configure, which sets up and runs a mux job from a
 * MuxParam, and release. This class holds input, audio and output paths, a cancel flag and a state
 * value, and forwards lifecycle, error and progress events to a single MuxerListener. cancel only
 * raises a volatile flag that the running job has to check. dispatchLifecycle and getState are
 * independent: dispatching an event does not change state.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;

import com.cydelor.codecsdk.base.param.MuxParam;
import com.cydelor.common.utils.LogUtils;

import java.util.List;

/**
 * Interface for video muxer
 */
public abstract class VideoMuxer {

    //region Listener
    public interface MuxerListener {
        void onStart(VideoMuxer muxer);

        void onError(VideoMuxer muxer, int code, String error);

        void onCancel(VideoMuxer muxer);

        void onProgress(VideoMuxer muxer, float progress);

        void onFinish(VideoMuxer muxer);
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    private MuxerListener listener;
    //endregion

    //region Task config
    protected String inputPath;
    protected String audioPath;
    protected String outputPath;
    protected List<String> inputPaths;
    protected int stage = 0;
    protected Context context;

    /**
     * Volatile so cancel() called from another thread is seen by the thread running the mux job.
     */
    protected volatile boolean cancelled;

    protected int state;

    //endregion

    /**
     * Constructor
     */
    public VideoMuxer(Context context) {
        this.context = context;
    }

    /**
     * Configures the muxer and runs the mux task
     */
    public abstract void configure(MuxParam config);

    /**
     * Releases the muxer once its task is done
     */
    public abstract void release();

    public void onStage(int degree) {
    }


    /**
     * Cancel the mux task
     */
    public void cancel() {
        this.cancelled = true;
        LogUtils.log("IVideoMuxer", "flag cancel");
    }

    /**
     * Get mux state
     */
    public int getState() {
        return state;
    }

    protected void dispatchLifecycle(int lifecycleInfo) {
        if (listener == null) {
            return;
        }

        // Only codes 0, 2 and 3 reach the listener as start, finish and cancel; any other code,
        // such as 1, is dropped without a log line.
        if (lifecycleInfo == 0) {
            LogUtils.logLifecycle("IVideoMuxer", "lifecycle-onMuxerStart, self: " + hashCode());
            listener.onStart(this);
        } else if (lifecycleInfo == 2) {
            LogUtils.logLifecycle("IVideoMuxer", "lifecycle-onMuxerFinish, self: " + hashCode());
            listener.onFinish(this);
        } else if (lifecycleInfo == 3) {
            LogUtils.logLifecycle("IVideoMuxer", "lifecycle-onMuxerFinish, self: " + hashCode());
            listener.onCancel(this);
        }
    }

    /**
     * Nothing is logged when no listener is set.
     */
    protected void dispatchError(int code, String message) {
        if (listener != null) {
            LogUtils.logLifecycle("IVideoMuxer", "lifecycle-onErrorInfo, code: " + code + ", self: " + hashCode());
            listener.onError(this, code, message);
        }
    }

    /**
     * The value is passed through unchanged, with no range check.
     */
    protected void dispatchProgress(float progress) {
        if (this.listener != null) {
            listener.onProgress(this, progress);
        }
    }

    public void setListener(MuxerListener listener) {
        this.listener = listener;
    }
}
