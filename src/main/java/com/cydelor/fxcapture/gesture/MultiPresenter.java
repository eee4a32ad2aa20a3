/*
 * Drives a capture screen that plays a looping course video beside recorded clips: it loads an
 * effect resource from capture info, plays the course through a VideoPlayer onto one of two
 * surface textures, and gives callers clip settings such as durations, camera ids and overlay
 * paths. setView must come first, since it creates the resource model and the player that most
 * other methods use; setCaptureInfo then loads the resource and sets the course source. A course
 * animator spanning the video's length watches playback and seeks back to the current clip's start
 * when the clip's end is reached. A record animator reports 0 to 100 progress to the view over one
 * clip's duration.
 */
package com.cydelor.fxcapture.gesture;

import android.animation.ValueAnimator;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.animation.LinearInterpolator;

import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.EffectConfig;
import com.cydelor.fxcapture.interfaces.EffectOverlayView;
import com.cydelor.fxcapture.interfaces.EffectRenderer;
import com.cydelor.fxcapture.interfaces.VideoPlayer;
import com.cydelor.fxcapture.model.FxResModel;

import java.lang.ref.WeakReference;

public class MultiPresenter implements EffectRenderer {

    /**
     * Weak so the presenter does not keep the view alive; cleared and set to null in destroy.
     */
    private WeakReference<EffectOverlayView> viewRef;
    private VideoPlayer player = null;
    private EffectConfig resource;
    private CaptureInfo resSource;
    /**
     * Main-looper handler for the delayed restoreUiState; destroy removes its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs 0 to 100 over the duration of one clip while recording and feeds each value to the view
     * as progress.
     */
    private final ValueAnimator recordAnimator = ValueAnimator.ofInt(0, 100);
    /**
     * Its duration is set to the video's length, so its play time in milliseconds matches the
     * video position and is set alongside every seekTo.
     */
    private final ValueAnimator courseAnimator = ValueAnimator.ofInt(0, 100);
    /**
     * firstSurface comes from setSurfaceTexture and secondSurface from attachSurface;
     * useSecondSurface picks which one the player renders to.
     */
    private SurfaceTexture firstSurface, secondSurface;
    /**
     * Surface wrapper currently given to the player; released when replaced or in destroy.
     */
    private Surface currentSurface = null;
    /**
     * True after clearSurface, when the view is hidden and its tip shown; set back to false by
     * release, which restores the first surface.
     */
    private boolean useSecondSurface = false;
    /**
     * Set by setRecording; when false, setClipIndex does not resume the course and the prepared,
     * render-start and attachSurface paths leave view visibility alone.
     */
    private boolean playbackEnabled = true;
    /**
     * Video path the course plays; isReady reports whether one was found.
     */
    private String coursePath = null;
    /**
     * Current clip; -1 means none is selected, which makes both start and end time 0.
     */
    private int clipIndex = 0;
    private boolean flipped = false;
    /**
     * Last position the course monitor acted on, so the check runs once per 1% step rather than on
     * every animation frame.
     */
    private long lastMonitorTime = 0L;

    public MultiPresenter() {
    }

    /**
     * Forwards each record animator value to the view; attached in setCaptureInfo and started by
     * prepare.
     */
    private ValueAnimator.AnimatorUpdateListener createRecordProgressListener() {
        return animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            viewRef.get().setProgress(currentValue);
        };
    }

    /**
     * Turns the animated int 0 to 100 back into milliseconds, so with duration 10000 a value of 80
     * gives 8000. With clip durations 3000 and 5000 and clipIndex 1 the clip spans 3000 to 8000,
     * so at 8000 both player and animator return to 3000. When the end time is 0, the whole video
     * is the loop range.
     */
    private ValueAnimator.AnimatorUpdateListener createCourseMonitorListener(long duration) {
        return animation -> {
            int progress = (Integer) animation.getAnimatedValue();
            long currentTime = duration * progress / 100;
            if (currentTime == lastMonitorTime) {
                return;
            }
            Log.d("MultiPresenter", "course monitor: " + currentTime);
            lastMonitorTime = currentTime;
            int clipStartTime = getClipStartTime();
            int clipEndTime = getClipEndTime();
            if (currentTime >= (clipEndTime == 0 ? (int) duration : clipEndTime)) {
                player.seekTo(clipStartTime);
                courseAnimator.setCurrentPlayTime(clipStartTime);
            }
        };
    }

    /**
     * The animator's duration is taken from the video's length; old listeners are removed so only
     * one monitor runs, with the current duration.
     */
    private void startCourseAnimator() {
        if (isNotNull(player)) {
            long duration = player.getDuration();
            courseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            courseAnimator.setInterpolator(new LinearInterpolator());
            courseAnimator.setDuration(duration);
            courseAnimator.removeAllUpdateListeners();
            courseAnimator.addUpdateListener(createCourseMonitorListener(duration));
            courseAnimator.start();
        }
    }

    /**
     * Prepared callback of the course player: shows either the view or its tip, only when both
     * surfaces exist and playback is enabled, then starts the loop monitor.
     */
    private void onCoursePrepared() {
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(secondSurface)
                && isNotNull(firstSurface) && playbackEnabled) {
            viewRef.get().setTipVisible(useSecondSurface);
            viewRef.get().setVisible(!useSecondSurface);
        }
        Log.d("MultiPresenter", "course duration: " + player.getDuration());
        startCourseAnimator();
    }

    /**
     * Render-start callback; sets view and tip visibility from useSecondSurface while playback is
     * enabled.
     */
    private void syncPlaybackState() {
        if (playbackEnabled) {
            if (useSecondSurface) {
                viewRef.get().setVisible(false);
                viewRef.get().setTipVisible(true);
            } else {
                viewRef.get().setVisible(true);
                viewRef.get().setTipVisible(false);
            }
        }
    }

    /**
     * Completion callback: for clips after the first, returns player and animator to the clip
     * start; for clip 0 or -1 nothing is sought.
     */
    private void seekToClip() {
        if (isNotNull(player) && clipIndex > 0) {
            int startTime = getClipStartTime();
            player.seekTo(startTime);
            courseAnimator.setCurrentPlayTime(startTime);
        }
    }

    /**
     * Error callback: hides the view and its tip and returns true to the player.
     */
    private boolean onCourseEnded() {
        if (isNotNull(viewRef.get())) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        }
        return true;
    }

    /**
     * On: seeks to the current clip's start, resumes player and animator, and 300 ms later
     * restores loading, muted and visibility on the main thread. Off: pauses both and hides view
     * and tip. Nothing changes, not even the flag, once the view is gone.
     */
    @Override
    public void setRecording(boolean enabled) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            playbackEnabled = enabled;
            if (enabled) {
                int startTime = getClipStartTime();
                if (isNotNull(player)) {
                    player.seekTo(startTime);
                    courseAnimator.setCurrentPlayTime(startTime);
                    player.resume();
                    courseAnimator.resume();
                }
                // restoreUiState checks the view again when it runs, and destroy removes this
                // post.
                handler.postDelayed(this::restoreUiState, 300);
            } else {
                if (player != null) {
                    player.pause();
                    courseAnimator.pause();
                }
                viewRef.get().setVisible(false);
                viewRef.get().setTipVisible(false);
            }
        }
    }

    /**
     * Needs a positive clip duration (60000 ms when hand detection is on). It pauses the course,
     * runs the record animator over that duration and switches the view to its recording layout;
     * player and resource must already exist from setView.
     */
    @Override
    public void prepare() {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            Log.d("MultiPresenter", "startRecord");
            long duration = getDuration(clipIndex);
            if (duration <= 0) {
                return;
            }
            player.pause();
            courseAnimator.pause();
            viewRef.get().setRecordEnabled(true);
            viewRef.get().hide();
            // Progress 0 to 100 therefore spans exactly one clip.
            recordAnimator.setDuration(duration);
            recordAnimator.start();
            viewRef.get().setFlashOn(false);
            viewRef.get().setVisible(false); //隐藏页面
            viewRef.get().setTipVisible(false);
            viewRef.get().setBackgroundBmp(resource.getIndicator(clipIndex)); //设置背景指示牌
            viewRef.get().setControlsEnabled(resource.getOrientation() != 1, true);
        }
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(coursePath);
    }

    /**
     * Returns the particle path when isParmActType is true, else the overlay path of the current
     * clip; null when no resource exists.
     */
    @Override
    public String getOutputPath(boolean isParmActType) {
        String ret;
        if (isNotNull(resource)) {
            if (isParmActType) {
                ret = resource.getParticlePath();
            } else {
                ret = resource.getOverlayPath(clipIndex);
            }
            Log.d("MultiPresenter", "param path: " + ret);
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Returns the view to its non-recording state, cancels the record animator and shows the
     * current clip index.
     */
    @Override
    public void initialize() {
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(resource)) {
            Log.d("MultiPresenter", "handleRecordStop");
            viewRef.get().setLoading(false);
            viewRef.get().setMuted(false);
            viewRef.get().setRecordEnabled(false);
            viewRef.get().reset(); //复位控件, 用于停止录制时调用
            viewRef.get().setTip(resource.getNullEffect());
            recordAnimator.cancel();
            viewRef.get().setClipIndex(clipIndex);
            viewRef.get().setFlashOn(true);
            viewRef.get().setControlsEnabled(resource.getOrientation() != 1, false);
        }
    }

    /**
     * Returns 270 when the resource orientation is 0, and 0 otherwise, including when no resource
     * exists.
     */
    @Override
    public int getClipIndex() {
        return isNotNull(resource) && resource.getOrientation() == 0 ? 270 : 0;
    }

    @Override
    public String getBGM(int index) {
        return isNotNull(resource) ? resource.getBGM(index) : null;
    }

    /**
     * Falls back to "back" when no resource exists.
     */
    @Override
    public String getCameraId(int index) {
        String ret;
        if (isNotNull(resource)) {
            ret = resource.getCameraId(index);
        } else {
            ret = "back";
        }
        return ret;
    }

    @Override
    public int getClipNum() {
        return isNotNull(resource) ? resource.getClipNum() : 0;
    }

    /**
     * 60000 ms whenever hand detection is on; otherwise the clip's own duration, where 0 is logged
     * and returned, which makes prepare return early. resource is read directly here, so it must
     * exist.
     */
    @Override
    public long getDuration(int index) {
        long ret = 60000;
        if (!resource.needHandDetect()) {
            ret = resource.getDuration(index);
            if (ret == 0) {
                Log.e("MultiPresenter", "clip duration init error");
                ret = 0;
            } else {
                ret =  resource.getDuration(index); //ms
            }
        }
        return ret;
    }

    @Override
    public int getOrientation() {
        return isNotNull(resource) ? resource.getOrientation() : 1;
    }

    /**
     * Falls back to the four-letter string "null", not a null reference.
     */
    @Override
    public String getOverrideAudio() {
        return isNotNull(resource) ? resource.getOverrideAudio() : "null";
    }

    @Override
    public float getVersion() {
        return isNotNull(resource) ? resource.getVersion() : 2.1f;
    }

    /**
     * While playback is on, the course resumes first. Index -1 clears indicator, tips and
     * animation and sends the course to 0; any other index shows that clip's pre-indicator, tips
     * and animation, built with the flipped flag, and seeks to the clip start, e.g. 8000 for clip
     * 2 when clips 0 and 1 last 3000 and 5000.
     */
    @Override
    public void setClipIndex(int index) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(resource)) {
            if (playbackEnabled) {
                player.resume();
                courseAnimator.resume();
                viewRef.get().setMuted(false);
                viewRef.get().setLoading(false);
            }
            if (index == -1) {
                viewRef.get().setBackgroundBmp(null); //当前clip key 不存在复位
                viewRef.get().setPreTips("", resource.getOrientation());
                viewRef.get().setLottie("");
                clipIndex = -1;
                player.seekTo(0);
                courseAnimator.setCurrentPlayTime(0);
            } else {
                viewRef.get().setBackgroundBmp(resource.getPreIndicator(index));
                viewRef.get().setPreTips(resource.getPreTipsStr(index), resource.getOrientation());
                viewRef.get().setLottie(resource.getLottieJson(viewRef.get().getContext(), index, flipped));
                clipIndex = index;
                int startTime = getClipStartTime();
                player.seekTo(startTime);
                courseAnimator.setCurrentPlayTime(startTime);
            }
        }
    }

    @Override
    public boolean isFaceDetectEnable(int index) {
        return isNotNull(resource) && resource.isFaceDetectEnable(index);
    }

    /**
     * Switches the course back to the first surface; if it is playing, player and animator are
     * re-seeked to the current position, otherwise the view is shown and its tip hidden directly.
     */
    @Override
    public void release() {
        if (isNotNull(viewRef) && isNotNull(player) && isNotNull(firstSurface) && isNotNull(viewRef.get())) {
            useSecondSurface = false;
            applySurface(firstSurface);
            if (player.isPlaying()) {
                player.seekTo(player.getCurrentPosition());
                courseAnimator.setCurrentPlayTime(player.getCurrentPosition());
            } else {
                viewRef.get().setVisible(true);
                viewRef.get().setTipVisible(false);
            }
        }
    }

    /**
     * Loads the resource package from the capture's video path, with flipped taken from whether
     * the capture is front-facing, then sets the course source and fills the view for clip
     * clipIndex. resource is used unchecked, so setView must come first; orientation 0 shows the
     * view and any other orientation dismisses it.
     */
    @Override
    public void setCaptureInfo(CaptureInfo info) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            //获取资源包信息
            resSource = info;
            flipped = resSource.isFront();
            String path = info.getVideoPath();
            Log.d("MultiPresenter", "setResPath: " + path);
            resource.setPath(viewRef.get().getContext(), path, flipped);
            // Must follow setPath, because the course path is read from the loaded resource.
            resolveCoursePath();
            viewRef.get().setTip(resource.getNullEffect());
            viewRef.get().setBackgroundBmp(resource.getPreIndicator(clipIndex));
            viewRef.get().setControlsEnabled(true, false);
            viewRef.get().setControlsEnabled(false, false);
            viewRef.get().setPreTips(resource.getPreTipsStr(clipIndex), resource.getOrientation());
            viewRef.get().setLottie(resource.getLottieJson(viewRef.get().getContext(), clipIndex, flipped));
            viewRef.get().setRecordEnabled(false);
            viewRef.get().setMuted(false);
            viewRef.get().setLoading(false);
            recordAnimator.setInterpolator(new LinearInterpolator());
            // Each call replaces the listener on recordAnimator.
            recordAnimator.removeAllUpdateListeners();
            recordAnimator.addUpdateListener(createRecordProgressListener());
            if (resource.getOrientation() == 0) {
                viewRef.get().show();
            } else {
                viewRef.get().dismiss();
            }
        }
    }

    /**
     * Resumes the course if it is playing and pauses it otherwise, then makes the view's loading
     * and muted flags follow whether it plays.
     */
    @Override
    public void stop() {
        if (isNotNull(viewRef) && isNotNull(player) && isNotNull(viewRef.get())) {
            if (player.isPlaying()) {
                player.resume();
                courseAnimator.resume();
            } else {
                player.pause();
                courseAnimator.pause();
            }
            viewRef.get().setLoading(player.isPlaying());
            viewRef.get().setMuted(player.isPlaying());
        }
    }

    /**
     * The texture is always stored as the first surface, but reaches the player only while the
     * second surface is not selected and a player exists.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        firstSurface = surfaceTexture;
        if (isNotNull(player)) {
            Log.d("MultiPresenter", "setSurfaceTexture");
            if (!useSecondSurface) {
                applySurface(surfaceTexture);
            }
        }
    }

    @Override
    public boolean needHandDetect() {
        return isNotNull(resource) && resource.needHandDetect();
    }

    /**
     * Counterpart of release: selects the second surface and, when the course is not playing,
     * hides the view and shows its tip.
     */
    @Override
    public void clearSurface() {
        if (isNotNull(viewRef) && isNotNull(player) && isNotNull(secondSurface) && isNotNull(viewRef.get())) {
            useSecondSurface = true;
            applySurface(secondSurface);
            if (player.isPlaying()) {
                player.seekTo(player.getCurrentPosition());
                courseAnimator.setCurrentPlayTime(player.getCurrentPosition());
            } else {
                viewRef.get().setVisible(false);
                viewRef.get().setTipVisible(true);
            }
        }
    }

    /**
     * Only acts on a prepared, playing course; pausing also sets the view muted and loading.
     */
    @Override
    public void pause() {
        if (isNotNull(player) && player.isPlaying() && player.isPrepared()) {
            player.pause();
            courseAnimator.pause();
            if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
                viewRef.get().setMuted(true);
                viewRef.get().setLoading(true);
            }
        }
    }

    /**
     * Sets clipIndex and shows that clip's overlay path as the tip; returns false only when the
     * view is gone.
     */
    @Override
    public boolean isClipActive(int clipIdx) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            Log.d("MultiPresenter", "handleRecordStart");
            clipIndex = clipIdx;
            viewRef.get().setTip(resource.getOverlayPath(clipIndex));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Releases the player, both textures and the current Surface, cancels the animators and
     * pending posts, and drops view, resource and player; methods that check these afterwards do
     * nothing.
     */
    @Override
    public void destroy() {
        if (isNotNull(player)) {
            player.destroy();
            courseAnimator.cancel();
        }
        if (isNotNull(firstSurface)) {
            firstSurface.release();
        }
        if (isNotNull(secondSurface)) {
            secondSurface.release();
        }
        if (isNotNull(viewRef)) {
            viewRef.clear();
        }
        recordAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        if (isNotNull(currentSurface)) {
            currentSurface.release();
            currentSurface = null;
        }
        viewRef = null;
        resource = null;
        player = null;
    }

    /**
     * Only acts on a prepared course that is not playing; resuming also clears the view's muted
     * and loading flags.
     */
    @Override
    public void resume() {
        if (isNotNull(player) && !player.isPlaying() && player.isPrepared()) {
            player.resume();
            courseAnimator.resume();
            if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
                viewRef.get().setMuted(false);
                viewRef.get().setLoading(false);
            }
        }
    }

    /**
     * Creates a new resource model and course player on each call and wires the player's prepared,
     * render-start, completion and error callbacks to this presenter.
     */
    @Override
    public void setView(EffectOverlayView view) {
        viewRef = new WeakReference<>(view);

        resource = new FxResModel();
        player = new com.cydelor.fxcapture.gesture.VideoPlayer(true);
        player.setOnPreparedListener(this::onCoursePrepared);
        player.setOnRenderStartListener(this::syncPlaybackState);
        player.setOnCompletionListener(this::seekToClip);
        player.setOnErrorListener(this::onCourseEnded);
    }

    /**
     * Sum of the durations of clips 0 to clipIndex inclusive, e.g. 3000 + 5000 = 8000 for clip 1;
     * 0 when clipIndex is -1 or not below the clip count.
     */
    private int getClipEndTime() {
        int clipEnd = 0;
        if (resource != null && clipIndex < resource.getClipNum()) {
            for (int i = 0; i <= clipIndex; i++) {
                clipEnd += resource.getDuration(i);
            }
        }
        return clipEnd;
    }

    /**
     * Sum of the durations of the clips before clipIndex, e.g. 3000 for clip 1 when clip 0 lasts
     * 3000; 0 for clip 0, -1 or an index past the last clip.
     */
    private int getClipStartTime() {
        int clipOffset = 0;
        if (resource != null && clipIndex != 0 && clipIndex < resource.getClipNum()) {
            for (int i = 0; i < clipIndex; i++) {
                clipOffset += resource.getDuration(i);
            }
        }
        return clipOffset;
    }

    /**
     * Prefers the course path from the resource and falls back to the capture info's audio path;
     * with neither, hides view and tip and gives the player no source.
     */
    private void resolveCoursePath() {
        String manifestPath = resource.getCoursePath();
        String rawPath = resSource.getAudioPath();
        if (TextUtils.isEmpty(manifestPath)) {
            manifestPath = rawPath;
        }
        coursePath = manifestPath;
        if (TextUtils.isEmpty(coursePath)) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        } else if (isNotNull(player)) {
            player.setDataSource(coursePath);
        }
    }

    /**
     * Stores the second texture; once the course is prepared it updates visibility and, if the
     * second surface is already selected, moves the player onto it.
     */
    @Override
    public void attachSurface(SurfaceTexture surfaceTexture) {
        Log.d("MultiPresenter", "setSurfaceTexture");
        this.secondSurface = surfaceTexture;
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(player) && player.isPrepared()) {
            if (playbackEnabled) {
                viewRef.get().setVisible(!useSecondSurface);
                viewRef.get().setTipVisible(useSecondSurface);
            }
            if (useSecondSurface) {
                applySurface(surfaceTexture);
            }
        }
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Sets the new Surface on the player before releasing the old one, so the player never holds a
     * released Surface; each call allocates a Surface, even for the texture already in use.
     */
    private void applySurface(SurfaceTexture texture) {
        Surface old = currentSurface;
        currentSurface = new Surface(texture);
        player.setSurface(currentSurface);
        if (old != null) {
            old.release();
        }
    }

    /**
     * Does nothing when the view is gone by the time the delayed post runs.
     */
    private void restoreUiState() {
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) {
            return;
        }
        viewRef.get().setLoading(false);
        // Visibility follows the selected surface, the same way syncPlaybackState sets it.
        viewRef.get().setVisible(!useSecondSurface);
        viewRef.get().setMuted(false);
        viewRef.get().setTipVisible(useSecondSurface);
    }
}
