/*
 * Wraps one AudioTrack for streaming 16-bit PCM: configure or createTrack builds the track, and
 * the play, pause, flush, stop, write and release calls forward to it, doing nothing while no
 * track exists. Every control call except write catches exceptions and logs them instead of
 * throwing.
 */
package com.cydelor.codecsdk.base.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.cydelor.common.utils.LogUtils;

/**
 * 播放 PCM 数据的 Audiotrack 适配类
 *
 */
public final class AudioTrackAdapter {

    private AudioTrack audioTrack;

    /**
     * Stop and release share one try block, so an exception from stop skips the release.
     */
    public void release() {
        if (audioTrack == null) return;
        try {
            audioTrack.stop();
            audioTrack.release();
        } catch (Exception e) {
            LogUtils.error("AudioTrackAdapter", e.toString());
        }
    }

    public void flush() {
        if (audioTrack == null) return;
        try {
            audioTrack.flush();
        } catch (Exception e) {
            LogUtils.error("AudioTrackAdapter", e.toString());
        }
    }

    public void pause() {
        if (audioTrack == null) return;
        try {
            audioTrack.pause();
        } catch (Exception e) {
            LogUtils.error("AudioTrackAdapter", e.toString());
        }
    }

    public void play() {
        if (audioTrack == null) return;
        try {
            audioTrack.play();
        } catch (Exception e) {
            LogUtils.error("AudioTrackAdapter", e.toString());
        }
    }

    /**
     * A sample rate of 0 falls back to 44100 Hz; the channel count is passed through unchanged,
     * and createTrack's result is ignored here.
     */
    public void configure(MediaFormat format) {
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        rate = rate == 0 ? 44100 : rate;
        int channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        createTrack(channel, rate);
    }

    /**
     * Any count other than 1 selects stereo, so 6 channels still give a two-channel track. The
     * buffer is the platform minimum for this rate and layout. If the constructor rejects the
     * arguments, the method returns false and the previous track, if any, stays in place.
     */
    public boolean createTrack(int channelCount, int sampleRate) {
        int channel = channelCount == 1
                ? AudioFormat.CHANNEL_OUT_MONO
                : AudioFormat.CHANNEL_OUT_STEREO;
        int size = AudioTrack.getMinBufferSize(
                sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel,
                    AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void stop() {
        if (audioTrack == null) return;
        try {
            audioTrack.stop();
        } catch (Exception e) {
            LogUtils.error("AudioTrackAdapter", e.toString());
        }

    }

    /**
     * Not wrapped in try/catch like the control calls, so exceptions from AudioTrack.write reach
     * the caller, and its return value is discarded.
     */
    public void write(byte[] audioData, int offset, int length) {
        if (audioTrack == null) return;
        audioTrack.write(audioData, offset, length);
    }
}
