package com.cydelor.codecsdk.base.callback;

import com.cydelor.codecsdk.base.bean.VideoFrame;

/**
 * Receives frames produced by a decoder; T is the decoder.
 */
public interface StateCallback<T> {

    void onVideoFrameAvailable(T decoder, VideoFrame frame);
}
