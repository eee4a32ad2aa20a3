/*
 * Drives a gesture-triggered effect session. A VideoPlayer plays the current course video onto
 * either a preview texture or a record texture, while a per-track cursor walks through seg entries
 * fetched from the data source. Each seg switches the tip effect and audio, sometimes after a
 * delay, and may schedule a timed advance; it arms gesture detection when the following seg
 * carries a trigger, and setGestureInfo then advances the track once the expected gesture is seen.
 * setView must run first because it creates the model and player, then setCaptureInfo and
 * isClipActive. UI work is posted to a main-looper Handler, and audio work runs on a TaskExecutor.
 */
package com.cydelor.fxcapture.gesture;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.EffectDataSource;
import com.cydelor.fxcapture.interfaces.EffectOverlayView;
import com.cydelor.fxcapture.interfaces.EffectPreviewView;
import com.cydelor.fxcapture.interfaces.EffectSession;
import com.cydelor.fxcapture.interfaces.VideoPlayer;
import com.cydelor.fxcapture.model.FxGestureModel;
import com.cydelor.fxcapture.model.bean.GestureInfo;
import com.cydelor.fxcapture.model.bean.SegBean;
import com.cydelor.fxcapture.provider.AudioProvider;
import com.cydelor.fxcapture.provider.OverlayProvider;
import com.cydelor.util.TaskExecutor;
import com.cydelor.fxcapture.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GesturePlayPresenter implements EffectSession {

    private static final String TAG = "FxGesturePlay2Presenter";

    private EffectDataSource model;
    /**
     * The view is held weakly, so most entry points check both the reference and its referent
     * before touching it.
     */
    private WeakReference<EffectOverlayView> viewRef;
    private VideoPlayer player = null;
    private CaptureInfo resource;
    private OverlayProvider overlayProvider;
    /**
     * Carries every delayed seg advance and effect switch; destroy removes all of its pending
     * callbacks at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * playTexture receives the preview and recordTexture the recording; isRecordSurface selects
     * which one the player currently draws into.
     */
    private SurfaceTexture playTexture, recordTexture;
    private Surface outputSurface;
    /**
     * isActive is written by setRecording and gates the visibility updates done by the player
     * listeners, attachSurface and initialize.
     */
    private boolean isRecordSurface = false, isActive = true;
    private String currentCourse = null;
    /**
     * Copied from CaptureInfo.isFront() in setCaptureInfo and passed to every getLottieJson call.
     */
    private boolean lottieFlag = false;

    /**
     * Set by isClipActive and used as the clip index for every model lookup that follows.
     */
    private int courseIndex = 0;
    private List<Integer> segPositions = new ArrayList<>();// 标记正在执行哪个seg
    /**
     * Per-track flag, one entry per track, telling setGestureInfo whether gestures may advance
     * that track; handleSeg sets it from updateTriggerType.
     */
    private List<Boolean> segEnabled = new ArrayList<>();
    /**
     * Set by the player error listener. Once true, initialize hides both views instead of
     * reloading the course, and nothing shown here clears it again.
     */
    private boolean isCourseBroken = false;
    /**
     * timestamps gains one entry per switchEffect call and one per initialize call; bgmList and
     * loopFlags gain one entry per switchEffect call only. isClipActive empties all three.
     */
    private List<Long> timestamps = new ArrayList<>();
    private List<String> bgmList = new ArrayList<>();
    private List<Boolean> loopFlags = new ArrayList<>();
    /**
     * Last tips and Lottie JSON sent to the view, so that updateOverlay can skip resending an
     * identical value.
     */
    private String lastPreTips, lastLottie;
    // 特效音频
    private AudioProvider audioProvider;


    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * The new Surface is handed to the player before the previous one is released, so the player
     * never holds a released surface. Requires player to be non-null.
     */
    private void setOutputSurface(SurfaceTexture texture) {
        Surface previous = outputSurface;
        outputSurface = new Surface(texture);
        player.setSurface(outputSurface);
        if (previous != null) previous.release();
    }

    /**
     * Sums the durations of all clips before courseIndex to get the start of the current course in
     * the player's timeline. With durations 3000, 4000 and 5000 and courseIndex 2, the result is
     * 7000. Index 0, a missing model or an index at or past the clip count all give 0.
     */
    private int getCourseOffset() {
        if (model == null || courseIndex == 0 || courseIndex >= model.getClipNum()) return 0;
        int offset = 0;
        for (int i = 0; i < courseIndex; i++) {
            offset += model.getDuration(i);
        }
        return offset;
    }

    /**
     * Resolves the video for the current course and loads it into the player; setCaptureInfo calls
     * it right after model.setPath.
     */
    private void prepareCourse() {
        String course = this.model.getCourse(courseIndex);
        String coursePath = model.getCoursePath();
        // Falls back to the template's course path when the clip gives none. If both are
        // empty, the views are hidden and isReady reports false.
        if (TextUtils.isEmpty(course)) course = coursePath;
        currentCourse = course;
        if (TextUtils.isEmpty(currentCourse)) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        } else if (isNotNull(player)) {
            player.setDataSource(currentCourse);
        }
    }

    /* 处理并应用segBean参数，设置是否启用手势参数 */
    private void handleSeg(final SegBean segBean, final int position) {
        // Applies one seg to a track: it may schedule an automatic advance, switches the effect
        // now or after wait ms, then checks the next seg's trigger to turn gesture detection for
        // the track on or off.
        long duration = segBean.duration;
        int loop = segBean.loop;
        long wait = segBean.wait;
        Log.d(TAG, " segBean is " + segBean.toString());
        if (duration != -1) {// 只要有delay的要做延时才触发
            // The timed advance is scheduled only when the seg has no effect or its overlay video
            // file is missing; a duration of -1 disables it entirely.
            if (needsDelayTrigger(segBean)) {
                Log.d(TAG, " 设置延迟触发");
                // The delay becomes duration times (loop + 1); with duration 2000 and loop 1,
                // isClipPlayable runs for this track after 4000 ms.
                loop++;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, " 延迟触发启动");
                        isClipPlayable(position);
                    }
                }, duration * loop);
            }
        }
        // A positive wait first shows the null effect and posts the real switch; each switch
        // appends its own timestamp, audio path and loop flag.
        if (wait <= 0) {
            Log.d(TAG, "直接更新overlay " + position);
            switchEffect(segBean);
        } else {// 设置了延迟，先切换为空特效
            switchEffect(null);
            Log.d(TAG, "设置延迟更新overlay " + position);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "延迟更新启动 " + position);
                    switchEffect(segBean);
                }
            }, wait);
        }

        /* 更新trigger，利于是否开启手势 */
        if (updateTriggerType(position)) {
            /* 手势已启动 */
            Log.d(TAG, "handleSeg 打开手势开关 ");
            // handType is a single field, so with several tracks the track handled last decides
            // which gesture setGestureInfo waits for.
            segEnabled.set(position, true);
            if (viewRef.get() != null && viewRef.get() instanceof EffectPreviewView) {
                ((EffectPreviewView) viewRef.get()).startPreview();
            }
        } else {
            /* 手势已结束 */
            Log.d(TAG, "handleSeg 关闭手势开关 ");
            segEnabled.set(position, false);
            if (viewRef.get() != null && viewRef.get() instanceof EffectPreviewView) {
                ((EffectPreviewView) viewRef.get()).stopPreview();
            }
        }
    }

    /**
     * 处理轨道第一条seg的信息，启动overlay更新以及lottie、tip更新
     *
     * @param trackPosition 第几条轨道
     */
    private void handleSegStart(final int trackPosition) {
        // Starts the track at its current seg, which is 0 right after isClipActive. updateOverlay
        // receives the current course with 0, 0, whatever the track.
        if (!isNotNull(model)) return;
        Log.d(TAG, "handleSegStart trackPosition is " + trackPosition);
        int segPosition = segPositions.get(trackPosition);
        Log.d(TAG, "handleSegStart segPosition is " + segPosition);
        // A missing seg returns before handleSeg, so the track keeps its false gesture flag and no
        // overlay update is posted.
        final SegBean segBean = model.getSegInfo(courseIndex, trackPosition, segPosition);
        if (segBean == null) return;
        handleSeg(segBean, trackPosition);
        updateOverlay(courseIndex, 0, 0);
    }

    /**
     * Counterpart of isClipActive, which turns the overlay provider's handle on; initialize calls
     * this at its end.
     */
    private void disableHandle() {
        if (isNotNull(overlayProvider)) {
            overlayProvider.setHandle(false);
        }
    }

    /**
     * 初始化特效音频，并设置当前片段的overlay信息
     */
    private void initAudio() {
        // Builds a fresh AudioProvider on the executor thread and gives it the seg list of track 0
        // of the current course only; prepare calls this right after stopAudio.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                audioProvider = new AudioProvider();
                if (isNotNull(model)) {
                    List<SegBean> segInfos = model.getSegInfos(courseIndex, 0);
                    if (segInfos != null) {
                        audioProvider.setOverlayInfos(segInfos);
                    }
                }
            }
        });
    }

    /**
     * 更新trigger类型，表明是否支持手势
     */
    private boolean updateTriggerType(int trackPosition) {
        // Reads the seg after the track's current one without moving the cursor. A NOR or missing
        // seg sets handType to NOR and returns false. Any other trigger returns true, and a
        // trigger value outside MOVE, IN and OUT leaves handType unchanged.
        if (!isNotNull(model)) {
            handType = GestureInfo.TYPE.NOR;
            return false;
        }
        int segPosition = segPositions.get(trackPosition);
        segPosition++;
        SegBean segBean = model.getSegInfo(courseIndex, trackPosition, segPosition);
        if (null != segBean && segBean.trigger != SegBean.Trigger.NOR) {
            switch (segBean.trigger) {
                case MOVE:
                    handType = GestureInfo.TYPE.MOVE;
                    break;
                case IN:
                    handType = GestureInfo.TYPE.IN;
                    break;
                case OUT:
                    handType = GestureInfo.TYPE.OUT;
                    break;
                default:
                    break;
            }
            return true;
        }
        handType = GestureInfo.TYPE.NOR;
        return false;
    }

    /**
     * 启用手势条件 1、没有effect 2、没有overlay
     * (即不需要等effect或者overlay 加载成功就启动才需要加延时)
     */
    private boolean needsDelayTrigger(final SegBean segBean) {
        // For an effect directory such as "/fx/a", the check looks for
        // "/fx/a/Overlay/overlay.mp4"; an empty effect counts as needing the delay without
        // touching the file system.
        return TextUtils.isEmpty(segBean.effect)
                || !FileUtil.fileExists(segBean.effect + "/Overlay/overlay.mp4");
    }

    /**
     * Prepared listener: shows the tip view while drawing to the record surface and the main view
     * otherwise, but only once both textures exist and the session is active.
     */
    private void onPlayerPrepared() {
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(recordTexture)
                && isNotNull(playTexture) && isActive) {
            viewRef.get().setTipVisible(isRecordSurface);
            viewRef.get().setVisible(!isRecordSurface);
        }
        // Logs player.getDuration() unconditionally, so it relies on player being non-null when
        // the listener fires.
        Log.d(TAG, "course duration: " + player.getDuration());
    }

    /**
     * Start listener: applies the same view toggle as the prepared listener, gated only by
     * isActive.
     */
    private void onPlayerPlaying() {
        if (!isActive) return;
        if (isRecordSurface) {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(true);
        } else {
            viewRef.get().setVisible(true);
            viewRef.get().setTipVisible(false);
        }
    }

    /**
     * Completion listener: for any course after the first, seeks back to that course's start
     * offset, e.g. to 3000 for courseIndex 1 when clip 0 lasts 3000; course 0 gets no seek.
     */
    private void onPlayerCompletion() {
        if (!isNotNull(player)) return;
        if (courseIndex > 0) {
            int offset = getCourseOffset();
            player.seekTo(offset);
        }
    }

    /**
     * Error listener: marks the course broken so that initialize stops reloading it, hides both
     * views and returns true.
     */
    private boolean onPlayerStop() {
        if (isNotNull(viewRef.get())) {
            isCourseBroken = true;
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        }
        return true;
    }

    /**
     * 进行录制后控件的一些复位操作
     */
    private void resetControls() {
        // Runs 300 ms after setRecording(true) through the main handler, after the seek and resume
        // have been issued.
        viewRef.get().setLoading(false);
        viewRef.get().setVisible(!isRecordSurface);
        viewRef.get().setMuted(false);
        viewRef.get().setTipVisible(isRecordSurface);
    }

    /**
     * Runs on the executor and does nothing once stopAudio has cleared the provider; switchEffect
     * passes null for the null effect.
     */
    private void playBgm(final String path) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isNotNull(audioProvider)) {
                    audioProvider.play(path);
                }
            }
        });
    }

    /**
     * Releases and drops the provider on the executor; initAudio must run again before playBgm has
     * any effect.
     */
    private void stopAudio() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isNotNull(audioProvider)) {
                    audioProvider.releaseAudio();
                    audioProvider = null;
                }
            }
        });
    }

    /**
     * Shows the seg's effect, or the null effect for null, starts its audio and records what was
     * used. The recorded audio is the seg's bgm, or resource.getAudioPath() when it is empty, so
     * setCaptureInfo must have set resource first. The loop flag is false only when loop is 0; the
     * null effect records true.
     */
    private void switchEffect(final SegBean segBean) {
        // Milliseconds times 1000 gives microseconds, so getTimestamps returns differences in
        // microseconds.
        timestamps.add(System.currentTimeMillis() * 1000);
        if (segBean == null) {
            viewRef.get().setTip(model.getNullEffect());
            Log.d(TAG, " switchEffect effect is " + model.getNullEffect());
            playBgm(null);
            bgmList.add(resource.getAudioPath());
            loopFlags.add(true);
        } else {
            viewRef.get().setTip(segBean.effect);
            Log.d(TAG, " switchEffect effect is " + segBean.effect);
            playBgm(segBean.bgm);
            if (TextUtils.isEmpty(segBean.bgm)) {
                bgmList.add(resource.getAudioPath());
            } else {
                bgmList.add(segBean.bgm);
            }
            if (segBean.loop == 0) {
                loopFlags.add(false);
            } else {
                loopFlags.add(true);
            }
        }

    }

    @Override
    public void setRecording(final boolean active) {
        // Activating seeks to the current course's offset before resuming, so playback restarts at
        // the course start; deactivating pauses and hides both views.
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return;
        isActive = active;
        if (active) {
            int offset = getCourseOffset();
            if (isNotNull(player)) {
                player.seekTo(offset);
                player.resume();
            }
            mainHandler.postDelayed(() -> resetControls(), 300);
        } else {
            if (player != null) player.pause();
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
        }
    }

    @Override
    public void prepare() {
        if (isNotNull(viewRef) && isNotNull(viewRef.get())) {
            Log.d(TAG, "startRecord");
            stopAudio();
            initAudio();
            getDuration(courseIndex);
            player.pause();
            viewRef.get().setLottie(model.getLottieJson(viewRef.get().getContext(), 0, 0, 0, lottieFlag));
            viewRef.get().setRecordEnabled(true);
            viewRef.get().hide();
            viewRef.get().setFlashOn(false);
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(false);
            viewRef.get().setBackgroundBmp(model.getIndicator(courseIndex));
            viewRef.get().setControlsEnabled(model.getOrientation() != 1, false);
        }
    }

    @Override
    public boolean isReady() {
        // True once prepareCourse has resolved a non-empty course path.
        return !TextUtils.isEmpty(currentCourse);
    }

    @Override
    public String getOutputPath(boolean overlay) {
        // Returns null when there is no model or when overlay is false.
        String path = null;
        if (isNotNull(model)) {
            if (overlay) {
                path = model.getOverlayPath(2);
            }
            Log.d(TAG, "param path: " + path);
        }
        return path;
    }

    @Override
    public void setProvider(final OverlayProvider provider) {
        // Passes the overlay provider the seg list of track 0 of the current course, if the model
        // returns one.
        overlayProvider = provider;
        if (isNotNull(model)) {
            List<SegBean> segInfos = model.getSegInfos(courseIndex, 0);
            if (segInfos != null) {
                overlayProvider.setOverlayInfos(segInfos);
            }
        }
    }

    @Override
    public void initialize() {
        // Records a timestamp, stops the preview and audio, resets the tip to the null effect,
        // then on the main thread reloads the course unless it is empty or broken and restores the
        // pre-record indicator, tips and controls for the current course. disableHandle runs even
        // when there is no view or model.
        timestamps.add(System.currentTimeMillis() * 1000);
        if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(model)) {
            Log.d(TAG, "handleRecordStop");
            if (viewRef.get() != null && viewRef.get() instanceof EffectPreviewView) {
                ((EffectPreviewView) viewRef.get()).stopPreview();
            }
            viewRef.get().setTip(model.getNullEffect());
            stopAudio();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(currentCourse) || isCourseBroken) {
                        viewRef.get().setTipVisible(false);
                        viewRef.get().setVisible(false);
                    } else {
                        player.setDataSource(currentCourse);
                        if (isActive) {
                            viewRef.get().setTipVisible(isRecordSurface);
                            viewRef.get().setVisible(!isRecordSurface);
                        }
                    }
                    viewRef.get().setLoading(false);
                    viewRef.get().setMuted(false);
                    viewRef.get().setRecordEnabled(false);
                    viewRef.get().reset();
                    viewRef.get().setBackgroundBmp(model.getPreIndicator(courseIndex));
                    viewRef.get().setPreTips(model.getPreTipsStr(courseIndex), model.getOrientation());
                    viewRef.get().setClipIndex(courseIndex);
                    viewRef.get().setControlsEnabled(model.getOrientation() == 1 ? false : true, false);
                }
            });
        }
        disableHandle();
    }

    @Override
    public int getClipIndex() {
        // Returns 270 only when a model exists and reports orientation 0, otherwise 0; the current
        // course plays no part.
        return isNotNull(model) && model.getOrientation() == 0 ? 270 : 0;
    }

    @Override
    public void setClipIndex(int clipIndex) {
    }

    @Override
    public String getBGM(int clipIndex) {
        if (!isNotNull(model)) return null;
        // Ignores clipIndex and reads track 0 at its current seg, so isClipActive must have filled
        // segPositions first or get(0) throws IndexOutOfBoundsException.
        return model.getBGM(courseIndex, 0, segPositions.get(0));
    }

    @Override
    public String getCameraId(int clipIndex) {
        // Each getter below falls back to a fixed default when setView has not run or destroy has
        // cleared the model.
        return isNotNull(model) ? model.getCameraId(clipIndex) : "back";
    }

    @Override
    public int getClipNum() {
        return isNotNull(model) ? model.getClipNum() : 0;
    }

    @Override
    public List<String> getClipOverlayVideos() {
        return isNotNull(model) ? model.getClipOverlayVideos() : null;
    }

    @Override
    public long getDuration(int clipIndex) {
        // Without a model the duration is 6 * 10 * 1000 = 60000.
        return isNotNull(model) ? model.getDuration(clipIndex) : 6 * 10 * 1000;
    }

    @Override
    public int getOrientation() {
        return isNotNull(model) ? model.getOrientation() : 1;
    }

    @Override
    public String getOverrideAudio() {
        // Without a model this returns the four-letter string "null", not a null reference.
        return isNotNull(model) ? model.getOverrideAudio() : "null";
    }

    @Override
    public float getVersion() {
        return isNotNull(model) ? model.getVersion() : 2.1f;
    }

    @Override
    public boolean isClipPlayable(final int trackPosition) {
        // Moves the track's cursor forward by one and stores it before looking up the seg, e.g.
        // from 1 to 2. If no seg exists there, it returns false and the cursor stays past the end.
        // Otherwise it applies the seg and posts an overlay update for it. Both the timed advance
        // in handleSeg and setGestureInfo call this.
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return false;
        int segPosition = segPositions.get(trackPosition);
        segPosition++;
        Log.d(TAG, "handleNextSeg  start handle SegPosition is " + segPosition);
        segPositions.set(trackPosition, segPosition);
        final SegBean segBean = model.getSegInfo(courseIndex, trackPosition, segPosition);
        if (segBean == null) return false;
        handleSeg(segBean, trackPosition);
        updateOverlay(courseIndex, trackPosition, segPosition);
        return true;
    }

    /**
     * Runs on the main thread and sends the indicator each time, but sends tips and Lottie only
     * when they differ from the last value sent.
     */
    public void updateOverlay(final int course, final int position, final int seg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isNotNull(viewRef) && isNotNull(viewRef.get()) && isNotNull(model)) {
                    viewRef.get().setBackgroundBmp(model.getIndicator(course, position, seg));
                    String tips = model.getPreTipsStr(course, position, seg);
                    // A null value skips the equality test, so null tips are sent again on every
                    // update.
                    if (tips == null || !tips.equals(lastPreTips)) {
                        viewRef.get().setPreTips(model.getPreTipsStr(course, position, seg),
                                model.getOrientation());
                    }
                    lastPreTips = tips;
                    String json = model.getLottieJson(viewRef.get().getContext(), course, position, seg,
                            lottieFlag);
                    if (json == null || !json.equals(lastLottie)) {
                        viewRef.get().setLottie(model.getLottieJson(viewRef.get().getContext(), course,
                                position, seg, lottieFlag));
                    }

                    lastLottie = json;
                }
            }
        });
    }

    @Override
    public boolean isFaceDetectEnable(int clipIndex) {
        return isNotNull(model) ? model.isFaceDetectEnable(clipIndex) : false;
    }

    @Override
    public void release() {
        // Switches the player back to the preview texture. While playing it seeks to its own
        // current position; while stopped it shows the main view and hides the tip view directly.
        if (!isNotNull(viewRef) || !isNotNull(player) || !isNotNull(playTexture) ||
                !isNotNull(viewRef.get())) return;
        isRecordSurface = false;
        setOutputSurface(playTexture);
        if (player.isPlaying()) {
            player.seekTo(player.getCurrentPosition());
        } else {
            viewRef.get().setVisible(true);
            viewRef.get().setTipVisible(false);
        }
    }

    @Override
    public void setCaptureInfo(final CaptureInfo resource) {
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return;
        this.resource = resource;
        lottieFlag = resource.isFront();
        String path = resource.getVideoPath();
        Log.d(TAG, "setResPath: " + path);
        model.setPath(viewRef.get().getContext(), path, lottieFlag);
        prepareCourse();
        viewRef.get().setTip(model.getNullEffect());
        viewRef.get().setBackgroundBmp(model.getPreIndicator(0));
        viewRef.get().setControlsEnabled(true, false);
        viewRef.get().setControlsEnabled(false, false);
        viewRef.get().setPreTips(model.getPreTipsStr(this.courseIndex), model.getOrientation());
        lastPreTips = model.getPreTipsStr(this.courseIndex);
        viewRef.get().setLottie(model.getLottieJson(viewRef.get().getContext(), 0, 0, 0, lottieFlag));
        lastLottie = model.getLottieJson(viewRef.get().getContext(), 0, 0, 0, lottieFlag);
        viewRef.get().setRecordEnabled(false);
        viewRef.get().setMuted(false);
        viewRef.get().setLoading(false);
        // Orientation 0 shows the view; any other orientation dismisses it.
        if (model.getOrientation() == 0) {
            viewRef.get().show();
        } else {
            viewRef.get().dismiss();
        }
    }

    @Override
    public void stop() {
        // Calls resume while playing and pause otherwise; the loading and muted flags then follow
        // whatever isPlaying reports after that call.
        if (!isNotNull(viewRef) || !isNotNull(player) || !isNotNull(viewRef.get())) return;
        if (player.isPlaying()) {
            player.resume();
        } else {
            player.pause();
        }
        viewRef.get().setLoading(player.isPlaying());
        viewRef.get().setMuted(player.isPlaying());
    }


    /**
     * The gesture the armed tracks wait for; NOR means none. updateTriggerType writes it, and
     * setGestureInfo writes it too.
     */
    private volatile GestureInfo.TYPE handType = GestureInfo.TYPE.NOR;

    /**
     * Counts consecutive frames matching handType and is shared by all tracks.
     */
    private int gestureCounter = 0;

    @Override
    public void setGestureInfo(GestureInfo gestureInfo) {
        // Each track whose gesture flag is on is checked against the incoming frame. IN and OUT
        // fire on the fourth matching frame in a row, as the counter goes 1, 2, 3, 4 and passes 3.
        // MOVE fires on the first match.
        for (int i = 0; i < segEnabled.size(); i++) {
            if (segEnabled.get(i)) {
                // Any frame whose type differs from handType, including a NOR frame, resets the
                // counter, so the matches must be consecutive.
                if (handType != gestureInfo.type) {
                    gestureCounter = 0;
                }
                switch (gestureInfo.type) {
                    case NOR:
                        break;

                    case IN:
                        if (handType == GestureInfo.TYPE.IN) {
                            Log.d(TAG, "setHandInfo  IN 触发");
                            if (++gestureCounter > 3) {
                                gestureCounter = 0;
                                // Resetting handType before isClipPlayable lets updateTriggerType
                                // set it again for the following seg; if that seg has no trigger,
                                // it stays NOR.
                                handType = GestureInfo.TYPE.NOR;
                                isClipPlayable(i);
                            }
                        }
                        break;
                    case OUT:
                        if (handType == GestureInfo.TYPE.OUT) {
                            Log.d(TAG, "setHandInfo  OUT 触发");
                            if (++gestureCounter > 3) {
                                gestureCounter = 0;
                                handType = GestureInfo.TYPE.NOR;
                                isClipPlayable(i);

                            }

                        }
                        break;
                    case MOVE:
                        if (handType == GestureInfo.TYPE.MOVE) {
                            Log.d(TAG, "setHandInfo  MOVE 触发");
                            handType = GestureInfo.TYPE.NOR;
                            isClipPlayable(i);

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Always stores the preview texture, but hands it to the player only while not in record
        // mode.
        playTexture = surfaceTexture;
        if (isNotNull(player)) {
            Log.d(TAG, "setSurfaceTexture");
            if (!isRecordSurface) setOutputSurface(surfaceTexture);
        }

    }

    @Override
    public boolean needHandDetect() {
        return isNotNull(model) ? model.needHandDetect() : false;
    }

    @Override
    public void clearSurface() {
        // Mirror of release: the player draws to the record texture; when stopped, the tip view is
        // shown instead of the main view.
        if (!isNotNull(viewRef) || !isNotNull(player) || !isNotNull(recordTexture) ||
                !isNotNull(viewRef.get())) return;
        isRecordSurface = true;
        setOutputSurface(recordTexture);
        if (player.isPlaying()) {
            player.seekTo(player.getCurrentPosition());
        } else {
            viewRef.get().setVisible(false);
            viewRef.get().setTipVisible(true);
        }
    }

    @Override
    public List<Boolean> getEnabledFlags() {
        // Returns the live list of loop flags recorded by switchEffect, not a copy.
        return loopFlags;
    }

    @Override
    public void pause() {
        // Acts only on a prepared, playing player; the view is then muted and marked loading.
        if (!isNotNull(player) || !player.isPlaying() || !player.isPrepared()) return;
        player.pause();
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return;
        viewRef.get().setMuted(true);
        viewRef.get().setLoading(true);
    }

    @Override
    public boolean isClipActive(int clipIndex) {
        // Starts a clip by setting courseIndex, clearing all per-clip lists, turning the overlay
        // handle on and starting every track at seg 0. It returns true whenever the view exists,
        // even for a clip with zero tracks.
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return false;
        courseIndex = clipIndex;
        int trackSize = model.getTrackNum(clipIndex);
        segPositions.clear();
        segEnabled.clear();
        timestamps.clear();
        bgmList.clear();
        loopFlags.clear();
        if (isNotNull(overlayProvider)) overlayProvider.setHandle(true);
        for (int i = 0; i < trackSize; i++) {
            segPositions.add(0);// 每条轨道从第一条seg开始
            segEnabled.add(false);// 初始化设置都没有手势
            handleSegStart(i);// 初始化确定trigger为0的seg
        }
        return true;
    }

    @Override
    public void destroy() {
        // Pending callbacks are removed first, so delayed seg advances and effect switches cannot
        // run against the released player and cleared references.
        mainHandler.removeCallbacksAndMessages(null);
        stopAudio();
        if (isNotNull(player)) player.destroy();
        if (isNotNull(playTexture)) playTexture.release();
        if (isNotNull(recordTexture)) recordTexture.release();
        if (isNotNull(outputSurface)) outputSurface.release();
        if (isNotNull(viewRef)) viewRef.clear();
        viewRef = null;
        model = null;
        player = null;
    }

    @Override
    public void resume() {
        // Acts only on a prepared player that is not playing, then unmutes the view and clears its
        // loading state.
        if (!isNotNull(player) || player.isPlaying() || !player.isPrepared()) return;
        player.resume();
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())) return;
        viewRef.get().setMuted(false);
        viewRef.get().setLoading(false);
    }

    @Override
    public void setView(EffectOverlayView view) {
        // Creates the model and the player and wires the four player listeners; the other methods
        // depend on these objects existing.
        viewRef = new WeakReference<>(view);
        model = new FxGestureModel();
        player = new com.cydelor.fxcapture.gesture.VideoPlayer(true);
        player.setPreparedListener(() -> onPlayerPrepared());
        player.setStartListener(() -> onPlayerPlaying());
        player.setCompletionListener(() -> onPlayerCompletion());
        player.setErrorListener(() -> onPlayerStop());
    }

    @Override
    public List<Long> getTimestamps() {
        // Returns each timestamp after the first as an offset from the first. Timestamps 1000000,
        // 3500000 and 6000000 give 2500000 and 5000000; zero or one timestamp gives an empty list.
        List<Long> diff = new ArrayList<>();
        for (int a = 0; a < timestamps.size(); a++) {
            if (a > 0) {
                diff.add(timestamps.get(a) - timestamps.get(0));
            }
        }
        return diff;
    }

    @Override
    public void attachSurface(final SurfaceTexture surface) {
        // Always stores the record texture, but touches the view and player only once the player
        // is prepared; the player switches to it only in record mode.
        Log.d(TAG, "setSurfaceTexture");
        recordTexture = surface;
        if (!isNotNull(viewRef) || !isNotNull(viewRef.get())
                || !isNotNull(player) || !player.isPrepared()) return;
        if (isActive) {
            viewRef.get().setVisible(!isRecordSurface);
            viewRef.get().setTipVisible(isRecordSurface);
        }
        if (isRecordSurface) setOutputSurface(surface);
    }

    @Override
    public List<String> getOverlayPaths() {
        // Returns the live list of audio paths recorded by switchEffect, one per effect switch.
        return bgmList;
    }
}
