package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.bean.VideoFrame;

/**
 * Delivers the frames a player or decoder produces; T is the producer. The frame may be null
 * when a requested time could not be served.
 */
public interface EventReporter<T> {

    void onFrame(T source, VideoFrame frame);
}
