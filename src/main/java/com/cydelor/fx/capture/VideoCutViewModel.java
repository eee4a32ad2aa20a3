/*
 * Runs a trim screen for one clip. open() inflates the layout and measures the video;
 * applyVideoSize then sizes the TextureView and builds the player. When the player is prepared, a
 * 0–100 progress animator is set to the video's length so that its play time in ms matches the
 * playback position, and the timeline view is set up. The timeline's drag callbacks write start
 * and end times into the shared clip and move the player and animator together. Confirm trims and
 * may transcode on a worker thread, then reports through ClipCallback with a confirm flag.
 */
package com.cydelor.fx.capture;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.component.videoeditor.util.ToastUtils;
import com.cydelor.fx.R;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.binding.ActivityFxVideoCutBinding;
import com.cydelor.fx.helper.FxPreprocessorUtil;
import com.cydelor.fx.helper.RangeUtil;
import com.cydelor.fx.helper.ScreenUtil;
import com.cydelor.fx.helper.VideoSizeManager;
import com.cydelor.fx.view.FxSpecialVideoClipView;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCutViewModel extends ActivityPresenter {

    private LoadingDialog loadingDialog;
    private ActivityFxVideoCutBinding binding;
    /**
     * Its value is a percentage of the whole video, because its duration is set to durationMs in
     * onDurationReady; progress 25 of a 8000 ms video means 2000 ms.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 100);
    private int durationMs = 0;
    private ClipCallback callback;
    private VideoPlayer player;
    private CaptureBean.ClipBean clip;
    /**
     * Stays false until the timeline view reports it is initialised; until then, onDurationReady
     * keeps the player paused.
     */
    private boolean playerReady = false;
    /**
     * On the main looper, so the transcode timeout runs on the UI thread; onDestroy and the
     * transcode callbacks clear everything posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Surface previewSurface;

    public interface ClipCallback {
        void onClipResult(CaptureBean.ClipBean clip, boolean confirm);
    }

    public VideoCutViewModel(Activity activity) {
        super(activity);
    }

    /**
     * Called only from applyVideoSize, after the video size is known; binding and clip must
     * already be set by open().
     */
    private void setupPlayer() {
        player = new VideoPlayer(true);
        player.setVolume(1f, 1f);
        player.setDataSource(clip.getClipVideoPath());
        player.setOnPreparedListener(this::onDurationReady);
        player.setOnCompletionListener(this::restartPlayback);
        binding.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (MediaUtils.isNotNull(player) && isActivityAlive()) {
                    // Releases any Surface wrapped around an earlier texture before wrapping the
                    // new one, so only one Surface stays attached to the player.
                    if (previewSurface != null) {
                        previewSurface.release();
                    }
                    previewSurface = new Surface(surface);
                    player.setSurface(previewSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself.
                if (previewSurface != null) {
                    previewSurface.release();
                    // Nulled so that the next availability callback does not release it a second
                    // time.
                    previewSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        binding.textureView.setOnClickListener(this::togglePlayback);
        // Each call adds another listener, so this relies on setupPlayer running once per view
        // model.
        progressAnimator.addUpdateListener(this::onProgressUpdate);
    }

    private void setupButtons() {
        binding.ivCancel.setOnClickListener(this::onBackClick);
        resetView(binding.ivCancel);
        binding.ivConfirm.setEnabled(false);
        binding.ivConfirm.setOnClickListener(this::onConfirmClick);
        resetView(binding.ivConfirm);
    }

    private void setupClipView() {
        binding.videoTimeLineLayout.setClipListener(new FxSpecialVideoClipView.ClipListener() {
            @Override
            public void onPartSelected(int position) {
                Log.d("VideoCutViewModel", "onStartDrag position: " + position);
            }

            @Override
            public void onSideReleased(float startTimeMs, float endTimeMs) {
                Log.d("VideoCutViewModel", "onStopDrag startTimeMs: " + startTimeMs + ", endTimeMs: " + endTimeMs);
                // The player seeks only when the start handle moved; dragging only the end handle
                // leaves the position as it is.
                if (clip.getStartTime() != startTimeMs) {
                    clip.setStartTime(startTimeMs);
                    seekTo(startTimeMs);
                }
                clip.setEndTime(endTimeMs);
                resumePlayback();
            }


            @Override
            public void onPartChanged(float startTimeMs, float endTimeMs) {
                Log.d("VideoCutViewModel", "onDragging startTimeMs: " + startTimeMs + ", endTimeMs: " + endTimeMs);
                // Only updates the length label while dragging; the clip is written when the
                // handle is released.
                binding.videoTimeLineLayout.setDurationText(endTimeMs - startTimeMs);
            }

            @Override
            public void onCenterReleased(float startTimeMs, float endTimeMs) {
                Log.d("VideoCutViewModel", String.format("onStopMove startTimeMs: %s, endTimeMs:%s ,视频时长：%s", startTimeMs, endTimeMs, endTimeMs - startTimeMs));
                clip.setStartTime(startTimeMs);
                clip.setEndTime(endTimeMs);
                seekTo(startTimeMs);
                resumePlayback();
            }
        });
        // onPreviewReady, which enables confirm and starts playback, waits for this init callback
        // rather than for the player.
        binding.videoTimeLineLayout.setInitListener(this::onPreviewReady);
        // Runs on every prepared callback that reports a positive duration, so durationMs is
        // already known here.
        binding.videoTimeLineLayout.setDuration(durationMs);
        binding.videoTimeLineLayout.setVideoInfo(clip.getClipVideoPath(), clip.getStartTime(), clip.getEndTime());
    }

    private void applyVideoSize(String path, float width, float height) {
        int sceenHeight = ScreenUtil.getScreenHeight(activity);
        int sceenWidth = ScreenUtil.getScreenWidth(activity);
        ViewGroup.LayoutParams textureLayoutParams = binding.textureView.getLayoutParams();
        // The cast requires the TextureView's parent to be a FrameLayout.
        FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) textureLayoutParams;
        // Landscape video fills the screen width and portrait or square video fills the screen
        // height. Example: 1920x1080 on a 1080 px wide screen gives 1080x607; 720x1280 on a 2340
        // px tall screen gives a width of 1316, which can be wider than the screen.
        if (width > height) {
            textureParams.width = sceenWidth;
            textureParams.height = (int) (height * sceenWidth / width);
        } else {
            textureParams.width = (int) (width * sceenHeight / height);
            textureParams.height = sceenHeight;
        }
        binding.textureView.setLayoutParams(textureParams);
        setupPlayer();
    }

    /**
     * Ignores a prepare callback whose duration is 0 or less.
     */
    private void onDurationReady() {
        if (player != null && player.getDuration() > 0) {
            durationMs = (int) player.getDuration();
            progressAnimator.setDuration(durationMs);
            progressAnimator.setInterpolator(new LinearInterpolator());
            // An end time of 0 means the clip runs to the end of the video; here it becomes the
            // real duration.
            if (clip.getEndTime() == 0) {
                clip.setEndTime(durationMs);
            }
            if (!playerReady) {
                player.pause();
                progressAnimator.start();
                if (clip.getStartTime() != 0) {
                    seekTo(clip.getStartTime());
                }
            }
            setupClipView();
        }
    }

    private void onPreviewReady() {
        // Hides the loading dialog even when one of the objects is null.
        if (MediaUtils.isNotNull(player, binding, this.clip, progressAnimator)) {
            playerReady = true;
            binding.ivConfirm.setEnabled(true);
            // If the player is not yet prepared, nothing starts here; confirm is enabled anyway.
            if (player.isPrepared() && player.isPaused()) {
                player.resume();
                progressAnimator.start();
                if (this.clip.getStartTime() != 0) {
                    seekTo(this.clip.getStartTime());
                }
            }
        }
        hideLoading();
    }

    private void onBackClick(View view) {
        if (isActivityAlive()) {
            Analytics.onEvent(activity, "trim_videoedit_click", "click", "back");
            if (callback != null) {
                callback.onClipResult(clip, false);
            }
        }
    }

    /**
     * Runs on the TaskExecutor thread started by onConfirmClick.
     */
    private void clipAndFinish() {
        boolean confirm = true;
        if (isActivityAlive()) {
            // Trims only when the range differs from the whole video. Example: with start 2000 and
            // end 12000 of a 30000 ms video the length is 10000, which is in the range, so the cut
            // file replaces the clip path. A length outside the range keeps the original path, and
            // the flow still continues.
            if (clip.getStartTime() != 0 || (
                    clip.getEndTime() != 0 && clip.getEndTime() != durationMs)) {
                float length = clip.getEndTime() - clip.getStartTime();
                if (RangeUtil.isInRange(length, 0, 61000)) {
                    String outputPath = AppSettings.getTempVideoPath(activity);
                    Log.d("VideoCutViewModel", "clip video: " + outputPath);
                    BZMedia.clipVideo(clip.getClipVideoPath(), outputPath, (long) clip.getStartTime(), (long) clip.getEndTime());
                    clip.setClipVideoPath(outputPath);
                }
            }
            // The size check runs on the trimmed file when one was made; if it is too large,
            // transcodeClip reports the result.
            if (ToastUtils.Companion.needsDownscaleForFile(activity.getApplicationContext(), clip.getClipVideoPath(), true)) {
                transcodeClip(clip);
            } else {
                // Only the dialog is hidden on the UI thread; the callback below is called on the
                // worker thread.
                activity.runOnUiThread(this::hideLoading);
                if (callback != null) {
                    callback.onClipResult(clip, confirm);
                }
            }
        }
    }

    private void onConfirmClick(View view) {
        Analytics.onEvent(activity, "trim_videoedit_click", "click", "confirm");
        // Shown on the UI thread before the work goes to the background.
        showLoading();
        TaskExecutor.getInstance().execute(this::clipAndFinish);
    }

    /**
     * Completion listener. With a start of 0, only the animator is restarted from 0; otherwise
     * seekTo moves both player and animator to the clip start.
     */
    private void restartPlayback() {
        if (clip.getStartTime() != 0) {
            seekTo(clip.getStartTime());
        } else {
            progressAnimator.start();
        }
    }

    private void togglePlayback(View view) {
        // Taps before the player is prepared are ignored.
        if (MediaUtils.isNotNull(player) && player.isPrepared()) {
            if (player.isPaused()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Player, animator and play icon change together so that the timeline progress stays in step
     * with the video.
     */
    private void pausePlayback() {
        if (MediaUtils.isNotNull(player, progressAnimator, binding)) {
            player.pause();
            progressAnimator.pause();
            binding.ivPlay.setVisibility(View.VISIBLE);
        }
    }

    private void resumePlayback() {
        if (MediaUtils.isNotNull(player, progressAnimator, binding)) {
            player.resume();
            progressAnimator.resume();
            binding.ivPlay.setVisibility(View.GONE);
        }
    }

    private void onProgressUpdate(ValueAnimator animator) {
        float progress = (Float) animator.getAnimatedValue();
        float endTime = clip.getEndTime();
        // jump back to the clip start once playback passes the clip end
        if (endTime > 0 && endTime < durationMs) {
            // Example: with a 10000 ms video and end 6000, progress 60 gives 6000 ms, which
            // triggers the seek. When the end equals the full duration, the check is skipped and
            // restartPlayback loops on completion instead.
            float currentMs = progress / 100f * durationMs;
            if (currentMs >= endTime) {
                seekTo(clip.getStartTime());
                Log.d("VideoCutViewModel", "updateProgress: " + progress);
            }
        }
        binding.videoTimeLineLayout.setProgress(progress);
    }

    private void seekTo(float time) {
        try {
            if (MediaUtils.isNotNull(player, progressAnimator, binding)) {
                player.seekTo((int) time);
                // Works as a millisecond position only because the animator's duration equals
                // durationMs.
                progressAnimator.setCurrentPlayTime((long) time);
            }
        } catch (Exception e) {
            // Seek errors are logged and dropped; playback carries on from wherever it was.
            e.printStackTrace();
        }
    }

    private void showLoading() {
        if (isActivityAlive()) {
            // Created once and reused on later calls.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.createDefault(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.setClearFlagEnabled(true);
                loadingDialog.show();
            }
        }
    }

    private void hideLoading() {
        if (isActivityAlive() && MediaUtils.isNotNull(loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must be called before any other method that touches binding or the player; these are all
     * null until it runs.
     */
    public void open(@NotNull CaptureBean.ClipBean clip) {
        if (isActivityAlive()) {
            binding = ActivityFxVideoCutBinding.inflate(activity.getLayoutInflater());
            activity.setContentView(binding.getRoot());
            this.clip = clip;
            showLoading();
            VideoSizeManager manager = new VideoSizeManager(clip.getClipVideoPath());
            manager.setSizeListener(this::applyVideoSize);
            manager.measure();
            // Confirm starts disabled here and is enabled in onPreviewReady.
            setupButtons();
        }
    }

    public void setClipCallback(ClipCallback callback) {
        this.callback = callback;
    }

    /**
     * Same cancel result as the back button, but without the analytics event or the activity-alive
     * check.
     */
    public void onBackPressed() {
        if (callback != null) {
            callback.onClipResult(clip, false);
        }
    }

    public void onDestroy() {
        // Also drops a pending transcode timeout.
        handler.removeCallbacksAndMessages(null);
        if (MediaUtils.isNotNull(player, progressAnimator)) {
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

    private void transcodeClip(CaptureBean.ClipBean clip) {
        // 设置超时检测
        final AtomicBoolean reported = new AtomicBoolean(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!reported.compareAndSet(false, true)) {
                    return;
                }
                Log.d("transcode_test", "transcode  overtime");
                hideLoading();
                ToastUtil.showToastMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.compress_fail_toast));
                if (callback != null) {
                    callback.onClipResult(clip, false);
                }
            }
        }, 3 * 60 * 1000L);
        FxPreprocessorUtil.INSTANCE.process(activity.getApplicationContext(), clip.getClipVideoPath(),
                new FxPreprocessorUtil.FxProcessListener() {
                    @Override
                    public void onSuccess(String processedPath) {
                        Log.d("transcode_test", "onSuccess path is " + processedPath);
                        if (!reported.compareAndSet(false, true)) {
                            return;
                        }
                        // Removes the pending timeout, along with anything else posted to this
                        // handler.
                        handler.removeCallbacksAndMessages(null);
                        clip.setClipVideoPath(processedPath);
                        activity.runOnUiThread(VideoCutViewModel.this::hideLoading);
                        if (callback != null) {
                            callback.onClipResult(clip, true);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.d("transcode_test", "onProgress progress is " + progress);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.d("transcode_test", "onFailure errorMsg is " + errorMsg);
                        if (!reported.compareAndSet(false, true)) {
                            return;
                        }
                        handler.removeCallbacksAndMessages(null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtil.showToastMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.compress_fail_toast));
                            }
                        });
                        if (callback != null) {
                            callback.onClipResult(clip, false);
                        }
                    }
                });
    }
}
