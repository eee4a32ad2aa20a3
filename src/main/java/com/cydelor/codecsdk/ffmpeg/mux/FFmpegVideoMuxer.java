/*
 * Muxes video inputs and an audio track into one output file through a native muxer created with
 * each instance. configure copies the paths from a MuxParam and runs the mux at once. Lifecycle,
 * progress and errors are reported through the base class dispatch methods.
 */
package com.cydelor.codecsdk.ffmpeg.mux;

import android.content.Context;

import com.cydelor.codecsdk.base.error.ErrorCode;
import com.cydelor.codecsdk.base.media.VideoMuxer;
import com.cydelor.codecsdk.base.param.MuxParam;
import com.cydelor.nativecodec.NativeActionCallback;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.cydelor.nativecodec.NativeVideoMuxer;

/**
 * video stream + audio stream --> video file
 */
public final class FFmpegVideoMuxer extends VideoMuxer {
    private long muxerHandle = 0;

    public FFmpegVideoMuxer(Context context) {
        super(context);
        state = 2;
        // Each instance owns one native muxer. release() destroys it and sets the handle to 0.
        muxerHandle = NativeVideoMuxer.create(context);
    }

    @Override
    public void release() {
        NativeVideoMuxer.destroy(muxerHandle);
        muxerHandle = 0;
    }

    @Override
    public void onStage(int level) {
        NativeVideoMuxer.setLogLevel(level);
    }

    @Override
    public void configure(MuxParam muxParam) {
        this.inputPath = muxParam.inputPath;
        this.inputPaths = muxParam.inputPaths;
        this.audioPath = muxParam.audioPath;
        this.outputPath = muxParam.outputPath;

        runMux();
    }

    private void runMux() {
        // Copies the input list into an array for the native call, so inputPaths must be non-null
        // here.
        String[] inputs = new String[inputPaths.size()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = inputPaths.get(i);
        }

        dispatchLifecycle(0);
        // A one-element array lets the anonymous callback clear the flag, because captured locals
        // must be effectively final.
        final boolean[] success = {true};

        NativeVideoMuxer.mux(muxerHandle, audioPath, inputPath, inputs, outputPath, new NativeActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                success[0] = false;
                dispatchError(1002, ErrorCode.getMessage(1002));
            }

            @Override
            public void onProgress(float progress) {
                dispatchProgress(progress);

                // Cancellation is polled on each progress report, and the native editor is then
                // asked to exit its running command.
                if (cancelled) {
                    NativeMediaEditor.exitCmd();
                }
            }
        });

        // Read after mux returns: a reported failure sends no final lifecycle event, a cancelled
        // run sends event 3 and a completed one sends event 2.
        if (success[0]) {
            if (cancelled) {
                dispatchLifecycle(3);
            } else {
                dispatchLifecycle(2);
            }
        }
    }
}
