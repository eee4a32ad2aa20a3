/*
 * Plays an audio file by feeding natively decoded PCM buffers into an audio track, driven by
 * events on a per-instance handler queue. The public calls post PLAY, PAUSE, STOP or SEEK events,
 * and handleMessage runs them on the queue thread. PLAY loops there, dequeuing buffers until
 * released, interrupted or near the end, so the other events wait behind it until requestInterrupt
 * sets the volatile flag. pause and release block up to 200 on a shared monitor until the matching
 * event signals it. setSource must succeed before start or seek do anything.
 */
package com.cydelor.codecsdk.ffmpeg.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.cydelor.codecsdk.base.error.ErrorUtils;
import com.cydelor.codecsdk.base.event.MediaEvent;
import com.cydelor.codecsdk.base.media.AudioDecoderBase;
import com.cydelor.codecsdk.base.media.AudioTrackAdapter;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueue;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueueManager;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.base.util.MediaInfoUtils;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.ffmpeg.AudioFrameReceiver;
import com.cydelor.common.utils.LogUtils;

public class AudioDecoder extends AudioDecoderBase {

    private AudioDecodeCache audioCache;
    private AudioFrameReceiver frameReceiver;
    private HandlerQueue messageLoop;
    private String sourcePath;

    /**
     * Raised only while playing, and consumed when the PLAY loop exits, so a stale flag cannot end
     * the next loop at once.
     */
    private volatile boolean interrupted = false;   // 循环被打断的指示符
    private volatile boolean playing = false;
    private volatile boolean released = false;      // 解码器是否已经被释放
    private volatile boolean throttled = false;

    /**
     * Serves only as a monitor that pause and release wait on and that the PAUSE and STOP handlers
     * notify.
     */
    private final byte[] lock = new byte[0];
    private final AudioTrackAdapter audioSink = new AudioTrackAdapter();

    public AudioDecoder(Context context) {
        super(context);
        initHandler();
    }

    /**
     * Runs on the queue thread. Because PLAY blocks this thread inside its loop, any later event
     * is handled only after that loop breaks.
     */
    private void handleMessage(Message msg) {
        // Once released, queued events are skipped instead of touching the released cache.
        if (released) {
            return;
        }

        MediaEvent event = (MediaEvent) msg.obj;
        if (event == null) {
            return;
        }

        // 播放事件
        if (event.type == MediaEvent.PLAY) {
            LogUtils.info("AudioDecoderFF", "event play");
            audioSink.play();
            playing = true;

            while (true) {
                if (released) {
                    playing = false;
                    break;
                }

                if (interrupted) {
                    interrupted = false;
                    playing = false;
                    break;
                }
                // false means no decoded buffer was ready, which is either a temporary gap or the
                // end of the stream.
                if (!audioCache.tryDequeue()) {
                    LogUtils.debug("AudioDecoderFF", "no buffer audio duration: " + audioInfo.duration + " currentTime: " + position);
                    // Playback ends once the position is within 80 of the duration: with duration
                    // 10000, a position of 9925 is at least 9920 and stops the loop.
                    if (position >= audioInfo.duration - 80) {
                        LogUtils.warn("AudioDecoderFF", "play to end!");
                        interrupted = false;
                        playing = false;
                        break;
                    }
                    // Without throttling, an empty dequeue retries immediately in a busy loop.
                    if (throttled) {
                        ThreadUtils.sleep(30L);
                    }
                    // 失败
                } else {
                    handleBufferReady();
                    if (throttled) {
                        ThreadUtils.sleep(10L);
                    }
                }
            }
        }

        // 暂停
        if (event.type == MediaEvent.PAUSE) {
            LogUtils.info("AudioDecoderFF", "event pause");
            playing = false;
            audioSink.pause();
            // 唤醒等待方
            signalWaiters();
        }

        // 停止事件
        if (event.type == MediaEvent.STOP) {
            LogUtils.info("AudioDecoderFF", "event stop");
            playing = false;
            audioSink.stop();
            audioSink.flush();
            audioCache.seekTo(0);
            audioCache.flushCache();
            position = 0L;
            // 唤醒等待方
            signalWaiters();
        }

        // 跳转事件
        if (event.type == MediaEvent.SEEK) {
            LogUtils.info("AudioDecoderFF", "event seek: " + event.value);
            playing = false;
            audioSink.stop();
            audioSink.flush();
            audioCache.seekTo(event.value);
            audioCache.flushCache();
            position = event.value;
            dispatchState("AudioDecoderFF", 7, event.value);
            if (throttled) {
                ThreadUtils.sleep(30L);
            }
        }
    }

    /**
     * Called only after a successful dequeue. It writes the whole front array, not a measured
     * length, and takes the position from the native cache rather than counting bytes.
     */
    private void handleBufferReady() {
        byte[] buffer = frameReceiver.getCurrentFrontBuffer();
        position = audioCache.getCurrentPosition();
        LogUtils.debug("AudioDecoderFF", "buffer pts: " + position);
        audioSink.write(buffer, 0, buffer.length);
        dispatchProgress(position);
    }

    /**
     * The receiver is registered before setSource loads the resource, so the native side has
     * somewhere to deliver frames.
     */
    private void initDecoder() {
        audioCache = new AudioDecodeCache(context);
        frameReceiver = new AudioFrameReceiver();
        audioCache.registerFrameReceiver(frameReceiver);
        audioCache.setFrameCacheCount(frameCacheCount);
    }

    private void awaitSignal() {
        synchronized (lock) {
            ThreadUtils.await(lock);
        }
    }

    /**
     * Returns when signalWaiters fires or the timeout passes, so a stalled queue delays the caller
     * by at most the timeout.
     */
    private void awaitSignalTimed(long time) {
        synchronized (lock) {
            ThreadUtils.awaitTimed(lock, time);
        }
    }

    private void signalWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Flagging only while playing keeps an interrupt from lingering when no loop is running and
     * ending the next PLAY loop as soon as it starts.
     */
    private void requestInterrupt() {
        if (playing) {
            interrupted = true;
        }
    }

    protected void initHandler() {
        // The hashCode suffix gives each decoder its own named queue from the manager.
        String name = "Decode-FFmpeg-" + hashCode();
        messageLoop = HandlerQueueManager.getInstance().acquire(name);
        messageLoop.setMessageHandler(new HandlerQueue.MessageHandler() {
            @Override
            public void onMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                handleMessage(msg);
            }
        });
    }

    protected void sendEvent(MediaEvent event) {
        Message message = Message.obtain();
        message.obj = event;
        // Setting what to the event type lets removeMessages drop pending events of that kind.
        message.what = event.type;
        messageLoop.sendMessage(message);
    }

    /**
     * Tears the decoder down once, guarded by state 6. released and interrupted are set before
     * waitTaskFinish so any running PLAY loop exits and the queue drains before the native cache
     * and the track are freed.
     */
    @Override
    public void open() {
        LogUtils.warn("AudioDecoderFF", "lifecycle-operation-destroy, self: " + hashCode());
        if (state == 6) {
            return;
        }
        state = 6;
        released = true;
        playing = false;
        interrupted = true;
        if (messageLoop != null) {
            messageLoop.waitTaskFinish();
        }
        if (audioCache != null) {
            audioCache.release();
        }
        if (audioSink != null) {
            audioSink.release();
        }
        releaseInternal();
        clearListeners();
    }

    @Override
    public long getDuration() {
        return audioInfo != null ? audioInfo.duration : 0;
    }

    /**
     * Steps must run in order: fill media info, resolve the path, build the cache, load, read the
     * format, create the track, start decoding. On either failure it returns early with state left
     * unchanged and no decoding started.
     */
    @Override
    public void setSource(Uri uri) {
        MediaInfoUtils.fillInfo(context, uri, audioInfo);
        sourcePath = FileUtils.getPathFromUri(this.context, uri);
        initDecoder();
        audioCache.setFrameCacheCount(frameCacheCount);
        // 加载资源
        if (audioCache.loadResource(sourcePath) < 0) {
            dispatchInitError(-1001, ErrorUtils.getMessage(-1001));
            dispatchError(-1001, ErrorUtils.getMessage(-1001));
            return;
        }

        // 通道数
        int channelCount = audioCache.getChannelCount();
        int sampleRate = audioCache.getSampleRate();

        if (!audioSink.createTrack(channelCount, sampleRate)) {
            dispatchInitError(-1001, ErrorUtils.getMessage(-1001));
            dispatchError(-1001, ErrorUtils.getMessage(-1001));
            return;
        }

        audioCache.startDecoding();
        this.state = 1;
        dispatchState("AudioDecoderFF", 1, 0L);
    }

    @Override
    public void pause() {
        if (released) {
            return;
        }
        LogUtils.warn("AudioDecoderFF", "pause");
        // Interrupt first so the PLAY loop frees the thread. Any pending PLAY/PAUSE/STOP is dropped
        // so only this one runs. The caller then waits up to 200 on lock.
        requestInterrupt();
        messageLoop.removeMessages(MediaEvent.PLAY);
        messageLoop.removeMessages(MediaEvent.PAUSE);
        messageLoop.removeMessages(MediaEvent.STOP);
        MediaEvent event = MediaEvent.obtain();
        event.type = MediaEvent.PAUSE;
        sendEvent(event);
        awaitSignalTimed(200);
    }

    @Override
    public void seek(long position) {
        if (released) {
            return;
        }
        if (null == audioCache) {
            return;
        }
        requestInterrupt();
        if (position > audioInfo.duration || position < 0) {
            return;
        }
        LogUtils.debug("AudioDecoderFF", "event seek: " + position);
        messageLoop.removeMessages(MediaEvent.SEEK);
        MediaEvent event = MediaEvent.obtain();
        event.type = MediaEvent.SEEK;
        event.value = position;
        sendEvent(event);
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        if (audioCache == null) {
            return;
        }
        LogUtils.warn("AudioDecoderFF", "start");
        this.state = 8;
        requestInterrupt();
        MediaEvent event = MediaEvent.obtain();
        event.type = MediaEvent.PLAY;
        sendEvent(event);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        LogUtils.warn("AudioDecoderFF", "stop");
        requestInterrupt();
        messageLoop.removeMessages(MediaEvent.PLAY);
        messageLoop.removeMessages(MediaEvent.PAUSE);
        messageLoop.removeMessages(MediaEvent.STOP);
        MediaEvent event = MediaEvent.obtain();
        event.type = MediaEvent.STOP;
        sendEvent(event);
        awaitSignalTimed(200);
    }
}
