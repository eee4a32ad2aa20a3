/*
 * Plays a video decoder and an optional audio decoder in step, using a PlayTimeBar that ticks once
 * per frame interval as the shared clock. open sets the video source and builds the timer, and
 * prepare attaches or replaces the audio source. On each tick the video decoder is seeked to the
 * tick time, and in errorCode 1 mode the audio is restarted near each multiple of its own length.
 * Both decoders report readiness through tryStartPlayback, which sets released; play, pause,
 * resume and stop do nothing until then, and an early play or resume is stored in ended or
 * cancelled and run once ready.
 */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydelor.codecsdk.base.PlayTimeBar;
import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.listener.PlayerStateCallback;
import com.cydelor.codecsdk.base.media.AudioDecoderBase;
import com.cydelor.codecsdk.base.media.LegacyVideoDecoder;
import com.cydelor.codecsdk.base.media.VideoDecoderBase;
import com.cydelor.common.utils.LogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * @Feature : 音视频同步渲染器, 以视频流为准，视频比音频长，通过seek再播放达到循环播放。
 */
@Deprecated
class AutoVideoPlayController extends LegacyVideoDecoder
        implements VideoDecoderBase.VideoDecodeStateListener {

    private static final String TAG = "VideoPlayControllerAuto";

    private VideoDecoderBase primaryPlayer;// 视频渲染器
    private AudioDecoderBase secondaryPlayer;// 音频渲染器
    /**
     * Passed to CodecFactory.createVideoDecoder when the constructor builds the video decoder.
     */
    private int decodeMode;// 视频渲染模式

    public AutoVideoPlayController(Context context, int decodeMode) {
        super(context);
        this.decodeMode = decodeMode;
        // This must come after decodeMode is assigned, because createPrimaryPlayer reads it.
        primaryPlayer = createPrimaryPlayer();
    }

    /**
     * Runs on every timer tick and ignores ticks until tryStartPlayback has set released.
     */
    protected void onTimeBarUpdate(long timestamp) {
        if (!released) {
            return;
        }
        if (primaryPlayer != null) {
            long videoDuration = videoInfo.duration;// 获取视频时长
            // A tick past the video length ends the pass, for example 4100 against a 4000 ms
            // video; a tick equal to the length still counts as playing.
            boolean isEnd = timestamp > videoDuration;// 判断是否结束
            LogUtils.debug("PlayTimeBar", "currentTime: " + timestamp + ", isEnd: " +
                    isEnd + " VideoDuration: " + videoDuration);
            duration = timestamp;
            if (isEnd) {
                duration = 0;
                if (owner != null) {
                    owner.stopTime();// 停止计时
                }
                stop();
                // stop has set state 5 and released the audio, and play then resets the position
                // to 0 and restarts the timer, which makes the loop.
                if (looping) {
                    LogUtils.debug(TAG, "VideoPlayer handleTimeBarMessage: seekTo 0");
                    playing = true;
                    play();//开始播放
                    playing = false;
                }
            } else {

                LogUtils.debug(TAG, "PlayTimeBar VideoPlayer decodeTime: " + timestamp);
                primaryPlayer.seekTo(timestamp);// 跳转
                // prepared is only true after prepare has created the audio decoder, so
                // secondaryPlayer is set here. With 3000 ms audio, tick 6020 gives remainder 20,
                // so the audio restarts at 20; tick 6060 gives 60 and is skipped, so restarts only
                // happen within 50 ms after a boundary.
                if (released && prepared && errorCode == 1) {
                    //长度超过音频
                    long audioDuration = secondaryPlayer.getDuration();
                    if (videoInfo.duration > audioDuration) {
                        if (timestamp > audioDuration) {
                            long remainder = timestamp % audioDuration;
                            if (remainder < 50) {
                                secondaryPlayer.seek(remainder);
                                secondaryPlayer.start();
                            }
                        }
                    }
                }
            }
            // Clamped so the last tick reports at most the video length.
            notifyFrame(Math.min(timestamp, videoDuration));
        }
    }

    /**
     * The tick interval is 1000 / frameRate truncated to an int: 25 fps gives 40 ms and 30 fps
     * gives 33 ms. videoInfo must already be set, which is why open calls this after getVideoInfo.
     */
    protected void startFrameTimer() {
        int delay = (int) (1000f / videoInfo.frameRate);
        owner = new PlayTimeBar(delay);
        owner.mDuration = videoInfo.duration;
        owner.mListener = new PlayTimeBar.OnTimeListener() {
            @Override
            public void onTime(long time) {
                onTimeBarUpdate(time);
            }
        };
    }

    @Override
    public void onVideoFrameAvailable(VideoDecoderBase decoder, VideoFrame frame) {
        // Null frames and frames that arrive while no callback is set are dropped.
        if (playCallback != null && frame != null) {
            LogUtils.debug(TAG, "onVideoFrameAvailable: pts :" + frame.getTimestamp() + " "
                    + frame.getHeight());
            playCallback.onFrame(this, frame);
        }
    }

    /**
     * Does nothing before the controller is ready or when it is already stopped (state 5). It
     * releases only the audio decoder and keeps the video decoder.
     */
    public void stop() {
        if (!released) {
            return;
        }
        if (state == 5) {
            return;
        }
        if (owner != null) {
            owner.stopTime();
        }

        state = 5;
        if (null != secondaryPlayer) {
            secondaryPlayer.release();
        }
        LogUtils.debug(TAG, "stoppp: status: " + state);
        postLifecycle(TAG, 5, 0);
    }

    @Override
    public VideoDecoderBase getRenderer() {
        return primaryPlayer;
    }

    @Override
    public void destroy() {
        // State 6 makes repeated calls return early, and it is not posted through postLifecycle.
        if (state == 6) {
            return;
        }
        if (owner != null) {
            owner.onPause();
            owner.onDestroy();
        }

        state = 6;
        if (secondaryPlayer != null) {
            secondaryPlayer.open();
        }
        if (primaryPlayer != null) {
            primaryPlayer.onStart();
        }
    }

    @Override
    public void open(Uri input) {
        // Order matters: the source must be set before videoInfo is read, and videoInfo must be
        // read before startFrameTimer uses its frameRate and duration.
        setPrimaryUri(input);
        videoInfo = primaryPlayer.getVideoInfo();
        startFrameTimer();
    }

    @Override
    public void release() {
        if (null != owner) {
            owner.onPause();
        }
        // Saves the current state before pause overwrites it, so start can tell whether playback
        // was running, for example state 3 leads to a resume later.
        frameCount = state;
        pause();
    }

    @Override
    public void start() {
        if (null != owner) {
            owner.onResume();
        }
        LogUtils.debug(TAG, "onActivityResume: " + frameCount);
        // Only a saved state of 2 or 3 resumes, so a controller that was already paused stays
        // paused. Resetting to 0 stops a second start from resuming again.
        if (frameCount == 3
                || frameCount == 2) {
            resume();
            frameCount = 0;
        }

    }

    // 设置音频源
    @Override
    public void prepare(Uri input) {
        // The old audio decoder loses its listener first so its callbacks no longer reach this
        // controller. A null input leaves no audio and prepared false.
        prepared = false;
        if (null != secondaryPlayer) {
            secondaryPlayer.setProgressListener(null);
            secondaryPlayer.open();
            secondaryPlayer = null;
        }
        boolean wasReadyOrPlaying = false;
        boolean wasPlaying = false;
        if (input != null) {
            // Paused (4) counts for restoring the position, but only playing states 2 and 3 are
            // paused here and resumed after the swap.
            wasReadyOrPlaying =
                    (primaryPlayer != null) && (state == 2 || state == 3
                            || state == 4);
            wasPlaying = (primaryPlayer != null) && (state == 2 || state == 3);
            if (wasPlaying) {
                pause();// 暂停
            }
            secondaryPlayer = createSecondaryPlayer();
            // Setting prepared makes tryStartPlayback also wait for the audio decoder's onReady.
            prepared = true;
            setSecondaryUri(input);
            if (wasReadyOrPlaying) {
                long currentPosition = duration;
                // In errorCode 1 mode the position wraps by the audio length, for example 7500
                // with 3000 ms audio gives 1500.
                if (errorCode == 1) {
                    long duration = secondaryPlayer.getDuration();
                    currentPosition = this.duration % duration;
                }
                secondaryPlayer.seek(currentPosition);
            }
            if (wasPlaying) {
                resume();// 恢复
            }
        }
    }

    // 是否循环播放
    @Override
    public void setLooping(boolean looping) {
        // looping is read in onTimeBarUpdate when a pass ends.
        super.setLooping(looping);
    }

    @Override
    public void pause() {
        // Does nothing before the controller is ready or when it is already paused (state 4).
        if (!released) {
            return;
        }
        if (state == 4) {
            return;
        }
        if (owner != null) {
            owner.pauseTime();// 暂停计时
        }

        state = 4;
        if (secondaryPlayer != null) {
            secondaryPlayer.pause();
        }
        postLifecycle(TAG, 4, 0);
    }

    @Override
    public void play() {
        // Before the controller is ready, ended records the request so tryStartPlayback can call
        // play later. Each play starts again from position 0.
        if (released) {
            state = 2;
            this.duration = 0;
            if (owner != null) {
                owner.playTime();
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.start();   //播放
            }
            postLifecycle(TAG, 2, 0);
        } else {
            ended = true;
        }
    }


    @Override
    public void resume() {
        // Before the controller is ready, cancelled records the request for tryStartPlayback.
        if (!released) {
            cancelled = true;
            return;
        }
        if (state == 3) {
            return;
        }
        if (owner != null) {
            owner.resumeTime();
        }
        if (secondaryPlayer != null) {
            // In errorCode 0 mode audio does not repeat: a position of 5000 against 3000 ms audio
            // releases the audio instead of starting it.
            if (errorCode == 0 && duration > secondaryPlayer.getDuration()) {
                secondaryPlayer.release();
            } else {
                secondaryPlayer.start();
            }
        }

        state = 3;
        postLifecycle(TAG, 3, 0);
    }

    @Override
    public void seekTo(long position) {
        LogUtils.debug(TAG, "stoppp VideoPlayer SeekTo Position: " + position);
        // The timer, the video decoder and the audio decoder are moved together. In errorCode 1
        // mode the audio position wraps, so 7000 with 3000 ms audio gives 1000, and a position
        // equal to the audio length is not wrapped.
        if (owner != null) {
            owner.seekTime(position);
        }
        if (primaryPlayer != null) {
            primaryPlayer.onSeek(position);
        }
        if (secondaryPlayer != null) {
            if (errorCode == 1) {
                long duration = secondaryPlayer.getDuration();
                if (position > duration) {
                    position = position % duration;
                }
            }
            secondaryPlayer.seek(position);
        }
    }

    // 视频（及已设置的音频）准备好后，执行挂起的播放或恢复
    private synchronized void tryStartPlayback() {
        if (released) {
            return;
        }

        if (prepared) {
            released = buffering && stopped;
        } else {
            released = buffering;
        }
        if (released) {
            state = 1;
            postLifecycle(TAG, 1, 0);

            //开始播放
            if (ended) {
                play();
                ended = false;
            } else if (cancelled) {
                resume();
                cancelled = false;
            }
        }
    }


    //准备音频渲染器
    private AudioDecoderBase createSecondaryPlayer() {
        AudioDecoderBase player = CodecFactory.createAudioDecoder(context, 2);
        player.setProgressListener(new PlayerStateCallback() {
            @Override
            public void onError(AudioDecoderBase decoder, int error, String message) {
                AutoVideoPlayController.this.reportError(error, message);
            }

            @Override
            public void onReady(AudioDecoderBase player) {
                stopped = true;
                tryStartPlayback();
            }

        });
        player.setInitListener(new AudioDecoderBase.OnAudioInitListener() {
            @Override
            public void onError(AudioDecoderBase player, int error, String message) {
                AutoVideoPlayController.this.postError(error, message);
            }
        });
        return player;
    }


    //准备视频渲染器
    private VideoDecoderBase createPrimaryPlayer() {
        VideoDecoderBase decoder = CodecFactory.createVideoDecoder(context, decodeMode);
        decoder.setRotation(1);
        decoder.setFpsLimit(5);
        decoder.setFrameListener(new VideoDecoderBase.VideoDecodeFrameListener() {
            @Override
            public void onFrame(@NotNull VideoDecoderBase decoder, long time) {
                LogUtils.debug(TAG, "onControlSeekFinish: mPrevStatus: " + decodedCount + " mstatus: " + state);
                if (owner != null) {
                    duration = time;
                    // state is forced to 4 first because resume returns early when state is
                    // already 3.
                    if (decodedCount == 2 || decodedCount == 3) {
                        state = 4;
                        resume();
                    }
                    playing = false;
                }
            }

            @Override
            public void onError(VideoDecoderBase decoder, int error, String message) {
                Log.i(TAG, "onDecodeError: controllerauto :" + message);
                AutoVideoPlayController.this.reportError(error, message);
            }

            @Override
            public void onStart(VideoDecoderBase videoPlayer) {
                buffering = true;
                tryStartPlayback();
            }

            @Override
            public void onProgress(VideoDecoderBase decoder, float time) {
                postLifecycle(TAG, 7, (long) time);
            }
        });
        decoder.setErrorListener(new VideoDecoderBase.VideoDecodeErrorListener() {
            @Override
            public void onError(VideoDecoderBase decoder, int error, String message) {
                AutoVideoPlayController.this.postError(error, message);
            }
        });
        decoder.setStateListener(this);
        return decoder;
    }


    /**
     * This is a no-op while no audio decoder exists.
     */
    private void setSecondaryUri(Uri uri) {
        if (null != secondaryPlayer) {
            secondaryPlayer.setSource(uri);
        }
    }

    private void setPrimaryUri(Uri uri) {
        if (primaryPlayer != null) {
            primaryPlayer.setSource(uri);
        }
    }

}
