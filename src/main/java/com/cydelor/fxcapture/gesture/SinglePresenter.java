/*
 * Drives an effect overlay view and a looping video player for a single-clip capture, with
 * settings read from an FxResModel. setView must run first, since it creates the config and player
 * that the other calls use. The player renders into one of two SurfaceTextures. The preview
 * texture is used while `switched` is false, and the output texture once clearSurface sets it. The
 * view's main overlay and its tip are kept in opposite states to match that choice. A 0–100
 * progress animator runs for the clip duration between prepare and stop, and destroy tears
 * everything down.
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

public class SinglePresenter implements EffectRenderer {

    /**
     * Held weakly so this presenter does not keep the view reachable on its own; most methods
     * re-check get() for null before touching it.
     */
    private WeakReference<EffectOverlayView> viewRef;
    private EffectConfig resConfig;
    private VideoPlayer player = null;

    private SurfaceTexture previewTexture;
    private SurfaceTexture outputTexture;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Its update listener is attached in setCaptureInfo, so the view sees no progress until that
     * method has run.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
    /**
     * True while the player renders into outputTexture, false while it renders into
     * previewTexture; the overlay is shown when false and the tip when true.
     */
    private boolean switched = false;
    /**
     * Set by setRecording. When false, onPlayerPrepared, stop and attachSurface do not restore
     * overlay or tip visibility.
     */
    private boolean playEnabled = true;
    private String coursePath = null;
    private CaptureInfo resItem;
    /**
     * Set only by the player's error listener and never cleared in this class, so once set, stop
     * keeps the overlay and tip hidden.
     */
    private boolean overlayDisabled = false;
    private Surface playerSurface;

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Points the player at a new Surface before releasing the old one, so the player is never left
     * holding a released surface. The previous Surface is released only after the swap.
     */
    private void routeSurface(SurfaceTexture texture) {
        Surface previous = playerSurface;
        playerSurface = new Surface(texture);
        player.setSurface(playerSurface);
        if (isNotNull(previous)) {
            previous.release();
        }
    }

    /**
     * Runs as the player's start listener and re-applies the overlay/tip pairing for the current
     * `switched` state. It calls viewRef.get() unchecked, so it relies on the view still being
     * alive.
     */
    private void updateSwitchState() {
        if (switched) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(true);
        } else {
            viewRef.get().setVisible(true);
            viewRef.get().setTipVisible(false);
        }
    }

    /**
     * Registered as the player's error listener; it disables the overlay for later stop calls and
     * hides both overlay and tip.
     */
    private boolean onPlaybackComplete() {
        if (isNotNull(viewRef.get())) {
            overlayDisabled = true;
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        }
        return true;
    }

    /**
     * Posted with a delay from setRecording(true) and dereferences viewRef unchecked; destroy
     * removes pending callbacks so it cannot run after viewRef is nulled.
     */
    private void resetControls() {
        viewRef.get().setLoading(false);
        viewRef.get().setVisible(!switched);
        viewRef.get().setMuted(false);
        viewRef.get().setTipVisible(switched);
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        viewRef.get().setProgress(value);
    }

    private void resolveCoursePath() {
        final String actionSound = resConfig.getCoursePath();
        final String musicAudio = resItem.getAudioPath();
        // Fall back to the capture's audio when the resource has no course path
        coursePath = TextUtils.isEmpty(actionSound) ? musicAudio : actionSound;
        if (TextUtils.isEmpty(coursePath)) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        } else if (isNotNull(player)) {
            player.setDataSource(coursePath);
        }
    }

    private void onPlayerPrepared() {
        // Shows overlay or tip only once both textures exist and playback is enabled, so an early
        // prepared event leaves visibility untouched.
        if (isNotNull(viewRef)
                && isNotNull(viewRef.get())
                && isNotNull(outputTexture)
                && isNotNull(previewTexture)
                && playEnabled) {
            viewRef.get().setTipVisible(switched);
            viewRef.get().setVisible(!switched);
        }
    }

    @Override
    public void setRecording(boolean start) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            playEnabled = start;
            // Starting rewinds and resumes the player, then restores the controls 300 ms later;
            // stopping only hides the overlay and tip.
            if (start) {
                if (isNotNull(player)) {
                    player.seekTo(0);
                    player.resume();
                }
                mainHandler.postDelayed(this::resetControls, 300);
            } else {
                viewRef.get().setVisible(false);
                viewRef.get().setTipVisible(false);
            }
        }
    }

    @Override
    public void prepare() {
        if (isNotNull(viewRef)
                && isNotNull(viewRef.get())
                && isNotNull(resConfig)
                && isNotNull(player)) {
            Log.d("SinglePresenter", "handleRecordStart");
            // The animator runs 0 to 100 over this many ms; with hand detection the length is
            // 60000, so progress advances one step per 600 ms.
            int length = (int) getDuration(0);
            // Pauses the player and starts the progress animation; controls are enabled only when
            // orientation is not 1.
            player.pause();
            viewRef.get().setRecordEnabled(true);
            viewRef.get().hide();
            progressAnimator.setDuration(length);
            progressAnimator.start();
            viewRef.get().setFlashOn(false);
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
            viewRef.get().setBackgroundBmp(resConfig.getIndicator(0));
            viewRef.get()
                    .setControlsEnabled(resConfig.getOrientation() != 1, true);
        }
    }

    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(coursePath);
    }

    @Override
    public String getOutputPath(boolean ffc) {
        String path = null;
        if (isNotNull(resConfig)) {
            path = ffc ? resConfig.getParticlePath() : resConfig.getOverlayPath(0);
            Log.d("SinglePresenter", "param path: " + path);
        }
        return path;
    }

    @Override
    public void stop() {
        if (isNotNull(viewRef)
                && isNotNull(viewRef.get())
                && isNotNull(resConfig)
                && isNotNull(player)) {
            Log.d("SinglePresenter", "handleRecordStop");
            if (TextUtils.isEmpty(coursePath) || overlayDisabled) {
                viewRef.get().setTipVisible(false);
                viewRef.get().setVisible(false);
            } else {
                // Setting the data source again reloads the course media for the next round;
                // visibility comes back only if playback is enabled.
                player.setDataSource(coursePath);
                if (playEnabled) {
                    viewRef.get().setTipVisible(switched);
                    viewRef.get().setVisible(!switched);
                }
            }
            viewRef.get().setLoading(false);
            viewRef.get().setMuted(false);
            viewRef.get().setRecordEnabled(false);
            viewRef.get().reset();
            viewRef.get().setTip(resConfig.getNullEffect());
            // Cancelling here stops progress updates that prepare started.
            progressAnimator.cancel();
            viewRef.get().setClipIndex(0);
            viewRef.get().setFlashOn(true);
            viewRef.get().setBackgroundBmp(resConfig.getPreIndicator(0));
            viewRef.get()
                    .setControlsEnabled(
                            resConfig.getOrientation() != 1, false);
        }
    }

    @Override
    public int getClipNum() {
        return 0;
    }

    @Override
    public int getClipIndex() {
        // Returns 270 when the config orientation is 0, otherwise 0, including when no config
        // exists.
        return isNotNull(resConfig) && resConfig.getOrientation() == 0 ? 270 : 0;
    }

    @Override
    public String getOverrideAudio() {
        return "null";
    }

    @Override
    public String getBGM(int clipIndex) {
        return isNotNull(resConfig) ? resConfig.getBGM(0) : null;
    }

    @Override
    public String getCameraId(int clipIndex) {
        // Each getter below passes index 0 to the config no matter which index it is given, and
        // returns a fixed default when no config is set.
        return isNotNull(resConfig) ? resConfig.getCameraId(0) : "back";
    }

    @Override
    public long getDuration(int index) {
        // Dereferences resConfig without a null check, so it must only be called after setView. It
        // returns 60000 when hand detection is needed, otherwise the config duration; a zero or
        // negative config duration is logged and returned as 0.
        if (!resConfig.needHandDetect()) {
            if (resConfig.getDuration(0) <= 0) {
                Log.e("SinglePresenter", "clip duration init error");
                return 0;
            } else {
                return resConfig.getDuration(0);
            }
        } else {
            return 60000;
        }
    }

    @Override
    public int getOrientation() {
        return isNotNull(resConfig) ? resConfig.getOrientation() : 1;
    }

    @Override
    public float getVersion() {
        return isNotNull(resConfig) ? resConfig.getVersion() : 2.0F;
    }

    @Override
    public boolean isFaceDetectEnable(int index) {
        return isNotNull(resConfig) ? resConfig.isFaceDetectEnable(index) : false;
    }

    @Override
    public void release() {
        // Switches the player back to the preview texture. If the player is playing, it seeks to
        // the current position, which presumably refreshes the frame on the new surface. If not,
        // it shows the overlay directly.
        if (isNotNull(viewRef)
                && isNotNull(player)
                && isNotNull(previewTexture)
                && isNotNull(viewRef.get())) {
            switched = false;
            routeSurface(previewTexture);
            if (player.isPlaying()) {
                player.seekTo(player.getCurrentPosition());
            } else {
                viewRef.get().setVisible(true);
                viewRef.get().setTipVisible(false);
            }
        }
    }

    @Override
    public void setCaptureInfo(CaptureInfo resItem) {
        // Dereferences resConfig unchecked, so setView must have run first. It loads the resource
        // from the capture's video path, then resolves the course path before reading
        // config-driven tips, indicators and animation.
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            this.resItem = resItem;
            String resPath = resItem.getVideoPath();
            Log.d("SinglePresenter", "setResPath: " + resPath);
            resConfig.setPath(viewRef.get().getContext(), resPath, resItem.isFront());
            resolveCoursePath();
            viewRef.get().setTip(resConfig.getNullEffect());
            viewRef.get().setBackgroundBmp(resConfig.getPreIndicator(0));
            viewRef.get().setControlsEnabled(true, false);
            viewRef.get().setControlsEnabled(false, false);
            viewRef.get().setPreTips(resConfig.getPreTipsStr(0), resConfig.getOrientation());
            viewRef.get().setLottie(resConfig.getLottieJson(viewRef.get().getContext(), 0, resItem.isFront()));
            viewRef.get().setRecordEnabled(false);
            viewRef.get().setMuted(false);
            viewRef.get().setLoading(false);
            progressAnimator.setInterpolator(new LinearInterpolator());
            // Removing existing listeners first keeps repeated calls from stacking duplicate
            // progress listeners.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.addUpdateListener(this::onProgressUpdate);
            // Orientation 0 shows the view; any other value dismisses it.
            if (resConfig.getOrientation() == 0) {
                viewRef.get().show();
            } else {
                viewRef.get().dismiss();
            }
        }
    }

    @Override
    public void initialize() {
        if (isNotNull(viewRef) && isNotNull(player) && isNotNull(viewRef.get())) {
            // If the player is playing it is resumed, otherwise it is paused; loading and muted
            // then mirror whether it is playing.
            if (player.isPlaying()) {
                player.resume();
            } else {
                player.pause();
            }
            viewRef.get().setLoading(player.isPlaying());
            viewRef.get().setMuted(player.isPlaying());
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // The texture is always stored, but the player is routed to it only while not switched, so
        // attachSurface may own the player instead.
        previewTexture = texture;
        if (isNotNull(player)) {
            Log.d("SinglePresenter", "setSurfaceTexture");
            if (!switched) {
                routeSurface(texture);
            }
        }
    }

    @Override
    public boolean needHandDetect() {
        return isNotNull(resConfig) ? resConfig.needHandDetect() : false;
    }

    @Override
    public void setClipIndex(int index) {

    }

    @Override
    public void clearSurface() {
        if (isNotNull(viewRef)
                && isNotNull(player)
                && isNotNull(outputTexture)
                && isNotNull(viewRef.get())) {
            // Mirror of release: routes the player to the output texture and shows the tip instead
            // of the overlay when the player is not playing.
            switched = true;
            routeSurface(outputTexture);
            if (player.isPlaying()) {
                player.seekTo(player.getCurrentPosition());
            } else {
                viewRef.get().setVisible(false);
                viewRef.get().setTipVisible(true);
            }
        }
    }

    @Override
    public void pause() {
        // Acts only on a prepared, playing player; resume below is its inverse and acts only on a
        // prepared, paused one.
        if (isNotNull(player) && player.isPlaying() && player.isPrepared()) {
            player.pause();
            if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
                viewRef.get().setMuted(true);
                viewRef.get().setLoading(true);
            }
        }
    }

    @Override
    public boolean isClipActive(int index) {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            Log.d("SinglePresenter", "handleRecordStart");
            // Sets the tip text to the overlay path for index 0 and returns true whenever the view
            // is alive; resConfig is read unchecked.
            viewRef.get().setTip(resConfig.getOverlayPath(0));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // The player is destroyed before the textures and the Surface are released. After the
        // fields are nulled, the guarded methods become no-ops.
        if (isNotNull(player)) {
            player.destroy();
        }

        if (isNotNull(previewTexture)) {
            previewTexture.release();
        }
        if (isNotNull(outputTexture)) {
            outputTexture.release();
        }

        if (isNotNull(viewRef)) {
            viewRef.clear();
        }
        progressAnimator.cancel();
        mainHandler.removeCallbacksAndMessages(null);
        if (isNotNull(playerSurface)) {
            playerSurface.release();
            playerSurface = null;
        }
        viewRef = null;
        resConfig = null;
        player = null;
    }

    @Override
    public void resume() {
        if (isNotNull(player) && !player.isPlaying() && player.isPrepared()) {
            player.resume();
            if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
                viewRef.get().setMuted(false);
                viewRef.get().setLoading(false);
            }
        }
    }

    @Override
    public void setView(EffectOverlayView capture) {
        // Each call creates a fresh config and a fresh player with its prepared, start and error
        // listeners, replacing any earlier ones without destroying them.
        viewRef = new WeakReference<>(capture);
        resConfig = new FxResModel();
        player = new com.cydelor.fxcapture.gesture.VideoPlayer(true);
        player.setPreparedListener(this::onPlayerPrepared);
        player.setStartListener(this::updateSwitchState);
        player.setErrorListener(this::onPlaybackComplete);
    }

    @Override
    public void attachSurface(SurfaceTexture surface) {
        Log.d("SinglePresenter", "setSurfaceTexture");
        // The output texture is always stored; the player is moved onto it only if clearSurface
        // has already switched, and only once the player is prepared.
        outputTexture = surface;
        if (isNotNull(viewRef)
                && isNotNull(viewRef.get())
                && isNotNull(player)
                && player.isPrepared()) {
            if (playEnabled) {
                viewRef.get().setVisible(!switched);
                viewRef.get().setTipVisible(switched);
            }
            if (switched) {
                routeSurface(surface);
            }
        }
    }
}
