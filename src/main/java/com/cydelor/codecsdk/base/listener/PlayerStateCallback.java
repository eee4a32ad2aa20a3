package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.media.AudioDecoderBase;

/**
 * Audio player listener that only cares about readiness and errors: the decoder's start event
 * (reported once its source is loaded) is delivered as {@link #onReady}, progress is ignored.
 */
public abstract class PlayerStateCallback implements AudioDecoderBase.OnAudioProgressListener {

    public abstract void onReady(AudioDecoderBase player);

    @Override
    public void onStart(AudioDecoderBase player) {
        onReady(player);
    }

    @Override
    public void onProgress(AudioDecoderBase player, float percent) {
    }

    @Override
    public void onAudioProgress(AudioDecoderBase decoder, long timestamp) {
    }
}
