/*
 * Feeds raw video frames into a native encode engine that writes them to a video file. The
 * constructor creates and initialises the engine. prepare checks the save path, builds a
 * NativeEncodeParam from the EncodeParam, starts recording and sets state to 400. While the state
 * is 400, isSupported hands each frame to the engine, and finish stops recording and sets state 5.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoEncoderBase;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.error.ErrorCode;
import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.codecsdk.base.tag.TagBuilder;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.nativecodec.NativeEncodeEngine;
import com.cydelor.nativecodec.NativeEncodeParam;

/**
 * video frame data --> video file
 */
public final class FFmpegVideoEncoder extends VideoEncoderBase {

    /**
     * Native engine handle returned by NativeEncodeEngine.create and passed to every native call
     * here; startEncode releases it and sets it back to 0.
     */
    private long encodeHandle;

    public FFmpegVideoEncoder(Context context) {
        super(context);
        encodedFrames = 2;
        name = TagBuilder.build("Encode-FFmpeg", "保存");
        //create native
        initEncoder();
    }

    private void initEncoder() {
        encodeHandle = NativeEncodeEngine.create(context, false);
        NativeEncodeEngine.init(encodeHandle);
    }

    @Override
    public boolean isSupported(VideoFrame frame) {
        // A format code other than 7 is the only case that returns false, and it is rejected
        // before the state is checked.
        if (frame.getFormat() != 7) {
            LogUtils.error("VideoEncodeFF", "VideoEncodeFF: invalid pixel format, only NV21 is Supported");
            return false;
        }
        // The state is 400 while recording, 5 after a failed start or after finish. Frames in any
        // other state are dropped but still return true.
        if (state == 5) {
            LogUtils.debug("VideoEncodeFF", "encode is finish!");
            return true;
        }
        if (state != 400) {
            LogUtils.debug("VideoEncodeFF", "encode is not started!");
            return true;
        }
        // frameIndex counts only the frames handed to the native engine, not the ones dropped
        // above.
        frameIndex++;
        NativeEncodeEngine.addVideoData(encodeHandle, frame.getData());
        LogUtils.debug("VideoEncodeFF", "encode addVideoData, frame index:" + frameIndex);
        return true;
    }

    @Override
    public void startEncode() {
        stopPending();

        if (encodeHandle != 0) {
            NativeEncodeEngine.release(encodeHandle);
        }
        encodeHandle = 0;

        resetPending();
    }

    @Override
    public void onResume() {
        NativeEncodeEngine.glReleaseIfNeeded(encodeHandle);
    }


    @Override
    public boolean prepare(EncodeParam encodeParam) {
        clearPending();

        if (TextUtils.isEmpty(encodeParam.savePath)) {
            return false;
        }
        // A second prepare while recording is refused. The state becomes 400 before the native
        // start, so a failed start below can move it to 5.
        if (state == 400) {
            LogUtils.debug("VideoEncodeFF", "encode is already working!, please stop encode before restart!");
            return false;
        }
        state = 400;
        param = encodeParam;

        if (!FileUtils.fileExists(encodeParam.savePath)) {
            FileUtils.createFile(encodeParam.savePath);
        }

        NativeEncodeParam parameter = new NativeEncodeParam();
        parameter.outputPath = param.savePath;
        parameter.srcWidth = param.srcWidth;
        parameter.srcHeight = param.srcHeight;
        // Rounds each side down to a multiple of 16: a 1080x1920 source gives a 1072x1920 target,
        // while srcWidth and srcHeight pass through unchanged.
        parameter.targetWidth = (param.srcWidth / 16) * 16; //修改要压制到的宽高
        parameter.targetHeight = (param.srcHeight / 16) * 16;
        parameter.videoRate = param.videoRate;
        parameter.videoRotate = param.videoRotate;
        parameter.hasAudio = false;
        parameter.sampleRate = 0;
        parameter.nbSamples = 0;
        parameter.needFlipVertical = false;
        parameter.allFrameIsKey = false;
        parameter.synEncode = true;
        parameter.pixelFormat = 1;
        parameter.extraFilterParam = null;
        parameter.bitRateMode = param.bitRateMode;
        // Mode 0 derives the value from the source size through estimateBitrate; modes 1 and 2
        // both pass the fixed value 23.
        if (param.bitRateMode == 0) {
            parameter.bitRateValue = estimateBitrate(param.srcWidth, param.srcHeight);
        } else if (param.bitRateMode == 1) {
            parameter.bitRateValue = 23L;
        } else if (param.bitRateMode == 2) {
            parameter.bitRateValue = 23L;
        }

        LogUtils.debug("VideoEncodeFF", "encode startEncode: " + parameter.outputPath);
        boolean isSuccess = NativeEncodeEngine.startRecord(encodeHandle, parameter);
        // On a failed start the error is dispatched, the file created above is deleted and the
        // native recorder is stopped. The method still returns true, so callers see the failure
        // through dispatchError and state 5.
        if (!isSuccess) {
            LogUtils.error("VideoEncodeFF", "encode start failure!");

            dispatchError("VideoEncodeFF", 1001, ErrorCode.getMessage(1001));
            state = 5;

            FileDeleteUtils.delete(encodeParam.savePath);
            stopNative();
        }
        return true;
    }

    private void stopNative() {
        NativeEncodeEngine.stopRecord(encodeHandle);
        state = 5;
        LogUtils.debug("VideoEncodeFF", "encode stopEncode");
    }

    @Override
    public void finish() {
        stopNative();
    }

}
