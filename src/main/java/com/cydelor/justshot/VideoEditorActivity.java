/*
 * Previews one or more recorded clips as a collage on a GL surface, draws particle effects over
 * them, lets the user pick a soundtrack, and exports and shares the result. bindSubViews reads the
 * launch extras and calls readIntentExtras, which sizes the player, picks the layout type from the
 * collage name, starts looping playback, installs the draw and viewport listeners and builds the
 * music list. Each preview frame passes through drawFrame, which renders the video texture and the
 * particles into an offscreen buffer and then draws that buffer into the viewport. Saving runs
 * onSaveClick, saveAndShare, startExport, exportVideo (a native save on its own thread that calls
 * back per frame to add particles and the watermark), shareAudioVideo, applyMusic and finally
 * shareVideo. The flags needsExport, modified, saving and saveHandle are shared along this chain,
 * and GL objects are released on the GL thread in onPause and rebuilt lazily on the next frame.
 */
package com.cydelor.justshot;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetor.collage.CollageVideoCoverView;
import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.BZColor;
import com.cydelor.bzmedia.bean.ParticleEditInfo;
import com.cydelor.render.ViewPort;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.recorder.ParticleEditManager;
import com.cydelor.bzmedia.utils.BZMultilInputVideoPathUtils;
import com.cydelor.bzmedia.widget.BZBaseGLSurfaceView;
import com.cydelor.bzmedia.widget.MultiInputVideoPlayer;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.justshot.manager.ShareStatistics;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.camera.VolumeKeyHandler;
import com.cydelor.justshot.edit.AudioEditor;
import com.cydelor.justshot.edit.MusicAdapter;
import com.cydelor.justshot.edit.MusicItem;
import com.cydelor.justshot.edit.MusicManager;
import com.cydelor.justshot.particle.VideoParticleActivity;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.share.ShareLayout;
import com.cydelor.justshot.ui.BaseEditorActivity;
import com.cydelor.justshot.view.BZDiaLogUtil;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.StickerEventUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import fx.camera.effects.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditorActivity extends BaseEditorActivity implements CollageVideoCoverView.OnCollageClickListener {

    /**
     * Tappable row that toggles the music panel; onClick sends its id to onMusicClick instead of
     * the base class.
     */
    private RelativeLayout musicLayout;
    private RecyclerView musicList = null;
    private ShareLayout shareLayout = null;
    /**
     * Name of the current music choice. "Original" makes onResume restore the clip's own volume,
     * and any other value mutes the video. It is copied into lastMusic when the music step starts
     * and is reported to analytics.
     */
    private String selectedMusic = "Original";
    private AssetManager assetManager = null;
    /**
     * Plays an asset soundtrack beside the looping video. It is rebuilt on every asset selection,
     * restarted whenever the video loops, and stopped and released in onDestroy.
     */
    private MediaPlayer musicPlayer;
    private MultiInputVideoPlayer videoPlayer;
    private ImageView musicIcon;
    private TextView musicText;
    /**
     * 0 is reported as "video" and any other value as "boomerang" in analytics and in the share
     * screen extra; the default 1 is overwritten by the "key_style" extra when present.
     */
    private int videoStyle = 1;

    /**
     * Taken from the "record_time" extra and used only as the duration value in share analytics.
     */
    private String recordTime = "";

    /**
     * Set when a collage is shown or the particle screen reports a change. While true,
     * saveAndShare runs a full re-export instead of only the music step on an existing file.
     */
    private boolean modified = false;
    /**
     * True once the current MediaPlayer has finished async preparation; the loop-completion
     * listener restarts music only when this is set, so an unprepared player is never seeked.
     */
    private boolean musicPrepared = false;
    /**
     * File handed to the share screen and share layout. It starts as filePath and is replaced by
     * the file produced by a successful applyMusic.
     */
    private String outputPath = null;
    /**
     * How the inputs are arranged on screen. readIntentExtras derives it from the collage name,
     * and its ordinal goes to the native save and to the particle screen.
     */
    private BZMedia.MultiInputVideoLayoutType layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_1_NORMAL;

    /**
     * Lookup lists from collage asset names to layout types, checked in order by readIntentExtras;
     * a name found in none of them leaves INPUTS_1_NORMAL.
     */
    private static final List<String> singleCircleCollages = Arrays.asList("collage/c_1_1");

    private static final List<String> twoVerticalCollages =
        Arrays.asList("collage/4_3_1_2", "collage/1_1_1_2", "collage/2_1_2_1");
    private static final List<String> twoHorizontalCollages =
        Arrays.asList("collage/4_3_2_1", "collage/1_1_2_1", "collage/1_2_1_2");
    private static final List<String> threeVerticalCollages = Arrays.asList("collage/3_1_3_1");
    private static final List<String> threeHorizontalCollages = Arrays.asList("collage/1_3_1_3");
    private static final List<String> fourCollages = Arrays.asList("collage/4_3_2_2", "collage/1_1_2_2");
    private static final List<String> nineCollages = Arrays.asList("collage/4_3_3_3", "collage/1_1_3_3");

    /**
     * Collage paths, compared with collage.getPath() rather than the raw name, that get the 4:3
     * preview height in readIntentExtras.
     */
    private List<String> fullFrameCollages =
        Arrays.asList("collage/4_3_3_3", "collage/4_3_2_2", "collage/4_3_1_2", "collage/1_1_1_2");

    /**
     * Blocks a second exportVideo while one is in flight; the transcode thread clears it only
     * after the native save has returned and the dialog is handled.
     */
    private boolean saving = false;

    /**
     * Native handle of the running save, 0 when there is none. The dialog's cancel and dismiss
     * listeners stop the save and zero it, and the transcode thread reads it afterwards: 0
     * discards the new file, non-zero keeps it.
     */
    private long saveHandle = 0;

    private CollageVideoCoverView collageCoverView = null;

    /**
     * When true, shareVideo only returns RESULT_OK to the caller instead of opening a share
     * screen.
     */
    private boolean fromCameraResult = false;
    /**
     * Whether the current edits still need writing out. A successful music step clears it so the
     * next save goes straight to shareVideo; a music change, a particle change or a failed music
     * step sets it again.
     */
    private boolean needsExport = true;

    private ConstraintLayout containerLayout = null;

    /**
     * Read from "key_retake_count" and sent with the collage share analytics event.
     */
    private int retakeCount = 0;
    /**
     * Read from "sticker_number" and reported only in the save analytics of style 0.
     */
    private int stickerNumber;
    /**
     * Built from the "key_collage" name. When present, the cover view shows it over the video, it
     * counts as a modification, and it enables the watermark pass during export.
     */
    private Collage collage = null;
    /**
     * Particle edits drawn over the preview. It is replaced by the manager the particle screen
     * returns, and exportVideo copies its items into a separate manager for the saved file.
     */
    private ParticleEditManager particleManager = new ParticleEditManager();
    /**
     * Stays -1 unless onCreate finds a usable sticker name; it is passed as a string to the share
     * layout.
     */
    private int stickerResId = -1;

    /**
     * Modal dialog shown while exporting. Cancelling or dismissing it stops the native save, which
     * also makes the transcode thread discard the partial file.
     */
    private Dialog exportDialog;
    private LoadingDialog loadingDialog;

    /**
     * Chooses the camera_save_status value that trackSave reports.
     */
    private int shareStatus = MODE_PHOTO;

    /**
     * Set for the full-frame 4:3 layout on screens with a normal aspect. drawFrame then anchors
     * the viewport to the far edge of the surface, and the cover view uses a top offset of 0.
     */
    private boolean bottomAligned = false;
    private List<MusicItem> musicItems = null;
    private ObjectAnimator musicShowAnimator;
    private ObjectAnimator musicHideAnimator;
    private ObjectAnimator shareShowAnimator;
    private ObjectAnimator shareHideAnimator;
    /**
     * Music position captured by pauseVideo; onResume seeks back to it and then resets it to 0.
     */
    private int musicSeekPosition = 0;
    /**
     * Set whenever the preview is paused by pauseVideo or by an export, so that onResume restarts
     * playback and restores the volume.
     */
    private boolean resumeVideo = false;
    /**
     * Preview GL state used only on the GL thread by drawFrame. Objects are created lazily and
     * freed by releaseGl, and glReset true makes the next frame redo the particle surface setup.
     */
    private BaseProgram baseProgram;
    private boolean glReset = true;
    private FrameBufferUtil frameBuffer;

    /**
     * Whether the export's own particle manager has had its surface setup; it is cleared at the
     * start of each export and set on the first exported frame.
     */
    private boolean particleInited;
    private MusicAdapter musicAdapter = null;
    /**
     * Music name at the moment the last music step began; selecting that same name again clears
     * needsExport instead of forcing a new save.
     */
    private String lastMusic = "";
    /**
     * View holders and pending scroll used by scrollMusicTo and scrollMusicBy.
     */
    private RecyclerView.ViewHolder firstVisibleHolder;
    private RecyclerView.ViewHolder lastVisibleHolder;
    private Runnable scrollRunnable;

    /**
     * Shown after a successful music step. Both a tap and the end of its animation call
     * shareVideo, so sharing follows the save without another tap.
     */
    LottieAnimationView saveSuccessAnimation;

    /**
     * Created only when the intent carries "volume_take"; key events are offered to it before the
     * default handling.
     */
    private VolumeKeyHandler volumeKeyHandler;

    @Override
    public String getLogTag() {
        return "VideoEditorActivity";
    }

    /**
     * Left empty: the player's height and margin are set in readIntentExtras instead.
     */
    @Override
    protected void adjustPreviewLayout(int previwViewHeight) {
    }

    /**
     * Slides the music list down by its own height over 500 ms, then hides it and shows the bottom
     * bar again. It returns early when the list is not visible or a hide is already running, so
     * the repeated touch handlers that call it do not restart the animation.
     */
    private void hideMusicPanel() {
        if (musicList == null || musicList.getVisibility() != View.VISIBLE) {
            return;
        }

        if (musicHideAnimator != null && musicHideAnimator.isRunning()) return;


        // The height is read at hide time, and the move from 0 to that height puts the list
        // entirely below its resting place: a 200 px list ends 200 px lower.
        final int panelHeight = musicList.getHeight();
        musicHideAnimator = ObjectAnimator.ofFloat(musicList, "translationY", 0, panelHeight);
        musicHideAnimator.setDuration(500);
        musicHideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the list laid out, so showMusicPanel can read a
                // real height next time.
                musicList.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        musicHideAnimator.start();
    }

    /**
     * Reverses showSharePanel: animates the share layout from its raised offset back to 0 over 500
     * ms, then hides it, restores the bottom bar and re-enables the buttons. It skips when the
     * layout is absent, hidden or already hiding.
     */
    private void hideSharePanel() {
        if (shareLayout == null || shareLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (shareHideAnimator != null && shareHideAnimator.isRunning()) return;

        final int panelHeight = shareLayout.getHeight();
        // The raised offset is the panel height less 2 px, so a 300 px panel starts at -298 and
        // returns to 0.
        shareHideAnimator = ObjectAnimator.ofFloat(shareLayout, "translationY", -(panelHeight - 2), 0);
        shareHideAnimator.setDuration(500);
        shareHideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shareLayout.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                setButtonsEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        shareHideAnimator.start();
    }

    /**
     * Reports false while the activity is finishing, so dismissProgressDialog does not touch a
     * window that is going away.
     */
    private boolean isLoadingShowing() {
        return !this.isFinishing() && (this.loadingDialog != null && this.loadingDialog.isShowing());
    }

    /**
     * Must run on the GL thread, because it frees GL programs, the framebuffer and particle GL
     * state; onPause posts it there. Setting glReset makes the next drawFrame rebuild all of them
     * and redo the particle surface setup.
     */
    private void releaseGl() {
        if (baseProgram != null) {
            baseProgram.release();
            baseProgram = null;
        }

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        if (particleManager != null) {
            particleManager.particlesOnRelease();
        }
        glReset = true;
    }

    /**
     * Posts to the UI thread because applyMusic can be reached from the transcode thread through
     * shareAudioVideo.
     */
    public void showLoadingSafely() {
        this.runOnUiThread(() -> showLoading());
    }

    private void showLoading() {
        showProgressDialog();
    }

    /**
     * Runs on the GL thread for every preview frame, in two passes: the decoded video texture and
     * the particles at the frame's timestamp go into an offscreen buffer of video size, then that
     * buffer's texture is drawn into the on-screen viewport.
     */
    private void drawFrame() {
        ViewPort viewPort = videoPlayer.getDrawViewport();

        // The buffer is sized to the video, not the view, and is created once per GL lifetime
        // (until releaseGl).
        if (frameBuffer == null) {
            frameBuffer = new FrameBufferUtil(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
        }

        if (baseProgram == null) {
            baseProgram = new BaseProgram(false);
        }

        // Particle surface setup runs only after a release; glReset stays true while
        // particleManager is null, so the setup is retried on later frames.
        if (glReset) {
            if(particleManager != null){
                particleManager.particlesOnSurfaceCreated4CachePath();
                particleManager.particlesOnSurfaceChanged(0,0,videoPlayer.getVideoWidth(),videoPlayer.getVideoHeight());
                glReset = false;
            }
        }

        // drawInfo[0] is the presentation time used to seek the particles and drawInfo[1] the
        // video texture id; a result with fewer than two entries skips the frame and leaves the
        // screen as it was.
        long[] drawInfo = videoPlayer.drawVideoFrame();
        if (null == drawInfo || drawInfo.length < 2) {
            LogUtils.e("VideoEditorActivity", "null == drawInfo || drawInfo.length < 2");
            return;
        }
        long currentPts = drawInfo[0];
        // This clear applies to whatever target is bound before the offscreen buffer is bound on
        // the next lines.
        GLES20.glClearColor(0.07f, 0.07f, 0.07f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        frameBuffer.bindFrameBuffer();
        GLES20.glViewport(0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
        baseProgram.draw((int) drawInfo[1]);

        // A negative timestamp skips the particle pass, so that frame carries only the video.
        if (currentPts >= 0 && particleManager != null) {
            particleManager.particlesSeek(currentPts, false);
        }

        // Unbinding returns drawing to the surface before the composited texture is drawn into the
        // viewport.
        frameBuffer.unbindFrameBuffer();
        int mTextureId = frameBuffer.getFrameBufferTextureID();

        // In bottomAligned mode y becomes player height minus viewport height, e.g. 1440 - 1080 =
        // 360, so the image spans 360 to 1440 in GL's bottom-up coordinates and touches the
        // surface edge; otherwise the player's own viewport offset is used.
        if (bottomAligned) {
            GLES20.glViewport(viewPort.x, videoPlayer.getHeight() - viewPort.height, viewPort.width, viewPort.height);
        } else {
            GLES20.glViewport(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
        }
        baseProgram.draw(mTextureId);
    }

    /**
     * Only acts when the player is visible. It sets resumeVideo and saves the music position, so
     * onResume can continue both from where they stopped.
     */
    private void pauseVideo() {
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.pause();
            resumeVideo = true;
            if (musicPlayer != null) {
                musicPlayer.pause();
                musicSeekPosition = musicPlayer.getCurrentPosition();
            }
        }
    }

    /**
     * Collects whichever of the read and write storage permissions are missing, asks for them
     * under request code 1100 and returns false so the caller stops. It returns true only when
     * both are already granted; the read permission is checked only from API 16.
     */
    private boolean checkStoragePermission() {
        List<String> permissionList = new ArrayList<>();
        boolean problem = false;
        if (Build.VERSION.SDK_INT >= 16) {
            if (!PermissionUtil.hasPermission(VideoEditorActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                problem = true;
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (!PermissionUtil.hasPermission(VideoEditorActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            problem = true;
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String[] permissionsToRequest = new String[permissionList.size()];
        permissionList.toArray(permissionsToRequest);

        if (problem) {
            PermissionUtil.requestPermissions(
                    VideoEditorActivity.this, permissionsToRequest,
                    1100);
            return false;
        }
        return true;
    }

    /**
     * With write permission, runs the music step on the given file when needsExport is set,
     * recording the chosen music in lastMusic, and always logs the share analytics. Without the
     * permission it asks for it instead. releaseOnFinish stays false until applyMusic's callback
     * sets it back.
     */
    private void shareAudioVideo(String path) {
        boolean writable = PermissionUtil.hasPermission(VideoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writable) {
            if (needsExport) {
                releaseOnFinish = false;
                lastMusic = selectedMusic;
                applyMusic(path);
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("sticker_name", stickerName);
            map.put("resolution", resolution);
            map.put("final_filter_name", filterName);
            map.put("skin_number", "" + skinLevel);
            map.put("beauty_number", "" + beautyLevel);
            map.put("music_choice", selectedMusic);
            map.put("duration", recordTime);
            Analytics.onEventWithMap(getApplicationContext(), "edit_shareVideo_click", map);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Picks one of three paths: share directly when nothing needs exporting, run a full export
     * when the video was modified, or run only the music step on the latest export (savedPath) or,
     * if there is none, on the raw recording.
     */
    private synchronized void saveAndShare() {
        if (!needsExport) {
            shareVideo();
        } else {
            if (modified) {
                setButtonsEnabled(true);
                startExport(collagePaths);
            } else {
                if (TextUtils.isEmpty(savedPath)) {
                    shareAudioVideo(filePath);
                } else {
                    shareAudioVideo(savedPath);
                }
            }
        }
    }

    /**
     * Shows the shared loading dialog unless the activity is finishing or the dialog was never
     * created in onCreate.
     */
    private void showProgressDialog() {
        if (!this.isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Posted so the list has been measured before its height is read; it slides up from its height
     * to 0 over 500 ms while the bottom bar is hidden. It returns early when a show is already
     * running.
     */
    private void showMusicPanel() {
        if (musicShowAnimator != null && musicShowAnimator.isRunning()) return;

        musicList.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.setVisibility(View.INVISIBLE);
                int panelHeight = musicList.getHeight();
                musicShowAnimator = ObjectAnimator.ofFloat(musicList, "translationY", panelHeight, 0);
                musicShowAnimator.setDuration(500);
                musicShowAnimator.start();
                musicList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The layout is made visible before its height is read, then it moves up by that height less 2
     * px over 500 ms; hideSharePanel runs the same offsets in reverse.
     */
    private void showSharePanel() {
        if (shareShowAnimator != null && shareShowAnimator.isRunning()) return;

        shareLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                int panelHeight = shareLayout.getHeight();
                shareShowAnimator = ObjectAnimator.ofFloat(shareLayout, "translationY", 0, -(panelHeight - 2));
                shareShowAnimator.setDuration(500);
                shareShowAnimator.start();
            }
        });
    }

    /**
     * Counts the share and fires the save event, then picks a destination: the in-place share
     * panel after a network check when fromAprilCamera is set, a plain RESULT_OK back to the
     * caller when fromCameraResult is set, otherwise ShareActivity with outputPath as both an
     * extra and the intent data.
     */
    private void shareVideo() {
        ShareStatistics.getInstance().addCount(getApplicationContext(), "share_video_num");
        StickerEventUtils.onSaveEvent(this);
        if (fromAprilCamera) {
            shareWithNetworkCheck();
        } else if (fromCameraResult) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            intent.putExtra("share_file_path", outputPath);
            intent.putExtra("key_from_activity",
                    (videoStyle == 0 ? "video" : "boomerang"));
            intent.setData(Uri.fromFile(new File(outputPath)));
            // Request code 2 is returned early in onActivityResult, so coming back from the share
            // screen changes nothing here.
            startActivityForResult(intent, 2);
            Analytics.onEventWithParam(getApplicationContext(), "collage_video_retake_count",
                    "retake_count", "" + retakeCount);
        }
    }

    @Override
    protected void exitEditor() {
        onBackPressed();
    }

    /**
     * editController is the music processor that applyMusic and the music selection listener use.
     */
    @Override
    protected void initData() {
        editController = new MusicManager();
    }

    /**
     * Opens the particle editor under request code 1 with the clip paths, the layout ordinal, the
     * preview ratio values and the current particle manager; onActivityResult merges what it
     * returns.
     */
    @Override
    protected void onEffectClick() {
        trackClick("effects");
        Intent intent = new Intent(VideoEditorActivity.this, VideoParticleActivity.class);
        intent.putExtra("video_path_particle", collagePaths);
        intent.putExtra("video_layout_type", layoutType.ordinal());
        intent.putExtra("preview_ratio", previewRatio);
        intent.putExtra("preview_ratio_flag", previewRatioFlag);
        if (particleManager != null) {
            intent.putExtra("particle_edit_manager", particleManager);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onStoragePermissionGranted() {
        saveAndShare();
    }

    /**
     * Pauses the preview and records the music position first. With fromAprilCamera it goes
     * straight to shareVideo and skips export; otherwise saveAndShare decides what needs writing.
     */
    @Override
    protected void onSaveClick() {
        pauseVideo();
        trackSave();
        if (fromAprilCamera) {
            shareVideo();
        } else {
            saveAndShare();
        }
    }

    /**
     * Runs from the player's GL event queue but does the heavy work on a new max-priority thread.
     * The saving flag rejects overlapping calls, and a null particleManager refuses to export at
     * all.
     */
    private void exportVideo(final String[] collagePaths) {
        if (saving || particleManager == null) {
            LogUtils.d("VideoEditorActivity", "iSSaveMultiInputVideoing return");
            return;
        }
        saving = true;
        videoPlayer.pause();
        resumeVideo = true;

        Thread transcodeThread = new Thread(new Runnable() {
            public void run() {
                particleInited = false;
                BZColor bgColor = new BZColor(1.0f, 1.0f, 1.0f, 1.0f);
                // The export manager shares the preview's native path handle but holds fresh
                // ParticleEditInfo items that carry only each bean, so the saved file replays the
                // same particles without touching the preview's per-item state.
                ParticleEditManager clipParticleManager = new ParticleEditManager(particleManager.getPathManagerNativeHandle());
                List<ParticleEditInfo> editInfoList = particleManager.getParticleEditInfoItemList();
                List<ParticleEditInfo> clipList = clipParticleManager.getParticleEditInfoItemList();
                for (ParticleEditInfo editInfo : editInfoList) {
                    ParticleEditInfo particleTmp = new ParticleEditInfo();
                    particleTmp.setParticleBean(editInfo.getParticleBean());
                    clipList.add(particleTmp);
                }

                // Writes to a new temp file in the app's files directory, which is then either
                // deleted or becomes savedPath once the save returns.
                String dest = createTempPath();
                // The handle is kept in a field so the dialog listeners can stop this save from
                // the UI thread.
                saveHandle = BZMedia.initSaveMultiInputVideo();
                BZMedia.startSaveMultiInputVideo(saveHandle, collagePaths, dest,
                        layoutType.ordinal(), bgColor, new BZMedia.OnMultiInputVideoSaveListener() {
                            private BaseProgram program;
                            private FrameBufferUtil buffer;
                            private BaseProgram watermarkProgram;
                            private int watermarkTexture = 0;

                            // Frees everything onTextureCallBack created in the save's own GL
                            // context, plus the export particle manager's GL state, before that
                            // context goes away.
                            @Override
                            public void onGLContextWillDestroy() {
                                LogUtils.d("VideoEditorActivity", "onGLContextWillDestroy");
                                if (program != null) {
                                    program.release();
                                    program = null;
                                }

                                if (buffer != null) {
                                    buffer.release();
                                    buffer = null;
                                }

                                if (watermarkProgram != null) {
                                    watermarkProgram.release();
                                    watermarkProgram = null;
                                }

                                // The watermark texture is deleted only when the id is still a
                                // live texture in this context, then zeroed so nothing deletes it
                                // twice.
                                if (watermarkTexture > 0 && GLES20.glIsTexture(watermarkTexture)) {
                                    GLES10.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
                                    watermarkTexture = 0;
                                }

                                clipParticleManager.particlesOnRelease();
                            }

                            @Override
                            public int onTextureCallBack(int texture, int width, int height, long timbase, long position) {
                                if (buffer == null) {
                                    buffer = new FrameBufferUtil(width, height);
                                }

                                if (program == null) {
                                    program = new BaseProgram(false);
                                }

                                if (watermarkProgram == null) {
                                    watermarkProgram = new BaseProgram(true);
                                }

                                // The particle surface is set up once per export, sized to the
                                // preview player's video size rather than the callback's width and
                                // height.
                                if(!particleInited){
                                    clipParticleManager.particlesOnSurfaceCreated4CachePath();
                                    particleInited = true;
                                    clipParticleManager.particlesOnSurfaceChanged(0,0,videoPlayer.getVideoWidth(),videoPlayer.getVideoHeight());
                                }

                                // The watermark bitmap is decoded and uploaded once per export,
                                // then reused for every frame.
                                if (watermarkTexture <= 0) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_water_mark);
                                    watermarkTexture = BZOpenGlUtils.loadTexture(bitmap);
                                }

                                buffer.bindFrameBuffer();
                                GLES20.glClearColor(0.07f, 0.07f, 0.07f, 0.0f);
                                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                                GLES20.glEnable(GLES20.GL_BLEND);

                                GLES20.glViewport(0, 0, width, height);
                                program.draw(texture);

                                clipParticleManager.particlesSeek(position, false);

                                // The rect comes from the cover view in frame pixels with a
                                // top-left origin, and GL's viewport counts y from the bottom: for
                                // height 1280 and a rect from 1100 to 1200, y = 80 and the
                                // viewport height is 100. A null rect leaves the full-frame
                                // viewport.
                                RectF rect = collageCoverView.getWatermarkRect(width, height);
                                if (rect != null) {
                                    GLES20.glViewport((int) rect.left, (int) (height - rect.bottom),
                                            (int) rect.width(), (int) rect.height());
                                }

                                // The watermark is drawn only when the setting is on and a collage
                                // is present.
                                if (AppSettings.isWatermarkEnabled()) {
                                    if (collage != null) {
                                        watermarkProgram.draw(watermarkTexture);
                                    }
                                }

                                GLES20.glDisable(GLES20.GL_BLEND);
                                buffer.unbindFrameBuffer();
                                return buffer.getFrameBufferTextureID();
                            }

                        });

                // Runs once startSaveMultiInputVideo has returned. If the export dialog was
                // cancelled, the partial dest is deleted. Otherwise the previous export file is
                // deleted and dest becomes savedPath, which is then passed on to the music step.
                if (saveHandle == 0) {
                    FileDeleteUtils.deleteFile(dest);
                } else {
                    FileDeleteUtils.deleteFile(savedPath);
                    savedPath = dest;
                    shareAudioVideo(savedPath);
                }

                // Dismissing also runs the dismiss listener, which stops the native save and
                // zeroes saveHandle if it is still non-zero.
                if (exportDialog != null && exportDialog.isShowing()) {
                    exportDialog.dismiss();
                }
                exportDialog = null;
                saving = false;
            }
        });
        transcodeThread.setName("transCodeThread");
        transcodeThread.setPriority(Thread.MAX_PRIORITY);
        transcodeThread.start();
    }

    /**
     * Checks before exporting: a null clip list does nothing, less than 100 MB free (104,857,600
     * bytes) shows a storage tip, and missing storage permission triggers a request. Only then is
     * the dialog shown and exportVideo queued on the player's GL thread.
     */
    private void startExport(final String[] collagePaths) {
        if (collagePaths == null) {
            return;
        }

        long sdAvailableSize = getFreeStorage();
        LogUtils.d("VideoEditorActivity", "sdAvailableSize=" + sdAvailableSize / 1024 / 1024 + "M");
        if (sdAvailableSize < 100 * 1024 * 1024) {
            BZDiaLogUtil.showTip(VideoEditorActivity.this,
                    getResources().getString(R.string.init_storage_tip), null);
            return;
        }

        if (!checkStoragePermission()) {
            return;
        }

        if (exportDialog == null) {
            exportDialog = new Dialog(VideoEditorActivity.this, R.style.Theme_dialog);
            exportDialog.setContentView(R.layout.dialog_fx_loading);
        }

        // Touches outside the dialog are ignored, but a back press cancels it; both cancel and
        // dismiss stop the save and zero saveHandle, which makes the transcode thread delete the
        // partial file.
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (saveHandle != 0) {
                    BZMedia.stopSaveMultiInputVideo(saveHandle);
                    saveHandle = 0;
                }
            }
        });

        exportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (saveHandle != 0) {
                    BZMedia.stopSaveMultiInputVideo(saveHandle);
                    saveHandle = 0;
                }
            }
        });

        if (!exportDialog.isShowing()) {
            exportDialog.show();
        }

        // Queued onto the player's GL event queue, so exportVideo and its saving check run there
        // rather than on the UI thread.
        videoPlayer.queueEvent(new Runnable() {
            @Override
            public void run() {
                exportVideo(collagePaths);
            }
        });
    }

    /**
     * Builds a name of the form temp_<current millis>.mp4 under the app's files directory.
     */
    private String createTempPath() {
        Context context = getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + File.separator + "temp_"
                + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Request code 2 (share screen) is ignored. Code 1 with RESULT_OK either forwards a "toback"
     * result aimed at another class and finishes, or merges a particle change and adopts the
     * returned manager. Other results that are not RESULT_OK go to the base class unless the code
     * is 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                if (data.hasExtra("toback")) {
                    String toback = this.getClass().getCanonicalName();
                    if (!toback.equals(data.getStringExtra("toback"))) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else if (data.hasExtra("video_particle_modify")) {
                    boolean modify = data.getBooleanExtra("video_particle_modify", false);
                    LogUtils.info("VideoEditorActivity", "粒子效果有变化");
                    // OR-ing keeps an earlier modification from being cleared by a later unchanged
                    // visit to the particle screen.
                    modified |= modify;
                    if (modified) {
                        needsExport = true;
                        saveIcon.setVisibility(View.VISIBLE);
                        saveSuccessAnimation.setVisibility(View.GONE);
                    }

                    // The returned manager replaces the preview's one. Its setup for the preview
                    // happens through glReset, which the GL release in onPause set while the
                    // particle screen was in front.
                    ParticleEditManager handle = data.getParcelableExtra("particle_edit_manager");
                    if (handle != null) {
                        List<ParticleEditInfo> list = handle.getParticleEditInfoItemList();
                        if (list != null && !list.isEmpty()) {
                            for (ParticleEditInfo particleEditInfo : list) {
                                // Each returned item's engine handle is cleared to 0 before the
                                // manager is adopted.
                                particleEditInfo.setEngineHandel(0);
                            }
                        }
                        particleManager = handle;
                    }
                }
            }
        } else if (requestCode != 3) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Output of the latest finished export. The next successful export deletes it and takes its
     * place, and while it is empty saveAndShare sends the raw recording to the music step instead.
     */
    private String savedPath;

    /**
     * Without a connection it shows an error and re-enables the buttons; otherwise it fills and
     * raises the in-place share panel.
     */
    private void shareWithNetworkCheck() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(getApplicationContext(), R.string.common_network_error);
            setButtonsEnabled(true);
            return;
        }

        setupShareLayout();
    }

    /**
     * Besides reading the collage and retake extras, it wires the music and save views, sizes and
     * positions the player from the screen aspect and collage type, picks the layout type, starts
     * looping playback with its listeners, and builds the music list. It stops early, leaving the
     * player unset, when there are no clip paths or the checked paths come back empty.
     */
    private void readIntentExtras() {
        musicLayout = (RelativeLayout) findViewById(R.id.rl_video_edit_music);
        setTouchListenerWithAnim(musicLayout);
        musicLayout.setOnClickListener(this);
        musicIcon = (ImageView) findViewById(R.id.iv_video_edit_music);
        musicText = (TextView) findViewById(R.id.tv_music);
        videoPlayer = (MultiInputVideoPlayer) findViewById(R.id.vv_show);
        // On API level Q exactly, the player is switched to software decoding.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            videoPlayer.setUserSoftDecode(true);
        }

        saveSuccessAnimation = findViewById(R.id.lav_save_success_animation);
        saveSuccessAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        saveSuccessAnimation.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shareVideo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The share panel exists only in the fromAprilCamera flow; elsewhere shareLayout stays
        // null and setupShareLayout does nothing.
        if (fromAprilCamera) {
            shareLayout = (ShareLayout) findViewById(R.id.share_layout);
        }


        Intent intent = getIntent();
        String collageName = intent.getStringExtra("key_collage");

        retakeCount = intent.getIntExtra("key_retake_count", 0);

        if (collagePaths == null || collagePaths.length <= 0) {
            return;
        }

        // The size of the first clip stands for all inputs; a width of 0, which also covers a
        // failed probe, shows an invalid-file toast and closes the editor.
        int mVideoWidth = getVideoWidth(collagePaths[0]);
        int mVideoHeight = getVideoHeight(collagePaths[0]);
        if (mVideoWidth <= 0) {
            ToastUtil.showToast(getApplicationContext(), R.string.invalid_file);
            finish();
            return;
        }

        if (!TextUtils.isEmpty(collageName)) {
            collage = new Collage(getApplicationContext(), collageName);
        }

        int margin;
        int height;

        int maxScreenHeightScale = 2;
        int WidthHight;
        // WidthHight is 0 when neither height/width nor width/height reaches 2, and 1 for
        // elongated screens: 1920 x 1080 gives 0, and 2340 x 1080 gives 1.
        if (mConfig.screenHeight / mConfig.screenWidth < maxScreenHeightScale
            && mConfig.screenWidth / mConfig.screenHeight < maxScreenHeightScale) {
            WidthHight = 0;
        } else {
            WidthHight = 1;
        }

        // && binds tighter than ||, so this branch is taken for a full-frame collage or for flag
        // 1639. The height is 4:3 of the screen width (1080 gives 1440); normal screens get no
        // margin and bottom alignment, elongated ones a top margin of content height minus 160 dp
        // minus that height.
        if (collage != null && fullFrameCollages.contains(collage.getPath())
            || previewRatioFlag == 1639
        ) {
            if (WidthHight == 0) {
                height = (int) (SnapConfig.getInstance().screenWidth * 1.0 / 3
                    * 4.0);
                bottomAligned = true;
                margin = 0;

            } else {
                height = (int) (SnapConfig.getInstance().screenWidth * 1.0 / 3
                    * 4.0);
                margin = (int) (SnapConfig.getInstance().contentHeight
                    - DensityUtil.dp2px(VideoEditorActivity.this, 160.0F) - height);
            }
        } else {
            // Reached with no collage (or a full-frame one) and any flag except 1638: the player
            // fills the whole content height with no margin.
            if ((collage == null || fullFrameCollages.contains(collage.getPath()))
                && previewRatioFlag != 1638) {
                videoPlayer.setFitFullView(true);
                height = (int) SnapConfig.getInstance().contentHeight;
                margin = 0;
            } else {
                // Square preview as wide as the screen. On normal screens the margin is half of
                // what is left after the square and 160 dp, and a result under 60 dp is dropped to
                // 0.
                if (WidthHight == 0) {
                    height = (int) (SnapConfig.getInstance().screenWidth * 1.0);
                    margin = (int) (screenWidth - height
                        - DensityUtil
                        .dp2px(VideoEditorActivity.this, 160.0F));
                    margin = margin / 2;

                    if (margin < DensityUtil.dp2px(VideoEditorActivity.this, 60.0F)) {
                        margin = 0;
                    }
                } else {
                    // On elongated screens the margin is content height minus 160 dp minus the
                    // square: 2200 - 480 - 1080 = 640 px at a density of 3.
                    height = (int) (SnapConfig.getInstance().screenWidth * 1.0);
                    margin = (int) (SnapConfig.getInstance().contentHeight
                        - DensityUtil.dp2px(VideoEditorActivity.this, 160.0F) - height);
                }

            }
        }

        ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        layoutParams.height = height;
        videoPlayer.setLayoutParams(layoutParams);

        // The circle collage gets no cell selection and no click listener; every other name
        // selects the first cell and makes cell taps go to onCollageClick.
        if (singleCircleCollages.contains(collageName)) {
            layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_1_CIRCLE;
            collageCoverView.setSelect(-1);
        } else {
            collageCoverView.setOnCollageClickListener(this);
            collageCoverView.setSelect(0);

            if (twoVerticalCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_2_V;
            } else if (twoHorizontalCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_2_H;
            } else if (threeVerticalCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_3_V;
            } else if (threeHorizontalCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_3_H;
            } else if (fourCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_4;
            } else if (nineCollages.contains(collageName)) {
                layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_9;
            }
        }

        // Set data source to GLSurfaceView.
        String[] finalPaths = BZMultilInputVideoPathUtils.checkVideoPath(collagePaths, layoutType);
        // checkVideoPath fits the clip list to the layout type; a null or empty result stops here,
        // leaving the player without sources and the music list unbuilt.
        if (finalPaths == null || finalPaths.length <= 0) {
            return;
        }
        videoPlayer.setDataSources(finalPaths, layoutType);
        videoPlayer.setPlayLoop(true);
        // On every loop the soundtrack is restarted from 0 so it stays in step with the video;
        // this happens only once the player has been prepared.
        videoPlayer.setOnCompletionListener(new MultiInputVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(boolean looping) {
                try {
                    if (looping && musicPlayer != null && musicPrepared) {
                        musicPlayer.seekTo(0);
                        musicPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Once the player knows where the image is drawn, the cover view is laid over it and the
        // particle manager is told the video size on the GL thread.
        videoPlayer
            .setOnViewportCalcCompleteListener(new BZBaseGLSurfaceView.OnViewportCalcCompleteListener() {
                @Override
                public void onViewportCalcCompleteListener(final ViewPort viewPort) {

                    final int startX = viewPort.x;
                    // In bottomAligned mode the cover starts at the player's top (offset 0),
                    // matching the viewport drawFrame uses in that mode.
                    final int startY =
                        bottomAligned ? 0 : viewPort.y;

                    if (collage != null) {
                        if (AppSettings.isWatermarkEnabled()) {
                            Watermark watermark = new Watermark.Builder(R.drawable.ic_water_mark, R.drawable.ic_water_mark).build();
                            collageCoverView.setWatermark(watermark);
                        }
                        collageCoverView.setCollage(collage, mVideoWidth, mVideoHeight);
                        // Showing a collage counts as an edit, so the first save runs a full
                        // export.
                        modified = true;
                        collageCoverView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.MarginLayoutParams params =
                                    (ConstraintLayout.LayoutParams) collageCoverView.getLayoutParams();
                                ViewGroup.MarginLayoutParams greenDaoParams =
                                    (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                                // The cover gets the player's margins plus the viewport offset;
                                // startX is added on both sides, so an image inset by 40 px gets
                                // 40 px extra left and right.
                                params
                                    .setMargins(greenDaoParams.leftMargin + startX,
                                        greenDaoParams.topMargin + startY,
                                        greenDaoParams.rightMargin + startX,
                                        greenDaoParams.bottomMargin);
                                params.height = viewPort.height;

                                collageCoverView.setLayoutParams(params);
                                collageCoverView.setDisplaySize(viewPort.width, viewPort.height);
                                collageCoverView.invalidate();
                                collageCoverView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    videoPlayer.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            particleManager.particlesOnSurfaceChanged(0,0,videoPlayer.getVideoWidth(),videoPlayer.getVideoHeight());
                        }
                    });
                }
            });

        // Each drawn frame requests the next render, keeping the preview drawing continuously
        // rather than only on demand.
        videoPlayer.setOnDrawFrameListener(new BZBaseGLSurfaceView.OnDrawFrameListener() {
            @Override
            public void onDrawFrame(int width) {
                drawFrame();
                if (videoPlayer != null) {
                    videoPlayer.requestRender();
                }
            }
        });

        videoPlayer.start();

        musicList = (RecyclerView) findViewById(R.id.rv_music_list);
        musicList.setLayoutManager(new LinearLayoutManager(
            getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        musicAdapter = new MusicAdapter(getApplicationContext());
        musicList.setAdapter(musicAdapter);
        // Handles a music tap: logs it, records the selection, decides whether a new save is
        // needed, and switches audio between the clip's own sound, silence and a bundled track.
        musicAdapter.setListener(new MusicAdapter.MusicSelectListener() {
            @Override
            public void onMusicSelected(String musicName, String musicFolder, int pos) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("music_choice", musicName);
                Analytics.onEventWithMap(getApplicationContext(), "edit_music_detail_click", map);
                editController.setTitle(musicFolder);
                scrollMusicTo(pos);
                selectedMusic = musicName;
                // Reselecting the music used by the last music step clears needsExport, so the
                // next save shares the earlier output without re-encoding.
                if (!musicName.equals(lastMusic)) {
                    needsExport = true;
                    saveIcon.setVisibility(View.VISIBLE);
                    saveSuccessAnimation.setVisibility(View.GONE);
                } else {
                    needsExport = false;
                }

                // Folder values starting with "/" leave playback untouched; the items built by
                // initMusicList use "Mute", "Original" or asset paths of the form
                // music/<name>/music.m4a.
                if (!musicFolder.startsWith("/")) {
                    try {
                        if (TextUtils.isEmpty(musicFolder)) {
                            return;
                        }

                        if ("Original".equals(musicFolder)) {
                            if (videoPlayer != null) {
                                videoPlayer.setVolume(1);
                            }
                            if (musicPlayer != null) {
                                musicPlayer.setVolume(0, 0);
                            }
                        } else if ("Mute".equals(musicFolder)) {
                            if (videoPlayer != null) {
                                videoPlayer.setVolume(0);
                            }
                            if (musicPlayer != null) {
                                musicPlayer.setVolume(0, 0);
                            }
                        } else {
                            // An asset track replaces any previous player. prepareAsync returns at
                            // once, and onPrepared restarts the video from 0 muted and starts the
                            // music, so both begin together.
                            if (musicPlayer != null) {
                                musicPlayer.stop();
                                musicPlayer.release();
                                musicPlayer = null;
                            }

                            musicPrepared = false;
                            musicPlayer = new MediaPlayer();
                            musicPlayer.setLooping(true);
                            if (assetManager == null) {
                                assetManager = getAssets();
                            }
                            AssetFileDescriptor descriptor = assetManager.openFd(musicFolder);
                            musicPlayer.setDataSource(descriptor.getFileDescriptor(),
                                descriptor.getStartOffset(),
                                descriptor.getLength());
                            descriptor.close();
                            musicPlayer.setVolume(1, 1);
                            musicPlayer.prepareAsync();
                            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    musicPrepared = true;
                                    if (videoPlayer != null) {
                                        videoPlayer.seek(0);
                                        videoPlayer.setVolume(0F);
                                        videoPlayer.start();
                                    }
                                    if (musicPlayer != null) {
                                        musicPlayer.start();
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        initMusicList();

        if (editController != null) {
            editController.setPath(filePath);
        }

        outputPath = filePath;
    }

    /**
     * Builds the list shown in the music panel: Mute, Original, then one entry per name in
     * R.array.music_list. The name "rock" gives the icon music/rock/thumb.png and the track
     * music/rock/music.m4a. Nothing reaches the adapter when that array is empty.
     */
    private void initMusicList() {
        musicItems = new ArrayList<>();

        MusicItem defaultItem = new MusicItem("Mute", "Mute", "Mute");
        musicItems.add(defaultItem);

        MusicItem originalItem = new MusicItem("Original", "Original", "Original");
        musicItems.add(originalItem);

        String[] musics = getResources().getStringArray(R.array.music_list);
        String path;
        MusicItem item;

        if (musics != null && musics.length > 0) {

            for (int i = 0; i < musics.length; i++) {
                item = new MusicItem();
                path = "music/" + musics[i] + "/thumb.png";

                item.icon = path;
                item.name = musics[i];

                item.path = "music/" + musics[i] + "/music.m4a";

                musicItems.add(item);
            }

            musicAdapter.addItems(musicItems);
        }
    }

    /**
     * Deletes every clip file in collagePaths that exists; it runs only when back leaves the
     * editor.
     */
    private void deleteTempFiles() {
        if (collagePaths != null) {
            File tempFile;
            for (String path : collagePaths) {
                tempFile = new File(path);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shares outputPath, or filePath when outputPath is empty, and ties the loading dialog to the
     * share's start and stop. A click inside the panel hides it, and the panel is raised at the
     * end.
     */
    private void setupShareLayout() {
        if (shareLayout != null) {
            shareLayout.setShareContent(this, TextUtils.isEmpty(outputPath) ? filePath : outputPath,
                    String.valueOf(stickerResId));
            shareLayout.setFBClickListener(new ShareLayout.ShareLayoutListener() {
                @Override
                public void onStart() {
                    VideoEditorActivity.this.showProgressDialog();
                }

                @Override
                public void onStop() {
                    VideoEditorActivity.this.dismissProgressDialog();
                }

                @Override
                public void onClick() {
                    hideSharePanel();
                }
            });
            showSharePanel();
        }
    }


    /**
     * Nudges the horizontal music list so that a tapped item at or next to a visible edge is
     * pulled fully into view, taking each item as 65 dp wide. Any missing view holder or thrown
     * exception falls back to smoothScrollToPosition.
     */
    private void scrollMusicTo(int index) {
        if (musicList == null) return;

        try {
            int displayWidth = DensityUtil.dp2px(getApplicationContext(), 65);

            int len = musicAdapter.getItemCount();

            // lastIndex holds the first visible position and firstIndex the last; the scroll-left
            // and scroll-right checks below use them in that sense.
            final int lastIndex = getFirstVisibleItem();
            final int firstIndex = getLastVisibleItem();

            firstVisibleHolder = musicList.findViewHolderForAdapterPosition(firstIndex);
            lastVisibleHolder = musicList.findViewHolderForAdapterPosition(lastIndex);
            if (firstVisibleHolder == null || lastVisibleHolder == null) {
                firstVisibleHolder = musicList.findViewHolderForAdapterPosition(firstIndex);
            }

            lastVisibleHolder = musicList.findViewHolderForAdapterPosition(lastIndex);

            // Holders of off-screen positions are not found, and in that case plain position
            // scrolling is used.
            if (firstVisibleHolder == null || lastVisibleHolder == null) {
                musicList.smoothScrollToPosition(index);
                return;
            }

            int l = lastVisibleHolder.itemView.getLeft();
            int r = lastVisibleHolder.itemView.getRight();

            // rl comes from the holder at firstIndex and can be negative when that item is partly
            // cut off.
            int rl = firstVisibleHolder.itemView.getLeft(); // 不靠边的item可能负数

            int rr = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() - rl;

            // scroll left
            if (lastIndex >= 0) {
                // Tapping the item at lastIndex scrolls by 65 dp minus its left edge: with 65 dp =
                // 195 px and left = -50, the content moves 245 px through scrollMusicBy(false,
                // ...), which scrolls with a negative offset.
                if (index == lastIndex) {
                    scrollMusicBy(false, displayWidth - l);
                } else if (index - 1 == lastIndex) {
                    if (r <= displayWidth) {
                        scrollMusicBy(false, displayWidth - r);
                    }
                }
            }

            // scroll right
            if (firstIndex < len) {
                int ex = DensityUtil.dp2px(getApplicationContext(),
                    9);
                if (index == firstIndex) {
                    // rr is the display width minus that item's left edge: with a width of 1080,
                    // left = 1000, 65 dp = 195 and 9 dp = 27, the list scrolls (195 - 80) + 195 -
                    // 27 = 283 px forward.
                    scrollMusicBy(true, (displayWidth - rr) + displayWidth - ex);
                } else if (index + 1 == firstIndex) {
                    if (rr <= displayWidth) {
                        scrollMusicBy(true, displayWidth - rr - ex);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            musicList.smoothScrollToPosition(index);
        }
    }

    /**
     * Posts the smooth scroll 50 ms later on mHandler, with a negative offset when toRight is
     * false; only the most recent runnable is kept in scrollRunnable.
     */
    public void scrollMusicBy(boolean toRight, int distance) {
        final int scrollOffset = toRight ? distance : -distance;
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                musicList.smoothScrollBy(scrollOffset, 0);
            }
        };
        mHandler.postDelayed(scrollRunnable, 50);
    }

    /**
     * Sends camera_save_click with the button name and "video" or "boomerang" according to
     * videoStyle.
     */
    private void trackClick(String button) {
        HashMap<String, String> map = new HashMap<>(2);
        if (videoStyle == 0) {
            map.put("from", "video");
        } else {
            map.put("from", "boomerang");
        }
        map.put("button", button);
        Analytics.onEventWithMap(this, "camera_save_click", map);
    }

    /**
     * Sends camera_save_click from "photo", with a camera_save_status chosen by shareStatus; other
     * values add no status.
     */
    private void trackSave() {
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("from", "photo");
        map.put("button", "save");
        if (shareStatus == MODE_PHOTO) {
            map.put("camera_save_status", "save&share");
        } else if (shareStatus == MODE_VIDEO) {
            map.put("camera_save_status", "send");
        } else if (shareStatus == MODE_COLLAGE) {
            map.put("camera_save_status", "upload");
        }
        Analytics.onEventWithMap(this, "camera_save_click", map);
    }

    /**
     * The parameter shadows the outputPath field. The loading dialog is posted first, then
     * editController processes the file. An empty result keeps needsExport set and reports
     * failure, while a real path becomes the field outputPath and starts the success animation,
     * whose end calls shareVideo.
     */
    protected void applyMusic(String outputPath) {
        showLoadingSafely();

        editController.startEditingWithPath(outputPath, this,
            new AudioEditor.ResultCallback() {
                @Override
                public void onResult(String path) {
                    dismissProgressDialog();
                    releaseOnFinish = true;
                    if (TextUtils.isEmpty(path)) {
                        needsExport = true;
                        if (!isFinishing()) {
                            ToastUtil
                                .showToast(getApplicationContext(), R.string.file_save_failed);
                            setButtonsEnabled(true);
                        }
                        return;
                    } else {
                        needsExport = false;

                        VideoEditorActivity.this.outputPath = path;

                        saveIcon.setVisibility(View.GONE);
                        saveSuccessAnimation.setVisibility(View.VISIBLE);

                        saveSuccessAnimation.playAnimation();
                    }
                }
            });
        if (videoStyle == 0) {
            Analytics.onEventWithParam(getApplicationContext(), "LvideoEdit_save_click", "sticker_number",
                "" + stickerNumber);
        }
    }

    /**
     * Free bytes in the app's files directory are block size times available blocks: 4096 x 25600
     * = 104,857,600, exactly the 100 MB limit, which startExport still accepts.
     */
    private long getFreeStorage() {
        File path = getFilesDir();
        StatFs stat = new StatFs(path.getAbsolutePath());
        return ((long) stat.getBlockSize()) * stat.getAvailableBlocks();
    }

    /**
     * Returns 0 when the probe throws; readIntentExtras treats a zero width from the matching
     * method as an invalid file.
     */
    private int getVideoHeight(String path) {
        int height = 0;
        try {
            height = BZMedia.getVideoHeight(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    private int getVideoWidth(String path) {
        int width = 0;
        try {
            width = BZMedia.getVideoWidth(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * The volume handler can consume key events before the default handling; without one, keys
     * behave normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (volumeKeyHandler != null && volumeKeyHandler.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (volumeKeyHandler != null && volumeKeyHandler.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * An open music panel, then an open share panel, is closed first; only when neither is open
     * are the temp clips deleted and the default back handling run.
     */
    @Override
    public void onBackPressed() {
        trackClick("back");
        if (musicList != null && musicList.getVisibility() == View.VISIBLE) {
            hideMusicPanel();
            return;
        }

        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            hideSharePanel();
            return;
        }

        deleteTempFiles();
        super.onBackPressed();
    }

    /**
     * Reads the analytics and style extras, builds the volume key handler, wires touch handlers
     * that close the music panel and deselect collage cells, then runs readIntentExtras. In the
     * fromAprilCamera flow it swaps the save icon and starts saveAndShare at once.
     */
    @Override
    protected void bindSubViews() {
        Intent intent = getIntent();
        if (intent.hasExtra("sticker_number")) {
            stickerNumber = intent.getIntExtra("sticker_number", 0);
        }

        if (intent.hasExtra("record_time")) {
            recordTime = intent.getStringExtra("record_time");
        }

        if (intent.hasExtra("key_style")) {
            videoStyle = intent.getIntExtra("key_style", 1);
        }

        if (intent.hasExtra("volume_take")) {
            boolean isSupportedVolumeTake = intent.getBooleanExtra("volume_take", false);
            // A filePath ending in "mp4" always disables the volume-key option, whatever the extra
            // says.
            if (filePath.endsWith("mp4")) {
                isSupportedVolumeTake = false;
            }
            volumeKeyHandler = new VolumeKeyHandler(isSupportedVolumeTake);
        }

        collageCoverView =
            (CollageVideoCoverView) findViewById(R.id.video_cover_view);
        collageCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the cover view still handle the touch, for example a
                // collage cell tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideMusicPanel();
                }
                return false;
            }
        });

        containerLayout = (ConstraintLayout) findViewById(R.id.rl_container);
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    collageCoverView.setSelect(-1);
                    hideMusicPanel();
                }
                return false;
            }
        });

        readIntentExtras();

        if (fromAprilCamera) {
            saveIcon.setImageResource(R.drawable.ic_share_special);
            saveAndShare();
        }
        findViewById(R.id.iv_share_tips).setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for any layout manager that is not linear; the same holds for getLastVisibleItem
     * below.
     */
    public int getFirstVisibleItem() {
        RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return 0;
    }

    public int getLastVisibleItem() {
        RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return 0;
    }

    /**
     * A touch-up that no view consumed closes both panels; each hide method ignores a panel that
     * is not showing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideMusicPanel();
            hideSharePanel();
        }

        return super.onTouchEvent(event);
    }

    /**
     * For code 1100 the result is only logged, and the save is not restarted here; other codes go
     * to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if (requestCode == 1100) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtil
                    .hasPermission(VideoEditorActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 拥有 WRITE_EXTERNAL_STORAGE 权限
                    LogUtils.d("VideoEditorActivity", "拥有 WRITE_EXTERNAL_STORAGE 权限");
                } else {
                    LogUtils.e("VideoEditorActivity", "WRITE_EXTERNAL_STORAGE 获取失败");
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        musicText = (TextView) findViewById(R.id.tv_music);

        // Both branches set white text; only the effect and music icons differ, with the black
        // variants used for flags 1639 and 1638 or when a collage is present.
        if (previewRatioFlag == 1639 || previewRatioFlag == 1638
            || collage != null) {
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            saveText.setTextColor(Color.parseColor("#FFFFFF"));
            effectText.setTextColor(Color.parseColor("#FFFFFF"));

            musicText.setTextColor(Color.parseColor("#FFFFFF"));
            effectIcon.setImageResource(R.drawable.snap_selector_editor_star_black);
            musicIcon.setImageResource(R.drawable.snap_selector_editor_music_black);
        } else {
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            saveText.setTextColor(Color.parseColor("#FFFFFF"));
            effectText.setTextColor(Color.parseColor("#FFFFFF"));
            musicText.setTextColor(Color.parseColor("#FFFFFF"));
            effectIcon.setImageResource(R.drawable.snap_selector_editor_star_white);
            musicIcon.setImageResource(R.drawable.snap_selector_editor_music_white);
        }
    }


    /**
     * Restarts a preview paused by pauseVideo or an export with the volume matching selectedMusic,
     * resumes any music player from the saved position, then resumes the player's GL surface.
     */
    @Override
    protected void onResume() {
        Analytics.onEvent(getApplicationContext(), "edit_onresume");
        if (videoStyle == 0) {
            Analytics.onEventWithParam(this, "camera_save_show", "from", "video");
        } else {
            Analytics.onEventWithParam(this, "camera_save_show", "from", "boomerang");
        }

        if (videoPlayer.getVisibility() == View.VISIBLE) {
            if (resumeVideo) {

                if (selectedMusic.equals("Original")) {
                    videoPlayer.setVolume(1);
                } else {
                    videoPlayer.setVolume(0);
                }
                resumeVideo = false;
                videoPlayer.start();
            }

            // The music player restarts whenever one exists, even when resumeVideo was not set.
            if (musicPlayer != null) {
                musicPlayer.seekTo(musicSeekPosition);
                musicPlayer.start();
                musicSeekPosition = 0;
            }
        }
        if (videoStyle == 0) {
            Analytics.onEvent(getApplicationContext(), "LvideoEdit_onresume");
        }

        if(null != videoPlayer){
            videoPlayer.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if(null != videoPlayer){
            videoPlayer.onResume();
        }
    }

    /**
     * Saves the playback state, then posts releaseGl to the GL thread before the player's surface
     * is paused, so GL objects are freed while the context still exists.
     */
    @Override
    protected void onPause() {
        LogUtils.info("VideoEditorActivity", "onPause");
        if(videoPlayer != null){
            pauseVideo();
            videoPlayer.push2GLThread(() -> releaseGl());
            videoPlayer.pause();
            videoPlayer.onPause();
        }

        super.onPause();
    }

    /**
     * Sets stickerResId from the current sticker, or parses stickerName when there is none,
     * skipping empty, "-1000" and "blank" names. It registers for bus events (unregistered in
     * onDestroy) and creates the loading dialog the other dialog helpers depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsWorkDir_Init();
        if (!TextUtils.isEmpty(stickerName) && !"-1000".equals(stickerName)
            && !"blank".equals(stickerName)) {
            Sticker mSticker =
                StickerManager.getInstance().getCurrentSticker();
            if (mSticker != null) {
                stickerResId = mSticker.getRes_id();
            } else {
                stickerResId = Integer.parseInt(stickerName);
            }
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_editor_video);
        loadingDialog = LoadingDialog.createDefault(this);
    }

    /**
     * Stops and releases the music player when the video view was visible, frees the player and
     * the particle manager, then unregisters from the event bus.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = null;
            }
        }

        if (videoPlayer != null) {
            videoPlayer.releaseResource();
        }

        if (particleManager != null) {
            particleManager.release();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void h() {

    }

    /**
     * Toggles the music panel according to whether the list is currently visible.
     */
    protected void onMusicClick() {
        trackClick("music");
        Analytics.onEvent(getApplicationContext(), "edit_music_click");

        if (musicList.getVisibility() == View.VISIBLE) {
            hideMusicPanel();
        } else {
            showMusicPanel();
        }
    }

    /**
     * Returns RESULT_OK with the tapped cell index under "replace" and finishes; the retake event
     * is logged only when a collage is shown.
     */
    @Override
    public void onCollageClick(CollageVideoCoverView video,int select) {
        if (collage != null) {
            Analytics.onEvent(getApplicationContext(), "collage_video_retake_click");
        }

        Intent intent = new Intent();
        intent.putExtra("replace", select);
        setResult(RESULT_OK, intent);
        finish();
        hideMusicPanel();
    }

    /**
     * Bus messages arrive on the main thread; only the exact string "finish_activity" closes the
     * editor, and only if it is not already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String type) {
        if (TextUtils.equals(type, "finish_activity") && !isFinishing()) {
            finish();
        }
    }

    /**
     * The music row is handled here; every other click goes to the base editor.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.rl_video_edit_music) {
            super.onClick(v);
        } else {
            onMusicClick();
        }
    }
}
