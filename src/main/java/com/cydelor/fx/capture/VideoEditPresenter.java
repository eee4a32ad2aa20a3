/*
 * Drives a video trim screen around one shared ClipBean. openEditor inflates the layout, shows a
 * loading dialog and builds a VideoPlayer on a TextureView. Setup then runs as a chain: the
 * player's prepared callback (onDurationKnown) sets up the timeline (initTimeline), and the
 * timeline's init callback (onPlayerPrepared) starts playback, enables confirm and hides the
 * dialog. A ValueAnimator running from 0 to 100 over the video's length tracks playback; its
 * updates move the timeline cursor and loop back to the clip start once the selected end is
 * reached. Confirm trims the file with BZMedia when the range is not the whole video and reports
 * through ClipResultListener; cancel and back report without clipping.
 */
package com.cydelor.fx.capture;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cydelor.analytics.EventTracker;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.binding.ActivityFxEditBinding;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.VideoClipView;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.TaskExecutor;

import org.jetbrains.annotations.NotNull;

public class VideoEditPresenter extends ActivityPresenter {
    private static final String TAG = "FxEditViewModel";
    /**
     * Progress as a percentage; its duration is set to the video length in ms, so animator play
     * time in ms equals the video position.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 100);
    private ActivityFxEditBinding binding;
    private ClipResultListener clipResultListener;
    private VideoPlayer player;
    private CaptureBean.ClipBean clipBean;
    /**
     * Zero until the player reports a positive duration in onDurationKnown.
     */
    private int durationMs = 0;
    /**
     * Set only once the timeline has finished its init and onPlayerPrepared ran, which tells
     * onDurationKnown whether playback was already started.
     */
    private boolean isPrepared = false;
    private LoadingDialog loadingDialog;
    /**
     * Stored in the portrait frame: height is the screen's long side when portrait and the short
     * side when landscape.
     */
    private int screenHeight, screenWidth = 0;

    public VideoEditPresenter(Activity activity) {
        super(activity);
    }

    private void onProgressUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Loops the selection: with duration 10000 and end 6000, progress 60 gives 0.6 * 10000 =
        // 6000 >= 6000, so playback jumps back to the start time. An end of 0 or equal to the
        // duration never loops here.
        if (clipBean.getEndTime() > 0 && clipBean.getEndTime() < durationMs
                && (progress / 100) * durationMs >= clipBean.getEndTime()) {
            seekToTime(clipBean.getStartTime());
        }
        Log.d(TAG, "updateProgress: " + progress);
        binding.videoTimeLineLayout.setProgress(progress);
    }

    private void onPlayerPrepared() {
        if (MediaUtils.allNotNull(player, binding, clipBean, progressAnimator)) {
            isPrepared = true;
            binding.ivConfirm.setEnabled(true);

            if (player.isPrepared() && player.isPaused()) {
                player.resume();
                progressAnimator.start();
                if (clipBean.getStartTime() != 0) {
                    seekToTime(clipBean.getStartTime());
                }
            }
        }

        dismissLoading();
    }

    private void onCancelClick(View view) {
        if (isActivityAlive()) {
            // Reports a non-executed result only while the activity is alive; onBackPressed
            // reports the same result without this check or the event.
            EventTracker.onEvent(activity, "video_edit_click", "click", "cancel");
            if (clipResultListener != null) {
                clipResultListener.onClipResult(clipBean, false);
            }
        }
    }

    private void clipAndReturn() {
        if (isActivityAlive()) {
            // clip only when the selected range differs from the whole video
            if (clipBean.getStartTime() != 0
                    || (clipBean.getEndTime() != 0 && clipBean.getEndTime() != durationMs)) {
                String tempVideoPath = AppSettings.getTempVideoPath(activity);
                Log.d(TAG, "clip video: " + tempVideoPath);
                // The clipped output replaces the path in the ClipBean, so the listener receives
                // the trimmed file instead of the source.
                BZMedia.clipVideo(clipBean.getClipVideoPath(), tempVideoPath,
                        (long) clipBean.getStartTime(), (long) clipBean.getEndTime());
                clipBean.setClipVideoPath(tempVideoPath);
            }

            // This runs as a TaskExecutor task, so the dialog is dismissed by posting to the UI
            // thread; the listener below is called from the thread that ran the clip.
            activity.runOnUiThread(VideoEditPresenter.this::dismissLoading);

            if (clipResultListener != null) {
                clipResultListener.onClipResult(clipBean, true);
            }
        }
    }

    private void onOkClick(View view) {
        EventTracker.onEvent(activity, "video_edit_click", "click", "ok");
        showLoading();
        // The loading dialog covers the clip work, and clipAndReturn hides it when done.
        TaskExecutor.getInstance().execute(this::clipAndReturn);
    }

    private void pausePlayback() {
        if (MediaUtils.allNotNull(player, progressAnimator, binding)) {
            player.pause();
            progressAnimator.pause();
            binding.ivPlay.setVisibility(View.VISIBLE);
        }
    }

    private void resumePlayback() {
        if (MediaUtils.allNotNull(player, progressAnimator, binding)) {
            player.resume();
            progressAnimator.resume();
            binding.ivPlay.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.createDefault(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.setClearFlagEnabled(true);
                loadingDialog.show();
            }
        }
    }

    private void seekToTime(float timeMs) {
        if (MediaUtils.allNotNull(player, progressAnimator, binding)) {
            player.seekTo((int) timeMs);
            progressAnimator.start();
            // Starting before setting play time makes the animator jump to that position; with
            // duration 10000, 2500 ms puts progress at 25.
            progressAnimator.setCurrentPlayTime((long) timeMs);
        }
    }

    private void adjustLayoutPadding(boolean portrait) {
        Point point = AppSettings.getRealScreenSize(activity);
        // Landscape swaps the axes so the values stay in the portrait frame used by
        // computeVideoSize.
        screenHeight = portrait ? point.y : point.x;
        screenWidth = portrait ? point.x : point.y;

        // no padding needed when the screen is already 16:9
        if ((float) screenHeight / screenWidth != 16f / 9f && (float) screenHeight / screenWidth != 9f / 16f) {
            Point contentSize = computeVideoSize();
            // Example portrait 1080x2400: the video box is 1080x1920, so padW is 0 and padH is
            // (2400 - 1920) / 2 = 240.
            int padW = Math.abs(contentSize.x - screenWidth) / 2;
            int padH = Math.abs(contentSize.y - screenHeight) / 2;

            // In portrait the horizontal padding is padW; in landscape the axes are swapped back,
            // so padH goes to the left and right sides.
            binding.getRoot().setPadding(portrait ? padW : padH, portrait ? padH : padW,
                    portrait ? padW : padH, portrait ? padH : padW);
        }
    }

    private void dismissLoading() {
        try {
            if (isActivityAlive() && MediaUtils.allNotNull(loadingDialog)) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest 9:16 box that fits the stored screen size, or 0x0 when either side is
     * zero.
     */
    private Point computeVideoSize() {
        int w = screenWidth;
        int h = screenHeight;
        if (screenWidth * screenHeight > 0) {
            // Height a 9:16 video would need at full width; if that is taller than the screen, the
            // video is fitted by height instead.
            int ch = screenWidth * 16 / 9;
            if (ch > screenHeight) {
                w = screenHeight * 9 / 16;
                h = screenHeight;
            } else {
                w = screenWidth;
                h = ch;
            }
        } else {
            w = 0;
            h = 0;
        }

        return new Point(w, h);
    }

    private void initPlayer() {
        player = new VideoPlayer(true);

        player.setVolume(1, 1);
        player.setDataSource(clipBean.getClipVideoPath());
        // Prepared leads to onDurationKnown, and completion leads to restartPlayback so the clip
        // keeps looping.
        player.setOnPreparedListener(this::onDurationKnown);
        player.setOnCompletionListener(this::restartPlayback);
        binding.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface videoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (MediaUtils.allNotNull(player) && isActivityAlive()) {
                    // The Surface wraps the TextureView's texture and is kept so it can be
                    // released when the texture is destroyed.
                    videoSurface = new Surface(surface);
                    player.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true lets the view release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Tapping the video toggles pause and play.
        binding.textureView.setOnClickListener(this::togglePlayback);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
    }

    private void initTimeline() {
        binding.videoTimeLineLayout.setClipListener(new VideoClipView.VideoClipListener() {
            @Override
            public void onSelect(int selecting) {
                Log.d(TAG, "onStartDrag position: " + selecting);
            }

            @Override
            public void onClipEnd(float startMs, float endMs) {
                Log.d(TAG, "onStopDrag startTimeMs: " + startMs + ", endTimeMs: " + endMs);

                // Seeks only when the start handle moved; a new end time is just stored and
                // applied by onProgressUpdate's loop check.
                if (clipBean.getStartTime() != startMs) {
                    clipBean.setStartTime(startMs);
                    seekToTime(startMs);
                }
                clipBean.setEndTime(endMs);
                // Playback resumes after every drag, even if it was paused before.
                resumePlayback();
            }

            @Override
            public void onClipChange(float startMs, float endMs) {
                Log.d(TAG, "onDragging startTimeMs: " + startMs + ", endTimeMs: " + endMs);
                // Shows the selected length, for example 7500 - 2000 = 5500 ms.
                float range = endMs - startMs;
                binding.videoTimeLineLayout.setDurationText(range);
            }
        });
        // When the timeline finishes its init it calls onPlayerPrepared, which ends the loading
        // state.
        binding.videoTimeLineLayout.setInitListener(this::onPlayerPrepared);
        binding.videoTimeLineLayout.setDuration(durationMs);
        binding.videoTimeLineLayout.setVideoInfo(clipBean.getClipVideoPath(), clipBean.getStartTime(), clipBean.getEndTime());
    }

    private void initButtons() {
        binding.ivCancel.setOnClickListener(this::onCancelClick);
        resetView(binding.ivCancel);
        // Confirm stays disabled until onPlayerPrepared runs, so the clip cannot be confirmed
        // before setup completes.
        binding.ivConfirm.setEnabled(false);
        binding.ivConfirm.setOnClickListener(this::onOkClick);
        resetView(binding.ivConfirm);
    }

    private void onDurationKnown() {
        // Without a positive duration the timeline is never set up, so the loading dialog stays
        // and confirm stays disabled.
        if (player == null || player.getDuration() <= 0) {
            return;
        }

        durationMs = (int) player.getDuration();
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // An end time of 0 means the whole video, so it is filled in with the real duration.
        if (clipBean.getEndTime() == 0) {
            clipBean.setEndTime(durationMs);
        }
        // On the first prepare, the player is paused and the animator started, leaving
        // onPlayerPrepared to resume once the timeline is ready.
        if (!isPrepared) {
            player.pause();
            progressAnimator.start();
            if (clipBean.getStartTime() != 0) {
                seekToTime(clipBean.getStartTime());
            }
        }
        // Runs on every prepare with a positive duration, registering the timeline listeners
        // again.
        initTimeline();
    }

    private void restartPlayback() {
        // A non-zero start seeks there, which also restarts the animator; otherwise only the
        // animator starts again from 0.
        if (clipBean.getStartTime() != 0) {
            seekToTime(clipBean.getStartTime());
        } else {
            progressAnimator.start();
        }
    }

    private void togglePlayback(View view) {
        // Ignored until the player reports itself prepared.
        if (MediaUtils.allNotNull(player) && player.isPrepared()) {
            if (player.isPaused()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    public void openEditor(@NotNull CaptureBean.ClipBean clipBean, boolean portrait) {
        if (isActivityAlive()) {
            // Landscape is requested before the layout is inflated; portrait does not force any
            // orientation.
            if (!portrait && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            binding = ActivityFxEditBinding.inflate(activity.getLayoutInflater());
            activity.setContentView(binding.getRoot());
            // The bean must be stored before initButtons and initPlayer, which read it.
            this.clipBean = clipBean;
            showLoading();
            initButtons();
            initPlayer();
            // Runs after the layout is set, since it pads the root of the new binding.
            adjustLayoutPadding(portrait);
        }
    }

    public void setClipResultListener(ClipResultListener clipResultListener) {
        this.clipResultListener = clipResultListener;
    }

    public void onBackPressed() {
        if (clipResultListener != null) {
            clipResultListener.onClipResult(clipBean, false);
        }
    }

    public void onDestroy() {
        // Releases the player and stops the animator so no more progress updates reach the
        // timeline.
        if (MediaUtils.allNotNull(player, progressAnimator)) {
            player.destroy();
            progressAnimator.cancel();
        }
    }

    public void onPause() {
        pausePlayback();
    }

    public void onResume() {
        resumePlayback();
    }

    public interface ClipResultListener {
        /**
         * execute is true only from confirm, after any clipping; cancel and back pass false with
         * the bean as it stands.
         */
        void onClipResult(CaptureBean.ClipBean clip, boolean execute);
    }
}
