/*
 * Lets the user paint particle effects onto a video by holding a finger on the preview. A press
 * opens a segment at the current seek position and release closes it. Each segment becomes a
 * ParticleEditInfo in a ParticleEditManager that arrives through the intent and is handed back on
 * confirm. Player progress moves the seek bar, and seek-bar drags seek the player. Per-frame GL
 * drawing, segment bookkeeping and particle touches run on the player's GL thread, with UI changes
 * posted back. Effects not yet on disk are downloaded, and their status is tracked in the shared
 * ParticleResourceStore before they can be selected.
 */
package com.cydelor.justshot.particle;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.ParticleEditInfo;
import com.cydelor.bzmedia.bean.VideoEditItem;
import com.cydelor.render.ViewPort;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.recorder.ParticleEditManager;
import com.cydelor.bzmedia.widget.BZBaseGLSurfaceView;
import com.cydelor.bzmedia.widget.MultiInputVideoPlayer;
import com.cydelor.bzmedia.widget.MultiVideoSeekBar;
import com.cydelor.bzmedia.widget.VideoSeekBar;
import com.cydelor.common.network.download.DownloadCallback;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.AdvancedEditDialogs;
import com.cydelor.justshot.bean.ParticleInfoWarp;
import com.cydelor.justshot.download.StickerManager;
import com.cydelor.justshot.particle.adapter.ParticleItemClickListener;
import com.cydelor.justshot.particle.adapter.ParticleListAdapter;
import com.cydelor.storage.util.StorageUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ParticleDataLoader;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the single screen state shared by UI callbacks and GL-thread events; fields such as
 * isRecording, videoEditItem and currentProgress are written on one thread and read on the other.
 */
public class VideoParticleActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoParticleActivity";
    /**
     * An empty res_key means the item is already usable, so it is selected at once and remembered
     * as the preferred particle. Otherwise its name becomes currentResId, so notifyParticleStatus
     * selects it once its download reports DOWNLOADED.
     */
    private final ParticleItemClickListener particleItemClickListener = new ParticleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String res_key) {
            // position indexes particleInfos, the same list instance the adapter was built on in
            // initViews.
            ParticleInfoWarp particleInfoWarp = particleInfos.get(position);
            if (TextUtils.isEmpty(res_key)) {
                selectedParticleName = particleInfoWarp.getName();
                AppSettings.setPreUseParticle(selectedParticleName);
                Analytics.logEventWithParam(getApplicationContext(), "editParticleV_effect_select", "effect_name", selectedParticleName);
            } else {
                particleResourceStore.currentResId = particleInfoWarp.getName();
                // checkAndDownload returns true whenever the storage check passes, even if the URL
                // was unusable and failure was reported, so the list is refreshed in both cases.
                if (checkAndDownload(particleInfoWarp)) {
                    particleAdapter.notifyDataSetChanged();
                }
            }
        }

    };
    private View tipMessageView;
    private String[] videoPaths = null;
    private boolean isFourThirdsPreview = false;
    private ViewPort viewport;
    private View backButton;
    private View confirmButton;
    private View bottomLayout;
    private View playButton;
    private RelativeLayout tipLayout;
    private MultiVideoSeekBar seekBar;
    private View tipsLayout;
    private MultiInputVideoPlayer videoPlayer;
    private ImageView handImage;
    private ParticleListAdapter particleAdapter;
    private List<ParticleInfoWarp> particleInfos;
    private List<String> particleResIds;
    private float currentProgress;
    /**
     * Set again on the GL thread in onPause, so the next drawFrame re-creates the particle surface
     * state after the GL resources were dropped.
     */
    private boolean surfaceNeedsInit = true;
    /**
     * Written inside GL-thread events and read by drawFrame to decide whether particles advance
     * with the frame timestamp.
     */
    private boolean isRecording;
    /**
     * Created lazily in drawFrame at the video's size and released in onPause on the GL thread.
     */
    private FrameBufferUtil frameBuffer;
    private BaseProgram baseProgram;
    private String selectedParticleName;
    private ParticleDataLoader particleDataLoader;
    /**
     * Mirrors the last completion callback; while true, a new touch-down on the preview is ignored
     * instead of starting a segment.
     */
    private boolean isPlaybackCompleted = false;
    /**
     * Indicates whether any particle items have been recorded.
     */
    private boolean hasRecordedItems = false;
    /**
     * Process-wide store mapping download keys (the URL and the local zip path) to a particle
     * name, plus a status per name and the tapped currentResId.
     */
    private ParticleResourceStore particleResourceStore = null;
    /**
     * Replaced in loadParticles by the ordinal passed in the intent, before the seek bar and
     * player use it.
     */
    private BZMedia.MultiInputVideoLayoutType videoLayoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_1_NORMAL;
    /**
     * The segment being recorded; it stays non-null from startRecording's GL event until
     * stopRecording's GL event, and the seek listener extends its end while it is set.
     */
    private VideoEditItem videoEditItem;
    private ParticleEditManager particleEditManager = new ParticleEditManager();
    private View revertButton;
    /**
     * Item count captured in onStart; confirmEdits compares against it to report changes, and
     * removeNewParticleItems trims back to it on discard.
     */
    private int videoEditItemSizeBeforeOpenEditor = 0;

    /**
     * With nothing recorded, or with the revert button hidden, the screen closes and keeps the
     * items. Otherwise a confirm dialog appears. Discard removes the items added since onStart and
     * then closes; cancel only dismisses the dialog.
     */
    private void handleBack() {
        if (!hasRecordedItems) {
            finish();
        } else {
            if (revertButton.getVisibility() == View.VISIBLE) {
                Dialog dialog = AdvancedEditDialogs.showConfirmDialog(VideoParticleActivity.this, getString(R.string.string_clear_all_fragment_message),
                        getString(R.string.string_clear_all_fragment_discard), getString(com.tapjoy.sdk.R.string.cancel), null, null);
                View discard = dialog.findViewById(R.id.alter_dialog_confirm);
                discard.setOnClickListener(v -> {
                    dialog.dismiss();
                    removeNewParticleItems();
                    finish();
                });

                dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any event with two or more pointers ends the current segment and is consumed here, so
        // the preview's touch listener never receives multi-touch gestures.
        if (ev.getPointerCount() > 1) {
            stopRecording();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 4098 are handled. A "toback" extra naming another
        // activity class passes the result up and closes this screen, while one naming this class
        // keeps it open. A "toEditor" extra just closes it.
        if (resultCode == Activity.RESULT_OK && requestCode == 4098) {
            if (data != null && data.hasExtra("toback")) {
                boolean isFromVS = getClass().getCanonicalName().equals(data.getStringExtra("toback"));
                if (!isFromVS) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            } else if (data != null && data.hasExtra("toEditor")) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:{
                Analytics.logEvent(getApplicationContext(), "editParticleV_cancel_click");
                handleBack();
                break;
            }

            case R.id.iv_play:{
                startPlayback();
                // The play button resumes looping playback; recording and revert previews switch
                // looping off.
                videoPlayer.setPlayLoop(true);
                break;
            }

            case R.id.iv_confirm:{
                Analytics.logEvent(getApplicationContext(), "editParticleV_ok_click");
                confirmEdits();
                break;
            }

            // Revert is a two-tap toggle on the latest segment. The first tap, when unselected,
            // previews the segment from its start without looping. The second tap, when selected,
            // deletes that segment on the GL thread and parks the player at its start.
            case R.id.iv_revert: {
                if (particleEditManager == null) {
                    return;
                }

                // The logged mode reflects the state before this tap toggles it.
                Analytics.logEventWithParam(getApplicationContext(), "editParticleV_back_click", "back_mode",
                        v.isSelected() ? "back" : "select");
                // Before the toggle, selected means deleting, so the bar is re-enabled; unselected
                // means a preview is starting, so the bar is locked during it.
                seekBar.setEnabled(v.isSelected());
                if(v.isSelected()){
                    hasRecordedItems = true;
                    // Removal runs on the GL thread because the particle engine state lives there.
                    // The removed item's start position is captured first and used after removal
                    // on the UI side.
                    videoPlayer.queueEvent(() -> {
                        if (particleEditManager != null && null != particleEditManager.getCurrentParticleEditInfo()) {
                            VideoEditItem videoEditItem = particleEditManager.getCurrentParticleEditInfo().getVideoEditItem();
                            particleEditManager.removeCurrentVideoInfoItem();
                            videoPlayer.post(() -> {
                                if (null != videoEditItem) {
                                    videoPlayer.setPlayLoop(false);
                                    seekVideo(videoEditItem.getStartPosition());
                                    seekBar.setProgress(videoEditItem.getStartPosition());
                                }
                                // After the last segment is gone, looping resumes and revert is
                                // hidden, so handleBack no longer asks for confirmation.
                                if (particleEditManager.getVideoInfoItemSize() <= 0) {
                                    videoPlayer.setPlayLoop(true);
                                    revertButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    pausePlayback();
                    seekBar.setNeedShadow(false);
                    v.setSelected(false);
                }else{
                    // If there is no current segment, nothing changes and the button stays
                    // unselected.
                    ParticleEditInfo particleEditInfo = particleEditManager.getCurrentParticleEditInfo();
                    if (null != particleEditInfo) {
                        VideoEditItem videoEditItem = particleEditInfo.getVideoEditItem();
                        if (videoEditItem != null) {
                            seekVideo(videoEditItem.getStartPosition());
                        }
                        startPlayback();
                        videoPlayer.setPlayLoop(false);
                        seekBar.setNeedShadow(true);
                        v.setSelected(true);
                    }
                }
                seekBar.invalidate();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsWorkDir_Init();
        Intent it = getIntent();
        String[] videoPath = null;
        if (it.hasExtra("video_path_particle")) {
            videoPath = it.getStringArrayExtra("video_path_particle");
        }

        ParticleEditManager particleEditManagerObject = it.getParcelableExtra("particle_edit_manager");
        if (particleEditManagerObject != null) {
            List<ParticleEditInfo> list = particleEditManagerObject.getParticleEditInfoItemList();
            if (null != list && !list.isEmpty()) {
                for (ParticleEditInfo particleEditInfo : list) {
                    // Every restored item has its engine handle reset to 0 before this screen uses
                    // it.
                    particleEditInfo.setEngineHandel(0L);
                }
            }
            particleEditManager = particleEditManagerObject;
        }

        // An empty path list is only logged; videoPaths then stays null, and setVideoSources skips
        // loading sources.
        if (videoPath == null || videoPath.length <= 0) {
            LogUtils.error(TAG, "video path is empty!!!");
        }

        if (null != videoPath) {
            videoPaths = videoPath;
        }

        // The default applies when the extra is absent. Exact float equality is used, so only a
        // value equal to the float 1.3333334F selects the top-aligned preview used by drawFrame
        // and the touch mapping.
        float videoRatio = it.getFloatExtra("preview_ratio", 1.7777778F);
        isFourThirdsPreview = videoRatio == 1.3333334F;

        /** Initialize particle resource manager instance. */
        particleResourceStore = ParticleResourceStore.getInstance();

        setContentView(R.layout.activity_video_particle);

        particleDataLoader = new ParticleDataLoader();

        // Order matters: initViews must find the views and hand the seek bar the manager replaced
        // above, before listeners are bound and loadParticles initializes the seek bar and player.
        initViews();
        bindPlayerListeners();
        loadParticles();

        // The slide-in starts from bottomLayout.getHeight(), which is 0 until the view has been
        // laid out, so the panel is shown after a 300 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottomPanel();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy=" + this);
        if (seekBar != null) {
            seekBar.release();
        }

        if (videoPlayer != null) {
            videoPlayer.releaseResource();
        }
        if (particleDataLoader != null) {
            particleDataLoader.release();
        }
    }

    /**
     * Calls removeCurrentVideoInfoItem once per item added since onStart; for example, a snapshot
     * of 2 and a current size of 5 gives three calls and leaves 2. When the size is not above the
     * snapshot, nothing is removed.
     */
    private void removeNewParticleItems() {
        if (null != particleEditManager) {
            int size = particleEditManager.getVideoInfoItemSize();
            if (size > videoEditItemSizeBeforeOpenEditor) {
                for (int i = videoEditItemSizeBeforeOpenEditor; i < size; ++i) {
                    particleEditManager.removeCurrentVideoInfoItem();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press routes through handleBack; auto-repeat events fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "Activity onPause");
        if (videoPlayer != null) {
            videoPlayer.push2GLThread(new Runnable() {
                @Override
                public void run() {
                    if (baseProgram != null) {
                        baseProgram.release();
                        baseProgram = null;
                    }

                    if (frameBuffer != null) {
                        frameBuffer.release();
                        frameBuffer = null;
                    }
                    particleEditManager.particlesOnRelease();
                    surfaceNeedsInit = true;
                }
            });
        }
        pausePlayback();
        videoPlayer.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
        Analytics.logEvent(getApplicationContext(), "editParticleV_onresume");
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so the baseline for "modified" and for
        // discarding is refreshed then.
        super.onStart();
        if (null != particleEditManager) {
            videoEditItemSizeBeforeOpenEditor = particleEditManager.getVideoInfoItemSize();
        }
    }

    /**
     * The first-run tip is dismissed once: the preference is cleared so it is not shown again, and
     * the seek-bar hint takes its place.
     */
    private void hideParticleTip() {
        if (tipLayout.getVisibility() == View.VISIBLE) {
            AppSettings.setOpenParticleVideoTip(false);
            tipLayout.setVisibility(View.GONE);
            tipLayout.clearAnimation();
            showSeekTips();
        }
    }

    /**
     * The modified flag is a count comparison. For example, a snapshot of 3, one segment added and
     * one reverted gives 3 again, so the flag is false. Without a manager the count is 0.
     */
    private void confirmEdits() {
        Intent intent = new Intent();
        int sizeObject = 0;
        if (null != particleEditManager) {
            sizeObject = particleEditManager.getVideoInfoItemSize();
            intent.putExtra("particle_edit_manager", particleEditManager);
        }
        intent.putExtra("video_particle_modify", sizeObject != videoEditItemSizeBeforeOpenEditor);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns false only when StorageUtils.getAvailableSize() is below 10, after a toast.
     * Otherwise it either starts a download or reports failure for an unusable URL, and returns
     * true.
     */
    public boolean checkAndDownload(ParticleInfoWarp particleInfoWarp) {
        if (StorageUtils.getAvailableSize() >= 10L) {
            String url = particleInfoWarp.getPackageUrl();
            if (!TextUtils.isEmpty(url) && url.contains(".")) {
                // zipName is the URL's suffix from its last dot, dot included; a URL ending in
                // "pack.zip" gives ".zip".
                String zipName = url.substring(url.lastIndexOf("."));
                SnapConfig.init();
                // The archive is saved as fileDir + zipName beside the target folder, and it is
                // deleted after a successful download.
                String fileDir = SnapConfig.particleDir + "/" + particleInfoWarp.getName();
                particleResourceStore.setStatus(particleInfoWarp.getName(), "DOWNLOADING");
                // Both the URL and the local zip path are registered, so whichever key the
                // download callback reports resolves back to the particle name.
                particleResourceStore.putResId(url, particleInfoWarp.getName());
                particleResourceStore.putResId(fileDir + zipName, particleInfoWarp.getName());
                particleResourceStore.putParticleInfo(particleInfoWarp.getName(), particleInfoWarp);
                downloadParticle(url, fileDir, zipName);
            } else {
                onDownloadFailed(particleInfoWarp.getName());
            }
            return true;
        }
        ToastUtil.showToast(getApplicationContext(), R.string.no_sd_tips);
        return false;
    }

    /**
     * Single point where download results change status. A DOWNLOADED particle with stored info is
     * passed to ParticleDataLoader, and auto-selected if it is the last one tapped. The list is
     * then redrawn.
     */
    public void notifyParticleStatus(String id, String status) {
        LogUtils.debug(TAG, "notifySingleStickerData res_id ==" + id + "  status ===" + status);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // a failed download whose resource is already present counts as downloaded
        if ("DOWNLOADFAIL".equals(status) && SceneFileUtils.hasSceneFolder(id)) {
            status = "DOWNLOADED";
        }
        particleResourceStore.setStatus(id, status);

        ParticleInfoWarp particleInfoWarp = particleResourceStore.getParticleInfo(id);
        if ("DOWNLOADED".equals(status) && null != particleInfoWarp) {
            ParticleDataLoader.onParticleDownloaded(getApplicationContext(), particleInfoWarp, id);
        }

        // Only the most recently tapped item (currentResId) is auto-selected; downloads of earlier
        // taps just update their status.
        if (particleResourceStore.currentResId.equals(id) && "DOWNLOADED".equals(status)) {
            particleAdapter.setSelectedName(id);
            selectedParticleName = id;
            Analytics.logEventWithParam(getApplicationContext(), "editParticleV_effect_select", "effect_name", selectedParticleName);
            AppSettings.setPreUseParticle(selectedParticleName);
        }
        particleAdapter.notifyDataSetChanged();
    }

    private void onDownloadFailed(String id) {
        notifyParticleStatus(id, "DOWNLOADFAIL");
    }

    private void onDownloadSucceeded(String id) {
        Analytics.logEventWithParam(getApplicationContext(), "editParticle_download_success", "effect_name", id);
        notifyParticleStatus(id, "DOWNLOADED");
    }

    /**
     * Both download callbacks switch to the UI thread before touching the store, the files or the
     * adapter.
     */
    private void downloadParticle(String url, String fileDir, String zipName) {
        LogUtils.debug(TAG, "download url:" + url);
        LogUtils.debug(TAG, "download fileDir:" + fileDir);

        StickerManager.getInstance().download(url, fileDir,
                zipName, new DownloadCallback() {
                    @Override
                    public void onSuccess(final String key) {
                        DensityUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The scene folder is adjusted before success is reported, and the
                                // archive is removed afterwards.
                                SceneFileUtils.fixSceneFolder(null, fileDir);
                                LogUtils.debug(TAG, " " + key + " success download");
                                String id = particleResourceStore.getResId(key);
                                onDownloadSucceeded(id);
                                FileDeleteUtils.delete(fileDir + zipName);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String key, final int errorno, final String errormsg) {
                        DensityUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String resId = particleResourceStore.getResId(key);
                                // unzip failed
                                if (errorno == 100) {
                                    // Removes the archive and the partly unpacked folder under
                                    // particleDir before the failure is reported below.
                                    FileDeleteUtils.delete(SnapConfig.particleDir + "/" + resId + zipName);
                                    FileDeleteUtils.delete(SnapConfig.particleDir + "/" + resId);
                                    LogUtils.debug(TAG, "unzip file=" + errorno + ",unzip fail:" + errormsg + ",ID:" + resId);
                                } else {
                                    LogUtils.debug(TAG, "download fail:" + errormsg + " errorCode:" + errorno + " resId=" + resId);
                                }
                                // For code 101, an existing scene folder for the id counts as
                                // success and stops here. Otherwise the id's files under
                                // resourceDir, not particleDir, are removed and failure is
                                // reported.
                                if (errorno == 101) {
                                    if (SceneFileUtils.hasSceneFolder(resId)) {
                                        onDownloadSucceeded(resId);
                                        return;
                                    } else {
                                        FileDeleteUtils.delete(SnapConfig.resourceDir + "/" + resId + zipName);
                                        FileDeleteUtils.delete(SnapConfig.resourceDir + "/" + resId);
                                    }
                                } else if (errorno == 301) {
                                    // Code 301 adds a toast but still falls through to the failure
                                    // report.
                                    ToastUtil.showToast(getApplicationContext(), R.string.download_request);
                                }
                                onDownloadFailed(resId);
                            }
                        });
                    }
                });
    }

    /**
     * The loader callback may arrive off the UI thread. The lists are copied into particleInfos on
     * the UI thread because the adapter holds that list instance; particleResIds is assigned
     * directly.
     */
    private void loadParticles() {
        particleDataLoader.loadParticles(getApplicationContext(), new ParticleDataLoader.ParticleLoadCallback() {
            @Override
            public void onLoaded(final List<ParticleInfoWarp> particleInfoWarps,
                                 final List<String> resIds) {
                particleResIds = resIds;
                // A selection made before loading finishes is kept; otherwise the stored
                // preference is used.
                if (TextUtils.isEmpty(selectedParticleName)) {
                    selectedParticleName = AppSettings.getPreUseParticle();
                }

                DensityUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        particleInfos.clear();
                        particleInfos.addAll(particleInfoWarps);
                        particleAdapter.setSelectedName(selectedParticleName);
                        particleAdapter.notifyDataSetChanged();
                        Analytics.logEventWithParam(getApplicationContext(), "editParticleV_effect_select",
                                "effect_name", selectedParticleName);
                    }
                });
            }
        });
        // The layout comes from the intent as an enum ordinal, with 0 (the first constant) as the
        // default; the value must be a valid index into values().
        int videoLayoutIndex = getIntent().getIntExtra("video_layout_type", 0);
        videoLayoutType = BZMedia.MultiInputVideoLayoutType.values()[videoLayoutIndex];
        seekBar.init(videoPaths, videoLayoutType);
        setVideoSources(videoPaths);
        videoPlayer.setPlayLoop(true);
    }

    private void showBottomPanel() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Slides the panel up from one panel-height below its place to rest, over 300 ms.
            final TranslateAnimation animation = new TranslateAnimation(0, 0, bottomLayout.getHeight(), 0);
            animation.setDuration(300);
            bottomLayout.startAnimation(animation);
        }
    }

    /**
     * Requires that the selected particle name is among the loaded resIds. The UI changes happen
     * immediately, and the segment is created on the GL thread so it lines up with the frame being
     * drawn.
     */
    private void startRecording() {
        if (null == particleInfos || null == particleResIds
                || !particleResIds.contains(selectedParticleName)) {
            LogUtils.e(TAG, "startParticleRecord null == mParticleInfoList || mParticleInfoList.size() <= mSelectedEffectItemName ||"
                    + "null == mParticleInfoList.get(mSelectedEffectItemName))");
            return;
        }

        // Turning off looping while recording lets completion end the segment instead of wrapping
        // to the start.
        videoPlayer.setPlayLoop(false);
        backButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        revertButton.setVisibility(View.GONE);
        seekBar.setEnabled(true);

        videoPlayer.queueEvent(() -> {
            videoEditItem = new VideoEditItem();
            // The start is the seek-bar progress, in the same units the completion handler uses
            // when it pins the bar to 1.0.
            videoEditItem.setStartPosition(currentProgress);
            LogUtils.d(TAG, "mCurrProgress=" + currentProgress);
            if (null == particleInfos ||
                    !particleResIds.contains(selectedParticleName)) {
                return;
            }

            // particleResIds and particleInfos are used as parallel lists; the index found by name
            // in one is checked against the bounds of the other.
            int position = particleResIds.indexOf(selectedParticleName);
            if (position < 0 || position >= particleInfos.size() || particleInfos.get(position) == null) {
                return;
            }

            startPlayback();
            isRecording = true;
            seekBar.setNeedShadow(isRecording);
            videoEditItem.setParticleIconNormal(particleInfos.get(position).getThumbnailBitmapLessNormal());
            videoEditItem.setParticleIconSelected(particleInfos.get(position).getThumbnailBitmapLessSelected());
            hasRecordedItems = true;
            ParticleEditInfo info = new ParticleEditInfo();
            info.setParticleBean(particleInfos.get(position).getParticleBean());
            info.setVideoEditItem(videoEditItem);
            particleEditManager.addParticleEditInfoItem(info);
        });
    }

    /**
     * Buttons return at once, and revert appears when the manager holds any segment. Closing the
     * segment happens on the GL thread, after any frame already queued.
     */
    private void stopRecording() {
        LogUtils.d(TAG, "stopParticleRecord onDrawFrame");
        backButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        if (particleEditManager != null && particleEditManager.getVideoInfoItemSize() > 0) {
            revertButton.setVisibility(View.VISIBLE);
        }

        videoPlayer.queueEvent(() -> {
            if (videoEditItem != null) {
                // End position and audio PTS are taken at stop time, so a segment's end is
                // wherever playback was when the finger lifted.
                videoEditItem.setEndPosition(currentProgress);
                videoEditItem.setAudioEndPts(videoPlayer.videoPlayerGetCurrentAudioPts());
            }
            // Clearing the item also stops the seek listener from moving its end further.
            videoEditItem = null;
            // Passes -1 as the timestamp, a value drawFrame never forwards, since it only passes
            // timestamps of 0 or more.
            particleEditManager.particlesOnDrawFrame(-1L);
            isRecording = false;
            pausePlayback();
            seekBar.setNeedShadow(revertButton.isSelected());
            seekBar.postInvalidate();
        });
    }

    /**
     * Called from both UI and GL threads, so the play-button visibility change is posted to the
     * button's thread.
     */
    private void pausePlayback() {
        videoPlayer.pause();
        playButton.post(() -> playButton.setVisibility(View.VISIBLE));
    }

    private void startPlayback() {
        videoPlayer.start();
        playButton.post(() -> playButton.setVisibility(View.GONE));
    }

    /**
     * Nothing is loaded or played when paths are missing.
     */
    private void setVideoSources(String[] videoPaths) {
        if (videoPaths != null && videoPlayer != null) {
            videoPlayer.setDataSources(videoPaths, videoLayoutType);
            startPlayback();
        }
    }

    private void bindPlayerListeners() {
        /** Set OnProgressChangedListener which is used to change progress of seek bar when video playing. */
        videoPlayer.setOnProgressChangedListener(new MultiInputVideoPlayer.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(final float progress) {
                // A progress of 0 or below is not pushed to the seek bar.
                if (progress > 0) {
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(progress);
                        }
                    });
                }
            }
        });
        /** Set ProgressChangedListener which is used to identify the different use gesture when the seekBar progress is changed. */
        seekBar.setOnSeekBarChangeListener(new VideoSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
                // currentProgress is the shared position used as segment start and end and for
                // seeks.
                currentProgress = progress;
                if (tipsLayout.getVisibility() == View.VISIBLE) {
                    tipsLayout.setVisibility(View.GONE);
                    // clear hand image's animation
                    handImage.clearAnimation();
                }
                // User drags seek the player. Playback-driven updates extend the open segment's
                // end on the GL thread, and the null test is repeated there because stopRecording
                // may clear the item first.
                if (fromUser) {
                    seekVideo(currentProgress);
                } else {
                    if (videoEditItem != null) {
                        videoPlayer.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (videoEditItem != null) {
                                    videoEditItem.setEndPosition(currentProgress);
                                }
                            }
                        });
                    }
                }

                // While a revert preview runs, reaching the segment's end jumps back to its start,
                // looping just that segment; with a segment from 0.2 to 0.5, progress 0.5 seeks to
                // 0.2.
                if (revertButton.isSelected() && null != particleEditManager.getCurrentParticleEditInfo()) {
                    VideoEditItem videoEditItem = particleEditManager.getCurrentParticleEditInfo().getVideoEditItem();
                    if (videoEditItem != null && progress >= videoEditItem.getEndPosition()) {
                        seekVideo(videoEditItem.getStartPosition());
                        videoPlayer.start();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch() {
                videoPlayer.startSeek();
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch() {
                videoPlayer.stopSeek();
            }
        });

        videoPlayer.setOnDrawFrameListener(new BZBaseGLSurfaceView.OnDrawFrameListener() {
            // Each drawn frame requests the next render, keeping rendering continuous.
            @Override
            public void onDrawFrame(int frameIndex) {
                drawFrame();
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
            }
        });

        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                // During a revert preview, a touch only cancels the preview, restoring looping and
                // the seek bar, and is not consumed.
                if (revertButton.isSelected()) {
                    seekBar.setNeedShadow(false);
                    revertButton.setSelected(false);
                    seekBar.setEnabled(true);
                    videoPlayer.setPlayLoop(true);
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && isPlaybackCompleted) {
                    return false;
                }
                float a = event.getX();
                float b = event.getY();

                // View coordinates are mapped into video pixels by removing the viewport offset
                // and scaling by video size over viewport size. With the viewport at (0,100) sized
                // 540x960 and a 1080x1920 video, a touch at (270,580) maps to (540,960). In 4:3
                // mode, y is not offset because drawFrame places the viewport at the top.
                float dx = 0.0f;
                float dy = 0.0f;
                RectF rectF = new RectF(0, 0, 0, 0);
                if (viewport != null) {
                    float aRate = videoPlayer.getVideoWidth() * 1.0f / viewport.width;
                    float bRate = videoPlayer.getVideoHeight() * 1.0f / viewport.height;
                    if (isFourThirdsPreview) {
                        dx = (a - viewport.x) * aRate;
                        dy = event.getY() * bRate;
                    } else {
                        dx = (a - viewport.x) * aRate;
                        dy = (b - viewport.y) * bRate;
                    }
                    // rectF covers the whole video in video pixels. Before any viewport is known
                    // it stays empty, so every touch-down is rejected.
                    rectF = new RectF(0, 0,
                            viewport.width * aRate,
                            viewport.height * bRate);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!rectF.contains(dx, dy)) {
                            return false;
                        }
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                    default:
                        break;
                }

                // Every consumed event position, including moves and the release, is passed to the
                // particle engine on the GL thread in video-pixel coordinates.
                if (viewport != null) {
                    final float ax = dx;
                    final float bx = dy;
                    videoPlayer.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            particleEditManager.particlesTouchEvent(ax, bx);
                        }
                    });
                }
                return true;
            }
        });

        videoPlayer.setOnViewportCalcCompleteListener(new BZBaseGLSurfaceView.OnViewportCalcCompleteListener() {
            @Override
            public void onViewportCalcCompleteListener(ViewPort viewport) {
                LogUtils.d(TAG, "onViewportCalcCompleteListener");
                // The viewport is cached for the touch mapping, and the particle surface is sized
                // to the video, not to the view.
                VideoParticleActivity.this.viewport = viewport;
                videoPlayer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        particleEditManager.particlesOnSurfaceChanged(
                                0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
                    }
                });
            }
        });
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        revertButton.setOnClickListener(this);


        videoPlayer.setOnCompletionListener(new MultiInputVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(boolean isCompletion) {
                // Reaching the end while recording closes the segment and pins the bar to the end;
                // the flag is stored in every case for the touch gate.
                if (isRecording && isCompletion) {
                    LogUtils.d(TAG, "Video onCompletion");
                    videoPlayer.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecording();
                            seekBar.setProgress(1.0f);
                        }
                    });
                }
                isPlaybackCompleted = isCompletion;
            }
        });

        seekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mVideoSeekBar onClick onDrawFrame mCurrProgress=" + currentProgress);
                // A tap on the bar seeks to the last progress it reported.
                seekVideo(currentProgress);
            }
        });
    }

    /**
     * Runs on the GL thread for every frame. The video texture is drawn into an offscreen buffer
     * at video size, particles render on top there, and the result is drawn into the on-screen
     * viewport.
     */
    private void drawFrame() {
        ViewPort viewport = videoPlayer.getDrawViewport();
        if (null == frameBuffer) {
            frameBuffer = new FrameBufferUtil(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
        }
        if (null == baseProgram) {
            baseProgram = new BaseProgram(false);
        }
        // After creation or onPause, the particle engine's surface is set up again at video size
        // before drawing.
        if (surfaceNeedsInit) {
            particleEditManager.particlesOnSurfaceCreated4CachePath();
            particleEditManager.particlesOnSurfaceChanged(
                    0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
            surfaceNeedsInit = false;
        }
        // drawInfo[0] is used as the frame timestamp in microseconds and drawInfo[1] as the video
        // texture id; fewer than two entries skips the frame.
        long[] drawInfo = videoPlayer.drawVideoFrame();
        if (null == drawInfo || drawInfo.length < 2) {
            LogUtils.e(TAG, "null == drawInfo || drawInfo.length < 2");
            return;
        }
        long timestampUs = drawInfo[0];

        // This clear happens before the offscreen buffer is bound, so it clears the on-screen
        // surface and fills the area outside the viewport.
        GLES20.glClearColor(0.07f, 0.07f, 0.07f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        frameBuffer.bindFrameBuffer();
        GLES20.glViewport(0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
        baseProgram.draw((int) drawInfo[1]);
        // While recording, particles advance at each non-negative timestamp. Seeking with the same
        // timestamp keeps previously recorded segments in step during plain playback and
        // scrubbing.
        if (isRecording && timestampUs >= 0) {
            particleEditManager.particlesOnDrawFrame(timestampUs);
        }
        if (timestampUs >= 0) {
            particleEditManager.particlesSeek(timestampUs, isRecording);
        }
        frameBuffer.unbindFrameBuffer();

        int textureId = frameBuffer.getFrameBufferTextureID();
        // GL's origin is bottom-left, so y = view height − viewport height places the picture
        // against the top edge.
        if (isFourThirdsPreview) { // align the viewport to the top of the view
            GLES20.glViewport(viewport.x, videoPlayer.getHeight() - viewport.height, viewport.width, viewport.height);
        } else {
            GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        }
        baseProgram.draw(textureId);
    }

    private void seekVideo(float currentProgress) {
        if (null == videoPlayer) return;
        videoPlayer.seek(currentProgress);
    }

    /**
     * The seek bar receives the same manager instance used for recording. The adapter keeps the
     * particleInfos reference, which is why loadParticles refills it instead of replacing it.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        ViewUtils.initButton(backButton);
        confirmButton = findViewById(R.id.iv_confirm);
        ViewUtils.initButton(confirmButton);

        playButton = findViewById(R.id.iv_play);
        revertButton = findViewById(R.id.iv_revert);
        revertButton.setVisibility(View.GONE);
        seekBar = (MultiVideoSeekBar) findViewById(R.id.sk_video);
        seekBar.setParticleEditManager(particleEditManager);
        videoPlayer = (MultiInputVideoPlayer) findViewById(R.id.particle_view);
        handImage = (ImageView) findViewById(R.id.img_motion_hand);

        bottomLayout = findViewById(R.id.ll_bottom);
        bottomLayout.setVisibility(View.INVISIBLE);
        tipMessageView = findViewById(R.id.particle_tip_msg);
        tipsLayout = findViewById(R.id.videoseek_tips);

        RecyclerView particleRecyclerView = (RecyclerView) findViewById(R.id.rv_particle_list);
        particleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        particleInfos = new ArrayList<>();
        particleAdapter = new ParticleListAdapter(getApplicationContext(), particleInfos);
        particleRecyclerView.setAdapter(particleAdapter);
        particleAdapter.setOnItemClickListener(particleItemClickListener);

        tipLayout = (RelativeLayout) findViewById(R.id.particle_tip);
        // The first-run tip hides the play button and stays until tapped.
        if (AppSettings.isOpenParticleVideoTip()) {
            tipLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideParticleTip();
                }
            });
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.recommend_sticker_alpha);
            tipLayout.startAnimation(animation);
        }
    }

    /**
     * The hint is matched to the seek bar's width. The hand then slides 75 dp and back, one second
     * each way, repeating indefinitely.
     */
    private void showSeekTips() {
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams)
                tipsLayout.getLayoutParams();
        ViewGroup.LayoutParams seekbarParams = seekBar.getLayoutParams();
        tipsParams.width = seekbarParams.width;
        tipsLayout.setLayoutParams(tipsParams);
        tipsLayout.setVisibility(View.VISIBLE);

        ObjectAnimator a = ObjectAnimator.ofFloat(
                handImage,
                "translationX",
                0.0f,
                DensityUtil.dp2px(this, 75.0f));
        a.setRepeatMode(ObjectAnimator.REVERSE);
        a.setRepeatCount(ObjectAnimator.INFINITE);
        a.setDuration(1000);
        a.start();
    }
}
