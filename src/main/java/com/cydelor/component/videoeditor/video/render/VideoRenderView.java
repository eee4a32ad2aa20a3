/*
 * Drives video playback and preview for an editor view: a decoder created by CodecFactory decodes
 * the file and a RenderDriver paced at 33 asks the view to draw each frame through its FrameSink.
 * Public calls such as seekTo, resume and pause are turned into decoder calls, and seeks are first
 * queued on a main-looper PlaybackHandler. Decoder events from ControlListener and the play
 * callback update the shared playerState, running and seek flags, which decide when frame times
 * and seek results reach the driver. initialize must run before openVideo, because loading needs
 * both the decoder and the driver. When rendering completes, playback is reset to the start on a
 * timed sequence.
 */
package com.cydelor.component.videoeditor.video.render;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.factory.CodecFactory;
import com.cydelor.codecsdk.base.media.LegacyVideoDecoder;
import com.cydelor.codecsdk.mediacodec.util.MediaUtils;
import com.cydelor.component.videoeditor.video.driver.RenderDriver;
import com.cydelor.render.constant.LogLevel;

import java.lang.ref.WeakReference;

/**
 * Package-private view that extends RenderView and adds a decoder, a frame-pacing driver and the
 * seek/resume rules between them.
 */
class VideoRenderView extends com.cydelor.component.videoeditor.video.render.RenderView {

    private static final String TAG = "VideoRenderView";
    /**
     * Passed to the superclass constructor as its decoder buffer size.
     */
    private static final int DECODER_BUFFER_SIZE = 2;

    private volatile int currentFrame2 = 0;

    private LegacyVideoDecoder player;
    private RenderDriver renderDriver;
    private long controlPosition;
    private int videoWidth;
    private int videoHeight;

    /**
     * Written both from public calls and from decoder callbacks, so it is volatile;
     * onFrameAvailable forwards frame times only while it is RESUME.
     */
    private volatile PlayerState playerState = PlayerState.STOP;

    enum PlayerState {
        RESUME, PAUSE, STOP, SEEK_FINISH, SEEKING;
    }

    /**
     * Set when rendering completes so that resume() can hold back a resume that comes within 1000
     * ms of pauseTime.
     */
    private volatile boolean resumePending = false;
    private volatile long pauseTime = 0;

    // Set while the playback is being reset to the start after rendering completed
    private volatile boolean pauseSeeking = false;

    /**
     * While true, a decoder pause event does not pause the driver; stopRecord sets it and
     * finishRecording clears it.
     */
    private volatile boolean recordStopped = false;

    /**
     * Together with lastSeekTime, used to drop a repeat seek to the same position within one
     * second.
     */
    private long lastSeekPosition = -1;
    private long lastSeekTime = -1;

    // Ignores seek requests while the reset to the start is in progress
    private volatile boolean filterSeek = false;

    public VideoRenderView(Context context) {
        super(context, DECODER_BUFFER_SIZE);
    }

    /**
     * Runs on the main looper from PlaybackHandler or the completion runnable; it clamps the
     * position, seeks the decoder and then, unless this is the reset to zero, the driver.
     */
    private void doSeek(long position) {
        if (filterSeek) {
            Log.d("RenderDriver", "_seekTo return isFilterSeek is" + filterSeek);
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Debounce, e.g. seeks to 5000 at t=0 and again at t=400 ms: the second is dropped, while
        // a seek to 5001 at t=400 would run.
        if ((position == lastSeekPosition) && nowTime - lastSeekTime < 1000) {
            return;
        }

        if (!isNotNull(player)) {
            return;
        }

        // Negative positions are clamped to zero.
        if (position <= 0) {
            position = 0;
        }
        //保证seek position 和encode一样的frame
        int duration = 33;
        long videoSeekPosition = position;

        // The end is rounded down to a multiple of 33 for the driver while the decoder gets the
        // exact duration, e.g. duration 10000 gives 10000/33*33 = 9999, so any request of 9999 or
        // more sends 9999 to the driver and 10000 to the decoder.
        if (position >= player.getVideoInfo().duration / duration * duration) {
            position = player.getVideoInfo().duration / duration * duration;
            videoSeekPosition = player.getVideoInfo().duration;
        }

        // Set before the decoder seek so that onFrameAvailable stops forwarding frames until
        // onProgress or onResume changes the state again.
        playerState = PlayerState.SEEKING;
        player.seekTo(videoSeekPosition);
        // During the reset to zero after completion the driver is not seeked here; only the
        // decoder goes back to the start.
        if (renderDriver != null && !(pauseSeeking && position == 0)) {
            renderDriver.seek(position);
        }

        // Stored as the clamped driver position, so the debounce compares clamped values.
        lastSeekPosition = position;
        lastSeekTime = nowTime;

        Log.d(TAG, "seek to: " + position);
        Log.d("RenderDriver", "_seekTo  position is " + position + " videoSeekPosition is " + videoSeekPosition);
    }

    /**
     * Fits the video into the view with its aspect ratio kept and centred, then hands the result
     * to the render engine and the listener.
     */
    private void updateViewport() {
        if (null == player) {
            return;
        }
        int viewWidth = getWidth(), viewHeight = getHeight();
        int rotation = player.getVideoInfo().rotation;

        videoWidth = player.getVideoInfo().width;
        videoHeight = player.getVideoInfo().height;
        // A 90 or 270 rotation swaps the displayed sides, e.g. 1920x1080 with rotation 90 is
        // treated as 1080x1920.
        if (rotation == 90 || rotation == 270) {
            videoHeight = player.getVideoInfo().width;
            videoWidth = player.getVideoInfo().height;
        }

        final float videoRatio = videoWidth * 1f / videoHeight;
        // 16/16 equals 1, so this factor leaves the computed sizes unchanged.
        float imageRatio = 16.0f / 16.0f;

        // Landscape or square video is fitted to the view width first, e.g. view 1080x1920 and
        // video 1920x1080 give ratio 1.778 and height 1080/1.778 = 607; if that height overflows
        // the view, the height is capped and the width follows.
        if (videoRatio - 1 >= 0) {
            viewHeight = (int) (viewWidth / videoRatio * imageRatio);
            if (viewHeight > getHeight()) {
                viewHeight = getHeight();
                viewWidth = (int) (viewHeight * videoRatio);
            }
        } else {
            // Portrait video is fitted to the view height first, e.g. view 1080x1920 and video
            // 1080x1920 give width 1920*0.5625 = 1080; an overflowing width is capped and the
            // height follows.
            viewWidth = (int) (viewHeight * videoRatio * imageRatio);
            if (viewWidth > getWidth()) {
                viewWidth = getWidth();
                viewHeight = (int) (viewWidth / videoRatio);
            }
        }

        // In full screen the size passed to setContentSize is half the fitted size, while the
        // viewport below still uses the full fitted size.
        if (fullScreen) {
            setContentSize(viewWidth / 2, viewHeight / 2);
        } else {
            setContentSize(viewWidth, viewHeight);
        }

        int offsetX = (getWidth() - viewWidth) / 2;
        int offsetY = (getHeight() - viewHeight) / 2;
        // The second entry counts from the bottom edge, e.g. view height 1920, content 607 and
        // offsetY 656 give y = 1920-656-607 = 657, so the viewport is {0, 657, 1080, 607}.
        int[] viewport = {offsetX, getHeight() - offsetY - viewHeight, viewWidth, viewHeight};
        getRenderEngine().setViewport(viewport);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;

        if (isNotNull(videoRenderListener)) {
            RectF viewportRectF = new RectF();
            viewportRectF.left = viewport[0];
            // Converts back to top-down coordinates for the listener: with the viewport above, top
            // = 1920-657-607 = 656 and bottom = 1920-657 = 1263.
            viewportRectF.top = getHeight() - viewport[1] - viewport[3];
            viewportRectF.right = viewport[2] + viewport[0];
            viewportRectF.bottom = getHeight() - viewport[1];
            videoRenderListener.onViewportChanged(viewportRectF);
        }

        Log.d(TAG, "========================================");
        Log.d(TAG, String.format("view width: %d, view height: %d", getWidth(), getHeight()));
        Log.d(TAG, String.format("content width: %d, content height: %d", viewWidth, viewHeight));
        Log.d(TAG, String.format("video width: %d, video height: %d", videoWidth, videoHeight));
        Log.d(TAG, String.format("video ratio: %f, rotation: %d", videoRatio, player.getVideoInfo().rotation));
        Log.d(TAG, String.format("viewport is : %d %d %d %d", viewport[0], viewport[1], viewport[2], viewport[3]));
        Log.d(TAG, "========================================");
    }

    /**
     * Creates the decoder with looping off and routes its error, frame and decode events into this
     * view.
     */
    private void initPlayer() {
        player = CodecFactory.createPlayer(context);
        player.setLooping(false);
        player.setErrorCallback((p, errorCode, msg) -> onPlayerError(p, errorCode, msg));
        player.setPlayCallback((p, frame) -> onFrameAvailable(p, frame));
        player.setDecodeListener(new ControlListener());
        player.getRenderer().setStrategyMode(1);
    }

    /**
     * Opens the video, optionally prepares a separate audio source, tells the driver the duration,
     * binds the decoder's surface texture, and starts playback only if autoPlay is set.
     */
    private void loadMedia(String videoUri, String audioUri, boolean autoPlay) {
        try {
            Uri videoPath = Uri.parse(videoUri);
            player.open(videoPath);

            if (!TextUtils.isEmpty(audioUri)) {
                Uri audioPath = Uri.parse(audioUri);
                player.prepare(audioPath);
            }
            // Needs renderDriver from initialize. Only a NullPointerException is caught, and it
            // skips the rest of the load.
            renderDriver.setVideoDuration(player.getVideoInfo().duration);
            setSurfaceTexture(player.getRenderer().getSurfaceTexture(), true);
            if (autoPlay) {
                playerState = PlayerState.RESUME;
                player.play();
            }
            // Posted, so the view is sized before the viewport is computed. The video sizes for
            // the listener call below are set here directly.
            post(() -> updateViewport());
            int rotation = player.getVideoInfo().rotation;
            boolean swapSize = rotation == 90 || rotation == 270;
            videoWidth = swapSize ? player.getVideoInfo().height : player.getVideoInfo().width;
            videoHeight = swapSize ? player.getVideoInfo().width : player.getVideoInfo().height;

            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onVideoLoaded(originVideoPath, videoWidth, videoHeight);
            }

            getRenderEngine().setRenderEnabled(true);
            Log.d(TAG, String.format("load video: %s, frame rate: %f", videoUri, player.getVideoInfo().frameRate));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from the decoder are only logged; playback state is not changed here.
     */
    private void onPlayerError(LegacyVideoDecoder player, int errorCode, String msg) {
        Log.d(TAG, String.format("onErrorInfo errorCode: %d, msg: %s", errorCode, msg));
    }

    /**
     * Called from the decoder's play callback for each decoded frame; invalid frames are logged
     * and skipped.
     */
    private void onFrameAvailable(LegacyVideoDecoder player, VideoFrame frame) {
        if (frame == null || !frame.isAvailable()) {
            Log.e(TAG, "frame not available.");
            return;
        }
        Log.d("RenderDriver", " onFrameAvailable  pts is " + frame.getPts() + " isSeeking is " + player.isSeeking() + " mPlayerState is " + playerState);
        // Kept for onFrameStart, which turns the source by this rotation. Volatile because it is
        // written from the play callback.
        currentFrame2 = frame.getRotation();
        // Frame times reach the driver only while playing and not during the reset to the start,
        // so frames decoded by a seek or pause do not move the driver.
        if (null != renderDriver && playerState == PlayerState.RESUME && !pauseSeeking) {
            renderDriver.onFrameUpdate(frame.getPts(), player.isSeeking());
        }
    }

    /**
     * An empty audioUri clears originAudioPath and prepares the decoder with a null audio source;
     * nothing happens before the decoder exists.
     */
    @Override
    void setAudioPath(String audioUri) {
        if (isNotNull(player)) {
            Uri audioPath = null;
            if (!TextUtils.isEmpty(audioUri)) {
                audioPath = Uri.parse(audioUri);
                originAudioPath = audioUri;
            } else {
                originAudioPath = null;
            }
            player.prepare(audioPath);
        }
    }

    /**
     * When the file has its own audio track, the same path is used as the audio source.
     */
    @Override
    public void openVideo(String videoPath, boolean autoStart) {
        originVideoPath = videoPath;
        if (MediaUtils.hasAudioTrack(videoPath)) {
            originAudioPath = videoPath;
            loadMedia(videoPath, originAudioPath, autoStart);
        } else {
            loadMedia(videoPath, null, autoStart);
        }
    }

    /**
     * Pauses the driver and clears recordStopped, so later decoder pauses pause the driver again.
     */
    @Override
    protected void finishRecording() {
        if (renderDriver != null) {
            renderDriver.pause();
            recordStopped = false;
        }
    }

    /**
     * Runs when rendering reaches its end; unless the record was marked invalid, an active
     * playback is sent back to the start in two timed steps.
     */
    @Override
    protected void onRenderComplete() {
        Log.d("RenderDriver", "position is " + player.getDuration());

        Log.d("RenderDriver", "mPlayerState is " + (playerState));
        Log.d("RenderDriver", "stopPlayer  mVideoController.stop() ");
        Log.d("RenderDriver", "stopPlayer  mIsRecordFail is " + recordInvalid);
        if (recordInvalid) {
            recordInvalid = false;
            return;
        }

        // Only playing or seeking states are reset; a paused or stopped player is left where it
        // is.
        if (playerState == PlayerState.SEEK_FINISH || playerState == PlayerState.RESUME || playerState == PlayerState.SEEKING) {
            resumePending = true;
            pauseTime = System.currentTimeMillis();

            // At 300 ms: pending seeks are dropped, the decoder is seeked to zero and paused, and
            // filterSeek then blocks new seeks; doSeek runs before filterSeek is set, so this seek
            // is not filtered.
            renderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseSeeking = true;
                    renderHandler.removeMessages(PlaybackHandler.SEEK_TO);
                    doSeek(0);
                    if (player != null) {
                        player.pause();
                    }
                    filterSeek = true;
                }
            }, 300);

            // At 500 ms both flags are cleared, so seeks are accepted again and frame times and
            // seek results reach the driver again.
            renderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseSeeking = false;
                    filterSeek = false;
                }
            }, 500);

        }
    }

    /**
     * Builds the source matrix from the last frame's rotation with unit scale and applies its
     * inverse under the name matSource before each frame.
     */
    @Override
    protected void onFrameStart() {
        unusedMatrix.setScale(1, 1);
        unusedMatrix.setRotation(currentFrame2);
        renderParam.matrixParam = new Pair<String, float[]>("matSource", unusedMatrix.computeInverseValues());
        applyRenderParam();
    }

    /**
     * Resets recordState to 0 and resumes the decoder without changing playerState.
     */
    @Override
    public void startRecord() {
        recordState = 0;
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Reports the decoder's seeking flag, and false before the decoder exists.
     */
    @Override
    public boolean isPlaying2() {
        if (player != null) {
            return player.isSeeking();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 while the inherited currentFrame is 0, otherwise the driver's time, so the
     * position follows rendering rather than decoding.
     */
    @Override
    public long getCurrentPosition() {
        if (currentFrame == 0) {
            return 0L;
        }

        if (isNotNull(renderDriver)) {
            return renderDriver.getCurrentTime();
        } else {
            return 0L;
        }
    }

    @Override
    public long getTotalTime() {
        if (isNotNull(player)) {
            return player.getVideoInfo().duration;
        } else {
            return 0;
        }
    }

    /**
     * Order matters: the decoder and the handler are created here before any seek or load, and the
     * driver's FrameSink sends each paced frame to renderFrame.
     */
    @Override
    protected void initialize() {
        setLogLevel(LogLevel.DEBUG.level);
        initRenderParam();
        initPlayer();

        renderHandler = new PlaybackHandler(this, Looper.getMainLooper());
        renderDriver = new RenderDriver(33);
        renderDriver.setFrameSink(new RenderDriver.FrameSink() {
            @Override
            public void onFrame(long presentationTimeNs, int currentIndex) {
                renderFrame(presentationTimeNs, currentIndex);
            }
        });
    }

    /**
     * Decoder callbacks are detached before the decoder is destroyed and the field is nulled, so
     * later calls see no decoder.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        playing = true;
        frameMap.clear();
        effectFpsMap.clear();

        if (player != null) {
            player.setErrorCallback(null);
            player.setDecodeListener(null);
            player.setPlayCallback(null);
            player.destroy();
            player = null;
        }

        if (renderDriver != null) {
            renderDriver.release();
        }

        resourceConfig = null;
        recycleBitmap(currentFrameBitmap);
        currentFrameBitmap = null;
        recycleBitmap(placeholderBitmap);
        placeholderBitmap = null;
    }

    /**
     * Releases the decoder and cancels the driver's timer; onResume restarts only the decoder.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        if (player != null) {
            player.release();
        }

        if (renderDriver != null) {
            renderDriver.cancelTimer();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (isNotNull(player)) {
            player.pause();
        }
    }

    /**
     * Reflects running, which the decoder's start and resume events set and its stop, pause and
     * destroy events clear.
     */
    @Override
    public boolean isPlaying() {
        return running;
    }

    /**
     * A resume within 1000 ms of completion is delayed to the 1000 ms mark, e.g. resume at 400 ms
     * waits 600 ms more; later calls resume at once.
     */
    @Override
    public void resume() {
        if (resumePending) {
            resumePending = false;
            long time = System.currentTimeMillis();
            if (time - pauseTime < 1000) {
                renderHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNotNull(player)) {
                            playerState = PlayerState.RESUME;
                            player.resume();
                        }
                    }
                }, 1000 - (time - pauseTime));
                return;
            }
        }

        if (isNotNull(player)) {
            playerState = PlayerState.RESUME;
            player.resume();
        }
    }

    /**
     * Queues the seek on the handler, and any queued but unhandled seek is removed first, so a
     * rapid series of seeks runs only the last one.
     */
    @Override
    public void seekTo(long position) {
        if (renderHandler != null) {
            renderHandler.removeMessages(PlaybackHandler.SEEK_TO);
            Message message = Message.obtain();
            message.what = PlaybackHandler.SEEK_TO;
            message.arg1 = (int) position;
            renderHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing while recordState is -1; otherwise it marks the record stopped so that the
     * decoder's pause below leaves the driver running.
     */
    @Override
    public void stopRecord() {
        if (recordState == -1) {
            return;
        }

        recordStopped = true;
        recordState = 2;

        if (player != null) {
            player.pause();
        }
    }

    /**
     * Receives decoder life-cycle events and keeps running, playerState and the driver in step
     * with them.
     */
    class ControlListener implements LegacyVideoDecoder.DecodeListener {

        @Override
        public void onInit(LegacyVideoDecoder controller) {

        }

        @Override
        public void onStart(LegacyVideoDecoder decodecontroller) {
            running = true;
            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onStarted();
            }
        }

        @Override
        public void onStop(LegacyVideoDecoder controller) {
            playerState = PlayerState.STOP;
            running = false;
        }

        @Override
        public void onResume(LegacyVideoDecoder controller) {
            running = true;
            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onResumed();
            }

            playerState = PlayerState.RESUME;
            Log.d("RenderDriver", "onControlResume ");
        }

        /**
         * Pauses the driver as well, except after stopRecord.
         */
        @Override
        public void onPause(LegacyVideoDecoder controller) {
            running = false;
            playerState = PlayerState.PAUSE;

            if (null != renderDriver && !recordStopped) {
                renderDriver.pause();
            }

            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onPaused();
            }
        }

        /**
         * Treated as the end of a seek: any state but RESUME becomes SEEK_FINISH, and the decoded
         * time goes to the driver unless the reset to the start is running, while the listener is
         * always told.
         */
        @Override
        public void onProgress(LegacyVideoDecoder controller, float frameTime) {
            Log.d("RenderDriver", " before onControlSeekTo mPlayerState "+ playerState);
            if (playerState != PlayerState.RESUME) {
                playerState = PlayerState.SEEK_FINISH;
            }
            Log.d("RenderDriver", " after onControlSeekTo mPlayerState "+ playerState);

            if (null != renderDriver && !pauseSeeking) {
                Log.d("RenderDriver", "on control seek to: " + frameTime);
                renderDriver.onSeekFinished((long) frameTime);
            }

            if (isNotNull(videoRenderListener)) {
                videoRenderListener.onSeekTo((long) frameTime);
                Log.d(TAG, "on control seek to: " + frameTime);
            }

            Log.d("RenderDriver", "---- on control seek to: " + frameTime);

        }

        @Override
        public void onDestroy(LegacyVideoDecoder controller) {
            running = false;
        }

        /**
         * Keeps the latest play position reported by the decoder.
         */
        @Override
        public void onFrame(LegacyVideoDecoder controller, long playPosition) {
            controlPosition = playPosition;
        }

        @Override
        public void onError(LegacyVideoDecoder controller, int errorCode, String msg) {
            Log.d(TAG, String.format("onControlError errorCode: %d, msg: %s", errorCode, msg));
        }
    }


    /**
     * Runs seek messages on the looper it was given and holds the view weakly, so a queued seek
     * neither keeps the view alive nor runs once the view is collected.
     */
    protected static class PlaybackHandler extends Handler {
        public static final int SEEK_TO = 0x123;
        private WeakReference<VideoRenderView> viewRef;

        public PlaybackHandler(VideoRenderView view, Looper looper) {
            super(looper);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEEK_TO) {
                VideoRenderView view = viewRef.get();
                if (view != null) {
                    view.doSeek(msg.arg1);
                }
            }
        }
    }
}
