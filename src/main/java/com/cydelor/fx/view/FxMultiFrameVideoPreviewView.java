/*
 * Plays a list of recorded clips one after another on a TextureView and drives one 0-100 progress
 * animator across all of them. The animator's duration is the sum of the clip durations.
 * setVideoData, in its list or single-clip form, copies the clips, sizes and rotates the layout
 * for the orientation, recomputes the durations, creates the player on the first call and resumes
 * playback. When the player finishes a clip it loads the next one, wrapping to the first. When the
 * player is prepared it starts the animator once and applies any pending seek. Tapping the video
 * toggles play and pause, and the watermark button either hides the watermark for VIP users or
 * asks the host to subscribe.
 */
package com.cydelor.fx.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.callback.BooleanCallback;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.fx.R;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.binding.FxMultiFramePreviewBinding;
import com.cydelor.fx.helper.AspectRatioUtil;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.util.AppSettings;
import com.cydelor.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像预览组件
 */
public class FxMultiFrameVideoPreviewView extends ConstraintLayout {

    private Context context;

    private FxMultiFramePreviewBinding binding;

    /**
     * Its order is the playback order; both setVideoData forms clear it and refill it.
     */
    private List<CaptureBean> captureBeans = new ArrayList<>();

    private BooleanCallback<Boolean> vipProvider;

    private BooleanCallback<Boolean> watermarkProvider;

    private PlayerProgressListener progressListener;

    private SubscribeListener subscribeListener;

    private ClickCloseListener closeListener;

    public VideoPlayer player;

    private Surface videoSurface;

    /**
     * Runs from 0 to 100 over totalDuration, treated as milliseconds, and its value is reported to
     * progressListener as the overall playback percentage.
     */
    public final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 100f);

    /**
     * Kept as a field so prepareAnimator can remove and re-add the same instance, which stops
     * repeated calls from stacking listeners.
     */
    private final ValueAnimator.AnimatorUpdateListener progressUpdateListener = this::onAnimationUpdate;

    /**
     * Holds one entry per clip in captureBeans order; rebuilt by calculateDurations.
     */
    public ArrayList<Float> durations = new ArrayList<>();

    public int currentIndex = 0;

    public float totalDuration = 0; // 进度条总时长

    /**
     * While true, animator ticks are not forwarded to progressListener; only the host changes it.
     */
    public boolean isSeeking = false;

    private boolean isLandscape = false;

    public float pendingSeek = -1; //播放器 prepare 后 seek 到该进度，-1 表示无

    public interface PlayerProgressListener {

        /**
         * 监听播放进度条
         */
        void onProgress(Float progress);

    }

    public interface SubscribeListener {
        /**
         * 去购买VIP
         */
        void onSubscribe();
    }

    public interface ClickCloseListener {
        /**
         * 关闭去水印按钮
         */
        void onClose();
    }


    public FxMultiFrameVideoPreviewView(Context context) {
        super(context);
        initBinding(context);
    }

    public FxMultiFrameVideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public FxMultiFrameVideoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(context);
    }

    private void initBinding(Context context) {
        this.context = context;
        binding = FxMultiFramePreviewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 计算视频总时长，使用真实视频播放时长，若为空使用预设值
     */
    private void calculateDurations() {
        durations.clear();
        totalDuration = 0f;
        for (CaptureBean captureBean : captureBeans) {
            float mediaDuration = BZMedia.getMediaDuration(captureBean.getPlaybackPath());
            if (mediaDuration <= 0) {
                mediaDuration = captureBean.getClipDuration();
            }
            totalDuration += mediaDuration;
            durations.add(mediaDuration);
        }
    }

    /**
     * With an empty list no player is created. Otherwise only the first clip is loaded, and the
     * surface is attached when the texture becomes available, provided the Activity is not
     * finishing.
     */
    private void setupPlayer() {
        if (CollectionUtils.isEmpty(captureBeans)) {
            return;
        }
        CaptureBean captureBean = captureBeans.get(0);
        player = new VideoPlayer(true);
        player.setVolume(1.0f, 1.0f);
        player.setDataSource(captureBean.getPlaybackPath());
        binding.videoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (MediaUtils.isNotNull(player) && isActivityAlive((Activity) context)) {
                    videoSurface = new Surface(surface);
                    player.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true tells TextureView to release the SurfaceTexture itself after the
                // wrapping Surface has been released here.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        binding.videoTexture.setOnClickListener(v -> onPlayClick(v));
        player.setOnPreparedListener(() -> onPlayerPrepared());
        player.setOnCompletionListener(() -> onPlayerCompletion());

        binding.waterMarkClose.setOnClickListener(this::onWatermarkClick);
    }

    /**
     * In portrait the container gets swapped width and height and is rotated 90 degrees. The
     * watermark's bottom margin adds half the gap between screen height and aspect height; for
     * example, a screen of 2400 px and height 2000 gives dp_40 plus 200 px.
     */
    private void adjustLayout() {
        Point size = AspectRatioUtil.getAspectSize(getContext());
        int height = size.y;
        int width = size.x;

        ConstraintLayout.LayoutParams playerLayoutParams =
                (ConstraintLayout.LayoutParams) binding.videoLayout.getLayoutParams();
        if (!isLandscape) {
            playerLayoutParams.height = width;
            playerLayoutParams.width = height;
            binding.videoLayout.setLayoutParams(playerLayoutParams);
            binding.videoLayout.setRotation(90);
            binding.playIcon.setRotation(90);
            binding.waterMarkLayout.setRotation(90);

            ConstraintLayout.LayoutParams waterMarkParams =
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            getResources().getDimensionPixelOffset(R.dimen.dp_40));
            waterMarkParams.bottomToBottom = R.id.root;
            waterMarkParams.endToEnd = R.id.root;
            waterMarkParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_40)
                    + (AppSettings.getScreenSize(getContext()).getHeight() - height) / 2;
            binding.waterMarkLayout.setLayoutParams(waterMarkParams);
        } else {
            playerLayoutParams.height = height;
            playerLayoutParams.width = width;
            binding.videoLayout.setLayoutParams(playerLayoutParams);
            binding.videoLayout.setRotation(0);
            binding.playIcon.setRotation(0);
            binding.waterMarkLayout.setRotation(0);
        }
    }

    /**
     * Taps are ignored until the player is prepared, then alternate between resume and pause.
     */
    private void onPlayClick(View v) {
        if (MediaUtils.isNotNull(player) && player.isPrepared()) {
            if (player.isPaused() && player.isPrepared()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Skipped only when both the player and the animator are paused. The animator is started once
     * and keeps running across later clips, and pendingSeek is applied once and then reset to -1.
     */
    private void onPlayerPrepared() {
        if (MediaUtils.isNotNull(progressAnimator) && (!player.isPaused() || !progressAnimator.isPaused())) {
            if (!progressAnimator.isStarted()) {
                progressAnimator.start();
            }

            if (pendingSeek != -1f) {
                player.seekTo((int) pendingSeek);
                pendingSeek = -1f;
            }
        }
    }

    /**
     * Advances cyclically: with 3 clips, index 2 becomes 0, the first clip is reloaded and the
     * progress bar jumps back to 0.
     */
    private void onPlayerCompletion() {
        if (MediaUtils.isNotNull(progressAnimator, player) && (!player.isPaused() || !progressAnimator.isPaused())) {
            int newPosition = (currentIndex + 1) % captureBeans.size();

            Log.d("FxMultiFrameVideoPreviewView",
                    String.format("mPlayer  progress setOnCompleteListener position:%s  mCurrentPosition:%s",
                            newPosition, currentIndex));

            this.currentIndex = newPosition;
            if (newPosition < captureBeans.size()) {
                player.setDataSource(captureBeans.get(newPosition).getPlaybackPath());
            }

            // 回到第一段时进度条从头开始
            if (newPosition == 0) {
                progressAnimator.setCurrentPlayTime(0);
            }
        }
    }

    /**
     * Hides the watermark and notifies closeListener only when vipProvider reports true; otherwise
     * it asks subscribeListener to start a purchase.
     */
    private void onWatermarkClick(View v) {
        if (vipProvider != null && vipProvider.get()) {
            binding.waterMarkLayout.setVisibility(GONE);
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            if (subscribeListener != null) {
                subscribeListener.onSubscribe();
            }
        }
    }

    /**
     * Forwards the animated 0-100 value unless a seek is in progress.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        // 进度条监听
        if (!isSeeking && MediaUtils.isNotNull(progressListener)) {
            progressListener.onProgress((Float) animation.getAnimatedValue());
            Log.d("FxMultiFrameVideoPreviewView", "mPlayer addUpdateListener:" + animation.getAnimatedValue());
        }
    }

    public void setProgressVisibility(int visibility) {
        if (MediaUtils.isNotNull(binding)) {
            binding.playIcon.setVisibility(visibility);
        }
    }

    protected boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public int getWaterMarkVisibility() {
        return binding.waterMarkLayout.getVisibility();
    }

    /**
     * Recomputes the clip durations and sets the animator's length; the cast truncates, so 5000.7
     * becomes 5000 ms.
     */
    public void prepareAnimator() {
        calculateDurations();
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration((long) this.totalDuration);

        progressAnimator.removeUpdateListener(progressUpdateListener);
        progressAnimator.addUpdateListener(progressUpdateListener);
    }

    /**
     * Destroys the player but leaves the field set.
     */
    public void releasePlayer() {
        if (MediaUtils.isNotNull(player)) {
            player.destroy();
        }
    }

    public void setClickCloseListener(ClickCloseListener listener) {
        closeListener = listener;
    }

    public void setOnVideoPlayerListener(PlayerProgressListener listener) {
        progressListener = listener;
    }

    /**
     * 设置播放列表
     *
     * @param list 配置列表
     */
    public void setVideoData(List<CaptureBean> list, boolean isLandscape) {
        // prepareAnimator runs in both branches. Only the first call creates the player. With an
        // existing player, the new list is used only when the next completion loads a clip from
        // it.
        captureBeans.clear();
        captureBeans.addAll(list);
        this.isLandscape = isLandscape;
        adjustLayout();

        if (MediaUtils.isNotNull(player)) {
            prepareAnimator();
        } else {
            prepareAnimator();
            setupPlayer();
        }
        resumePlayback();
    }

    public void setSubscribeListener(SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    public void setVipProvider(BooleanCallback<Boolean> vipProvider) {
        this.vipProvider = vipProvider;
    }

    public void setWaterMarkVisibility(int visibility) {
        binding.waterMarkLayout.setVisibility(visibility);
    }

    /**
     * The provider is read once here: true hides the watermark and false shows it. Passing null
     * throws NullPointerException.
     */
    public void setWatermarkProvider(BooleanCallback<Boolean> callback) {
        watermarkProvider = callback;
        binding.waterMarkLayout.setVisibility(callback.get() ? GONE : VISIBLE);
    }

    public void onPauseRequested() {
        pausePlayback();
    }

    public void onResumeRequested() {
        resumePlayback();
    }

    /**
     * Acts only while the player is playing, and it pauses the video and the progress animator
     * together so they stay in step.
     */
    public void pausePlayback() {
        if (MediaUtils.isNotNull(player, progressAnimator) && !player.isPaused()) {
            Log.d("FxMultiFrameVideoPreviewView", "-----mPlayer 视频播放暂停 动画暂停 pauseVideo Cursor ");
            player.pause();
            progressAnimator.pause();
            setProgressVisibility(View.VISIBLE);
        }
    }

    /**
     * If the player is paused but not yet prepared, only the play icon is hidden; playback starts
     * through onPlayerPrepared.
     */
    public void resumePlayback() {
        if (MediaUtils.isNotNull(player, progressAnimator) && player.isPaused()) {
            if (player.isPrepared()) {
                player.resume();
                progressAnimator.resume();
            }
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * 设置单段播放数据
     *
     * @param captureBean 配置
     */
    public void setVideoData(CaptureBean captureBean, boolean isLandscape) {
        // An existing player is switched straight to this clip. If the animator was running it is
        // cancelled and re-sized, so the next onPlayerPrepared starts it again from 0.
        this.isLandscape = isLandscape;
        captureBeans.clear();
        captureBeans.add(captureBean);
        adjustLayout();

        if (MediaUtils.isNotNull(player, progressAnimator)) {
            player.setDataSource(captureBean.getPlaybackPath());
            if (progressAnimator.isStarted()) {
                progressAnimator.cancel();
                prepareAnimator();
            }
        } else {
            prepareAnimator();
            setupPlayer();
        }
        resumePlayback();
    }


}
