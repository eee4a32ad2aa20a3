/*
 * Drives a preview screen for a list of captured clips. A VideoPlayer plays one clip at a time in
 * a TextureView and moves to the next clip when one completes. A ValueAnimator running from 0 to
 * 100 over the summed clip length drives the seek bar and time labels as one timeline. Item taps
 * in the horizontal list either jump to a clip or open an edit menu, and the reshoot, clip, back,
 * watermark and saved events are passed to MultiPreviewCallback. Saving merges the clips' playback
 * paths on a TaskExecutor thread through BZMedia; PreviewMergeListener then calls finishSave,
 * which copies the merged file or, when the watermark is visible, transcodes it through
 * WaterMarkDrawer. initWithCaptures must run first, because it creates the view binding that the
 * other view code reads.
 */
package com.cydelor.fx.capture;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.fx.R;
import com.cydelor.fx.adapter.FxSelectorAdapter;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.binding.ActivityFxMultiPreviewBinding;
import com.cydelor.fx.helper.WaterMarkDrawer;
import com.cydelor.fx.helper.ScreenUtil;
import com.cydelor.fx.view.FxEditPopMenu;
import com.cydelor.fx.view.FxMultiPreviewTipPop;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.SavingDialog;
import com.cydelor.fx.view.SimpleDialog;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.callback.BooleanCallback;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class MultiPreviewViewModel extends ActivityPresenter {
    private static final String TAG = "FxMultiPreviewViewModel";
    private ActivityFxMultiPreviewBinding binding;
    private FxSelectorAdapter adapter = new FxSelectorAdapter();
    final ArrayList<CaptureBean> captures = new ArrayList<>();
    public String templateCategory;
    public String templateName;
    private VideoPlayer player;
    private SavingDialog progressDialog;
    /**
     * The animated value is a percent of the whole timeline, and the duration is set to
     * totalDuration, so play time in ms is the position across all clips; with clips of 2000, 3000
     * and 5000 ms, setCurrentPlayTime(5000) gives a value of 50.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100); // 0~100, 控制 seek 进度
    /**
     * True only while the user drags the seek bar, so that onProgressUpdate stops moving the thumb
     * under the finger.
     */
    private boolean seeking = false;
    private WaterMarkDrawer exportTask;
    private MultiPreviewCallback listener;
    private boolean saving = false;
    /**
     * Destination of the current save, replaced on each save click and read by the merge and audio
     * listeners; adding it to tempFiles marks that save as cancelled for onExportDone.
     */
    String savedPath = "";
    /**
     * Index of the clip loaded in the player; editing, reshooting and clipping all act on this
     * clip.
     */
    private int currentIndex = 0;
    private BooleanCallback<Boolean> hideBarFlag;//控制是否隐藏水印
    private BooleanCallback<Boolean> barHiddenFlag; // 控制水印显示
    /**
     * Paths queued for deletion; onExportDone also checks membership here to tell a cancelled
     * watermark export from a finished one.
     */
    private final List<String> tempFiles = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private SimpleDialog reshootDialog;
    private FxEditPopMenu editPopMenu;
    private LinearLayoutManager layoutManager;
    /**
     * Comes from the horizontal argument, selects the sizing branch in adjustPreviewSize and is
     * forwarded to onClip.
     */
    private boolean fitWidth = true;
    /**
     * In milliseconds, since it is used as the animator duration and passed to formatTime; it
     * always equals the sum of clipDurations.
     */
    float totalDuration = 0; // 实际时长
    /**
     * -1 means no pending seek; any other value is a ms offset inside a newly loaded clip, applied
     * once that clip is prepared.
     */
    private float pendingSeekTime = -1;
    /**
     * Kept parallel to captures; the sum of entries before index i is where clip i starts on the
     * timeline.
     */
    private ArrayList<Float> clipDurations = new ArrayList<>();
    /**
     * Set by onPause and cleared by onResume, so a finished export after the user leaves does not
     * restart playback.
     */
    private boolean paused = false;

    public MultiPreviewViewModel(Activity activity, String templateId, String templateCategory) {
        super(activity);
        this.templateName = templateId;
        this.templateCategory = templateCategory;
    }

    /**
     * The order matters: captures must be filled before setupViews builds the adapter and spacing,
     * and before setupProgressAnimator measures durations and writes tvEnd. setupPlayer comes last
     * because it reads the first capture. If the activity is not alive, nothing is inflated and
     * binding stays null.
     */
    public void initWithCaptures(List<CaptureBean> selectedCaptures, boolean horizontal) {
        if (!isActivityAlive()) {
            return;
        }
        binding = ActivityFxMultiPreviewBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        captures.addAll(selectedCaptures);
        fitWidth = horizontal;
        setupViews();
        setupProgressAnimator();
        setupPlayer();
    }

    /**
     * Deletes every listed path through FileUtils; returns at once when nothing is queued.
     */
    public void clearTempFiles() {
        if (CollectionUtils.isEmpty(tempFiles)) {
            return;
        }
        for (String path : tempFiles) {
            FileUtils.deleteFile(path);
        }
    }

    public void setCallback(MultiPreviewCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the new clip on the current capture and loads the clipped video. Durations are then
     * measured again, because the clip changes this capture's length. The animator is restarted
     * and moved to the start of the current clip. For example, at index 2 with earlier clips of
     * 2000 and 3000 ms, play time becomes 5000.
     */
    public void applyClip(@NotNull CaptureBean.ClipBean clip) {
        dismissEditMenu();
        captures.get(currentIndex).setClipBean(clip);// 更新当前剪辑
        adapter.setCaptures(captures);// 重新绘制adapter
        player.setVideoPath(clip.getClipVideoPath());
        updateTotalDuration();
        // The duration must be reset before start so that the 0–100 scale covers the new total.
        progressAnimator.setDuration((long) totalDuration);
        progressAnimator.start();
        if (currentIndex == 0) {
            progressAnimator.setCurrentPlayTime(0);
        } else {
            float playTime = 0.0F;
            for (int i = 0; i < currentIndex; i++) {
                playTime += clipDurations.get(i);
            }
            progressAnimator.setCurrentPlayTime((long) playTime);
        }
        hidePauseIcon();
    }

    public void setHideBarFlag(BooleanCallback<Boolean> flag) {
        hideBarFlag = flag;
    }

    /**
     * Reads the flag at once to show or hide the watermark group, so binding must already exist.
     */
    public void setBarHiddenFlag(BooleanCallback<Boolean> flag) {
        barHiddenFlag = flag;
        // 根据标记显示或隐藏水印
        binding.gpWaterMark.setVisibility(flag.get() ? View.GONE : View.VISIBLE);
    }


    /**
     * Runs when the save progress dialog is cancelled. Queuing savedPath lets onExportDone delete
     * that output instead of reporting it, and the loading spinner stays up until then.
     */
    private void resetAfterDismiss() {
        dismissSaveDialog();
        showLoading();
        tempFiles.add(savedPath);
    }

    private void setExportProgress(int progress) {
        progressDialog.setProgress(progress);
    }

    public void onDestroy() {
        if (MediaUtils.notNull(player, progressAnimator)) {
            player.destroy();
            progressAnimator.cancel();
        }
    }

    /**
     * paused is set before pausing so that nothing that checks it afterwards resumes playback.
     */
    public void onPause() {
        paused = true;
        pausePlayback();
        dismissEditMenu();
        dismissReshootDialog();
    }

    /**
     * While the edit menu is open, playback stays paused and paused stays true; the menu's own
     * actions decide what happens next.
     */
    public void onResume() {
        if (!isEditMenuShowing()) {
            resumePlayback();
            paused = false;
        }
    }

    /**
     * Acts only on a prepared player that is playing, so repeated calls do not toggle the
     * controller icon twice.
     */
    private void pausePlayback() {
        if (MediaUtils.notNull(player, progressAnimator) //
                && !player.isPaused() //
                && player.isPrepared()) {
            showPauseIcon();
            player.pause();
            progressAnimator.pause();// 为了不让进度条继续动，暂停
        }
    }

    /**
     * The controller's tag is an Integer counter, set to 0 in setupViews; each call adds one, and
     * the image level is that count mod 2. For example, tag 0 becomes 1 at level 1, and the next
     * call gives 2 at level 0.
     */
    private void showPauseIcon() {
        if (MediaUtils.notNull(binding)) {
            binding.ivPlay.setVisibility(View.VISIBLE);
            int tag = (int) binding.ivEditController.getTag() + 1;
            binding.ivEditController.setImageLevel(tag % 2);
            binding.ivEditController.setTag(tag);
        }
    }

    /**
     * Mirrors pausePlayback: acts only on a prepared player that is paused, resuming the player
     * and the animator together so the bar stays in step.
     */
    private void resumePlayback() {
        if (MediaUtils.notNull(player, progressAnimator)//
                && player.isPaused()//
                && player.isPrepared()) {
            hidePauseIcon();
            player.resume();
            progressAnimator.resume();
        }
    }

    /**
     * Advances the same tag counter as showPauseIcon, so the two calls alternate the controller
     * image; only the visibility of ivPlay differs.
     */
    private void hidePauseIcon() {
        if (MediaUtils.notNull(binding)) {
            binding.ivPlay.setVisibility(View.GONE);
            int tag = (int) binding.ivEditController.getTag() + 1;
            binding.ivEditController.setImageLevel(tag % 2);
            binding.ivEditController.setTag(tag);
        }
    }

    /**
     * needExport carries whether the watermark was visible at save time. true leads to the
     * WaterMarkDrawer transcode in onExportFailed; false leads to a plain file copy. It is reached
     * from BZMedia callbacks, so it may run off the UI thread.
     */
    final void finishSave(String tempPath, String savePath, boolean needExport) {
        if (needExport) {
            onExportFailed(tempPath, savePath);
        } else saveVideo(tempPath, savePath);
    }

    /**
     * 无水印
     *
     * @param tempPath  拼接视频路径
     * @param savedPath 保存路径
     */
    private void saveVideo(String tempPath, String savedPath) {
        // Runs on the thread that delivered the BZMedia callback. UI work such as the media scan,
        // the saved callback and dismissing the spinner is posted to the UI thread.
        try {
            if (TextUtils.isEmpty(tempPath)) {
                return;
            }
            if (TextUtils.isEmpty(savedPath)) {
                return;
            }
            // 复制文件
            AppSettings.copyFile(tempPath, savedPath);
            if (isActivityAlive()) {
                activity.runOnUiThread(() -> scanAndNotify(savedPath));
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "saveVideo error !!!");
            e.printStackTrace();
            // A copy that fails partway is removed so that no broken video is left at the
            // destination.
            FileUtils.deleteFile(savedPath);
            saving = false;
            if (isActivityAlive()) {
                activity.runOnUiThread(this::dismissLoading);
            }
        }
    }

    private void dismissEditMenu() {
        if (isActivityAlive() && MediaUtils.notNull(editPopMenu) && editPopMenu.isShowing()) {
            editPopMenu.dismiss();
        }
    }

    /**
     * The menu and its listeners are created once and then reused. While it is shown, the window
     * is dimmed to 0.6 alpha, and restoreWindow undoes this on dismiss. Playback is paused even
     * when the anchor is null and the menu is not shown.
     */
    private void showEditMenu(View anchor) {
        if (!isActivityAlive()) return;
        if (MediaUtils.isNull(editPopMenu)) {
            editPopMenu = new FxEditPopMenu(activity, true, true);
            editPopMenu.setListener(new FxEditPopMenu.Listener() {
                @Override
                public void onRemake() {
                    Log.d(TAG, "delete video");
                    showReshootDialog();
                }

                @Override
                public void onEdit() {
                    Log.d(TAG, "clip video");
                    // 裁剪
                    if (MediaUtils.notNull(listener) && currentIndex < captures.size()) {
                        CaptureBean capture = captures.get(currentIndex);
                        CaptureBean.ClipBean clip = new CaptureBean.ClipBean();
                        clip.setClipVideoPath(capture.getVideoPath());
                        clip.setStartTime(capture.getClipBean().getStartTime());
                        clip.setEndTime(capture.getClipBean().getEndTime());
                        listener.onClip(clip, fitWidth);
                    }
                }
            });
            // 恢复窗口
            editPopMenu.setOnDismissListener(this::restoreWindow);
        }
        if (anchor != null && !editPopMenu.isShowing()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.6f;// 设置窗口透明度
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
            int horizontalOffset = activity.getResources().getDimensionPixelOffset(R.dimen.dp_22);
            int verticalOffset = 0;
            // The menu is lifted 22dp above the anchor unless the activity is full screen, where
            // it is pushed 22dp down instead.
            if (!ActivityUtils.isFullScreen(activity)) {
                verticalOffset = -activity.getResources().getDimensionPixelOffset(R.dimen.dp_22);
            } else {
                verticalOffset = horizontalOffset;
            }
            int listviewMinSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.dp_44);
            // Items closer than 44dp to the left edge get no shift; others are pulled 44dp left so
            // the menu stays on screen.
            horizontalOffset = anchor.getLeft() < listviewMinSpacing ? 0 : -listviewMinSpacing;
            editPopMenu.showAsDropDown(anchor, horizontalOffset, verticalOffset, Gravity.TOP);
        }
        pausePlayback();
    }

    /**
     * Package-private because PreviewMergeListener calls it after a failed merge.
     */
    final void dismissLoading() {
        if (isActivityAlive() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.createDefault(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void dismissReshootDialog() {
        if (isActivityAlive() && MediaUtils.notNull(reshootDialog) && reshootDialog.isShowing()) {
            reshootDialog.dismiss();
        }
    }

    /**
     * Opened from the edit menu, where playback has already been paused. The left button resumes
     * playback; the right button hands currentIndex to onReshoot.
     */
    private void showReshootDialog() {
        if (!isActivityAlive()) {
            return;
        }
        if (MediaUtils.isNull(reshootDialog)) {
            reshootDialog = SimpleDialog.createSimple(activity,//
                    activity.getString(R.string.str_multi_reshoot),//
                    activity.getString(R.string.cancel),//
                    activity.getString(R.string.str_reshoot));
            reshootDialog.setListener(new SimpleDialog.ButtonListener() {
                @Override
                public void onLeft() {
                    if (isActivityAlive() && MediaUtils.notNull(reshootDialog)) {
                        dismissReshootDialog();
                        resumePlayback();// 取消时继续播放
                        Analytics.logEvent(activity, "reshot_confirm_click", "click", "cancel");
                    }
                }

                @Override
                public void onRight() {
                    if (isActivityAlive()) {
                        dismissReshootDialog();
                        // 重拍
                        if (MediaUtils.notNull(listener)) {
                            listener.onReshoot(currentIndex);
                        }
                        Analytics.logEvent(activity, "reshot_confirm_click", "click", "reshot");
                    }
                }
            });
        }
        if (!reshootDialog.isShowing()) {
            reshootDialog.show();
            Analytics.logSimpleEvent(activity, "reshot_confirm_show");
        }
    }

    private void dismissSaveDialog() {
        if (isActivityAlive() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The cancel listener is attached only when the dialog is first created, so every cancellation
     * goes through resetAfterDismiss.
     */
    private void showSaveDialog() {
        if (isActivityAlive()) {
            if (progressDialog == null) {
                progressDialog = SavingDialog.createPortrait(activity);
                progressDialog.setCancelListener(this::resetAfterDismiss);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * transCode writes the watermarked video from tempPath to savedPath. A negative result counts
     * as failure: the partial output is deleted and the dialog is closed. Success is reported
     * later through the ProgressCallback set in setupExporter.
     */
    private void onExportFailed(String tempPath, String savedPath) {
        if (exportTask != null) {
            // 导出失败
            if (exportTask.transCode(tempPath, savedPath) < 0) {
                saving = false;
                FileUtils.deleteFile(savedPath);
                if (activity != null) {
                    activity.runOnUiThread(this::dismissSaveDialog);
                }
            }
        }
    }

    /**
     * Rounds to whole seconds and shows hours only when there are any. Zero, negative values and
     * values of 24 hours or more give "00:00". For example, 65400 ms gives 65 s, shown as "01:05",
     * and 3725000 ms gives "1:02:05". Locale.US keeps the digits ASCII.
     */
    public static String formatTime(int milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long seconds = Math.round(milliseconds / 1000.0f);
        long remainSeconds = seconds % 60;
        long remainMinutes = seconds / 60 % 60;
        long remainHours = seconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.US);
        if (remainHours > 0) {
            return mFormatter.format("%d:%02d:%02d", remainHours, remainMinutes, remainSeconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", remainMinutes, remainSeconds).toString();
        }
    }

    /**
     * Called from WaterMarkDrawer's progress callback with 0–100; the dialog update is posted to
     * the UI thread.
     */
    private void updateExportProgress(int progress) {
        if (isActivityAlive() && progressDialog != null) {
            activity.runOnUiThread(() -> setExportProgress(progress));
        }
    }

    /**
     * An open save dialog or the saving flag blocks a second tap. A visible watermark means
     * pausing and showing the progress dialog, because the later transcode reports progress;
     * without a watermark only a spinner is shown and the merged file is simply copied. The
     * playback paths are gathered into an array here, on the UI thread, before the merge runs on a
     * TaskExecutor thread.
     */
    private void onSaveClick(View view) {
        // 已在导出中，取消多次点击的干扰
        if (MediaUtils.notNull(progressDialog) && progressDialog.isShowing()) {
            return;
        }
        // 已在保存中，取消多次点击的干扰
        if (saving) {
            return;
        }
        saving = true;
        savedPath = AppSettings.getEffectMp4Path(System.currentTimeMillis());
        String tempPath = AppSettings.getTempVideoPath(activity);
        // 保存
        Analytics.logEvent(activity, "Fx_result_save", "template", templateCategory + "_" + templateName);
        if (CollectionUtils.isEmpty(captures)) {
            return;
        }
        boolean hasWaterMark = binding.gpWaterMark.getVisibility() == View.VISIBLE;
        String[] fragments = new String[captures.size()];
        // 赋值片段地址
        for (int i = 0; i < captures.size(); i++) {
            fragments[i] = captures.get(i).getPlaybackPath();
        }
        if (hasWaterMark) {
            pausePlayback();
            showSaveDialog();
        } else {
            showLoading();
        }
        boolean needExport = hasWaterMark;
        TaskExecutor.getInstance().execute(() -> mergeVideos(fragments, tempPath, needExport));
    }

    /**
     * When hideBarFlag allows it, the watermark is hidden and onWaterMarkClosed is reported;
     * otherwise the watermark stays and onWaterMarkLocked is reported. Does nothing until a flag
     * is set.
     */
    private void onToggleClick(View view) {
        if (hideBarFlag == null) return;
        if (hideBarFlag.get()) {
            binding.gpWaterMark.setVisibility(View.GONE);
            if (MediaUtils.notNull(listener)) {
                listener.onWaterMarkClosed();
            }
        } else {
            if (MediaUtils.notNull(listener)) {
                listener.onWaterMarkLocked();
            }
        }
    }

    /**
     * Each clip's length is probed from its playback file with BZMedia. The stored duration is
     * used when the probe returns 0 or less. For example, probes of 2000 and 0 with a stored 3000
     * give clipDurations [2000, 3000], a total of 5000 and an end label of "00:05".
     */
    private void updateTotalDuration() {
        clipDurations.clear();
        totalDuration = 0;
        for (CaptureBean clip : captures) {
            float d = BZMedia.getMediaDuration(clip.getPlaybackPath());
            if (d <= 0) {
                d = clip.getDuration();
            }
            totalDuration += d;
            clipDurations.add(d);
        }
        // 设置总时长
        binding.tvEnd.setText(formatTime(Math.round(totalDuration)));
    }

    /**
     * No player is created for an empty list, which is why the other methods check player for
     * null. The first clip is loaded before the texture exists; the Surface is attached when it
     * becomes available.
     */
    private void setupPlayer() {
        if (CollectionUtils.isEmpty(captures)) return;
        // 默认播放第一个
        CaptureBean first = captures.get(0);
        player = new VideoPlayer(true);
        player.setVolume(1, 1);
        player.setVideoPath(first.getPlaybackPath());
        binding.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface videoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (MediaUtils.notNull(player) && isActivityAlive()) {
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
                // Returning true tells TextureView to release the SurfaceTexture itself once the
                // Surface wrapping it has been released.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        binding.textureView.setOnClickListener(this::onPreviewClick);
        player.setOnPreparedListener(this::onPlayerPrepared);
        player.setOnCompletionListener(this::onPlayerCompleted);
        adjustPreviewSize();
    }

    /**
     * Without fitWidth, the preview is full screen width and height = w*w/h; for example,
     * 1080x2340 gives 498. With fitWidth, the height is the screen height minus the bottom menu,
     * the save button and 30dp, and the width keeps the screen's aspect ratio; for example,
     * 2340−400−150−90 = 1700 gives 1080*1700/2340 = 784. These layout heights must be fixed pixel
     * sizes, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) would be subtracted as negative
     * numbers.
     */
    private void adjustPreviewSize() {
        int heightPixels = ScreenUtil.getScreenHeight(activity);
        int widthPixels = ScreenUtil.getScreenWidth(activity);
        Log.d(TAG, String.format("屏幕dpi：%s 获取屏幕的高度:%s 获取屏幕的宽度:%s",
                ScreenUtil.getScreenDensity(), heightPixels, widthPixels));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.textureView.getLayoutParams();
        if (!fitWidth) { // 需要填满全屏
            params.width = widthPixels;
            params.height = (int) (1.0f * widthPixels / heightPixels * widthPixels);
        } else {
            int bottomMenuHeight = binding.clBottomMenu.getLayoutParams().height;
            int saveBtnHeight = binding.tvSave.getLayoutParams().height;
            float restHeight = activity.getResources().getDimension(R.dimen.dp_30);
            int previewHeight = heightPixels - bottomMenuHeight - saveBtnHeight - (int) restHeight;
            int previewWidth = widthPixels * previewHeight / heightPixels;
            params.height = previewHeight;
            params.width = previewWidth;
        }
        binding.textureView.setLayoutParams(params);
    }

    /**
     * Starts the animator when the first clip becomes ready; later clips leave it running. Then
     * applies any seek deferred by the seek bar, since seeking needs a prepared clip.
     */
    private void onPlayerPrepared() {
        if (MediaUtils.notNull(progressAnimator)) {
            if (!progressAnimator.isStarted()) {
                progressAnimator.start();
            }
        }
        if (pendingSeekTime != -1) {
            player.seekTo((int) pendingSeekTime);
            pendingSeekTime = -1;
        }
        Log.d(TAG, "duration: " + player.getDuration());
    }

    /**
     * Moves to the next clip and wraps around; with 3 clips, index 2 becomes (2+1)%3 = 0. On the
     * wrap, the animator goes back to 0 so the timeline restarts with the loop.
     */
    private void onPlayerCompleted() {
        if (MediaUtils.notNull(progressAnimator, adapter, player)) {
            int newIndex = (currentIndex + 1) % captures.size();// 取模，大的时候重置到0
            adapter.setSelectedPosition(newIndex);
            currentIndex = newIndex;
            if (newIndex < captures.size()) {
                player.setVideoPath(captures.get(newIndex).getPlaybackPath());
            }
            if (newIndex == 0) {
                progressAnimator.setCurrentPlayTime(0);// 背景进度条
            }
        }
    }

    /**
     * The update listener is added only here. The animator is not started here but in
     * onPlayerPrepared.
     */
    private void setupProgressAnimator() {
        updateTotalDuration();
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration((long) totalDuration);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
    }

    private void setupViews() {
        binding.ivBack.setOnClickListener(this::onAddClick);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        binding.rvVideos.setLayoutManager(layoutManager);
        if (binding.rvVideos.getItemAnimator() != null) {
            ((SimpleItemAnimator) binding.rvVideos.getItemAnimator()).setSupportsChangeAnimations(false);// 关闭变更动画
        }
        // 设置等宽边距
        binding.rvVideos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A single item gets no spacing; otherwise the row is centred. margin = (screen −
                // n·56dp − (n−1)·16dp)/2, placed before the first item, with 16dp after each item.
                // For example, at 3x density, 1080px and 3 items give (1080−504−96)/2 = 240.
                if (CollectionUtils.isEmpty(captures) || captures.size() <= 1) {
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                int horizontalSpacing = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_16);
                int itemWidth = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_56);
                int screenWidth = AppSettings.getScreenSize(parent.getContext()).getWidth();
                int margin = (screenWidth - captures.size() * itemWidth - (captures.size() - 1) * horizontalSpacing) / 2;
                // In RTL the first item sits on the right, so the margin and the gaps move to the
                // opposite sides.
                if (ActivityUtils.isRtl()) {
                    /*adjust margin of items in rtl situation*/
                    if (position == 0) { // 第一个 Item 在右边，需要预留右边
                        outRect.right = margin;
                        Log.d(TAG, "isRtl :" + true + "  position:" + position);
                    }
                    outRect.left = horizontalSpacing;
                } else {
                    if (position == 0) { // 第一个 Item 在左边，需要预留左边
                        outRect.left = margin;
                    }
                    outRect.right = horizontalSpacing;
                }
            }
        });
        // Posted so that it runs after layout, when the first item view the tip anchors to exists.
        binding.rvVideos.post(() -> showTipIfNeeded());
        // item callback
        adapter.setOnItemClickListener(this::onItemAction);
        // setup recycler view
        binding.rvVideos.setAdapter(adapter);
        adapter.setCaptures(captures);
        // 播放按钮，默认播放
        binding.ivEditController.setTag(0);
        binding.ivEditController.setImageLevel(0);
        binding.ivEditController.setOnClickListener(this::onPlayClick);
        // 保存按钮
        binding.tvSave.setOnClickListener(this::onSaveClick);
        // 水印关闭按钮
        binding.ivWaterMarkClose.setOnClickListener(this::onToggleClick);
        // Seek bar 进度条更新
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Log.d(TAG, "onProgressChanged: " + progress * totalDuration / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "---------------------------------------");
                // seeking stops onProgressUpdate from moving the thumb while the user drags; it is
                // cleared when the drag ends.
                seeking = true;
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MediaUtils.notNull(player, progressAnimator)) {
                    resumePlayback();
                    // Percent is turned back into ms on the timeline. The loop adds up clip
                    // lengths until it reaches the clip that holds that point. For example, with
                    // [2000, 3000, 5000] and 60%, current is 6000, the loop reaches clip 2 at a
                    // sum of 5000, and the offset is 1000.
                    float current = seekBar.getProgress() * totalDuration / 100.0f;
                    float duration = 0;
                    for (int i = 0; i < captures.size(); i++) {
                        // A match switches clips and defers the in-clip seek until
                        // onPlayerPrepared. If the position lies in the current clip, no switch
                        // happens, the loop stops at that clip's start and pendingSeekTime keeps
                        // its value.
                        if (current >= duration && current <= duration + clipDurations.get(i) && currentIndex != i) {
                            adapter.setSelectedPosition(i);
                            currentIndex = i;
                            player.setVideoPath(captures.get(currentIndex).getPlaybackPath());
                            pendingSeekTime = current - duration;
                            Log.d(TAG, "onStopTrackingTouch current item: " + i);
                            break;
                        } else if (current <= duration + clipDurations.get(i)) {
                            break;
                        } else {
                            duration += clipDurations.get(i);
                        }
                    }
                    Log.d(TAG, "onStopTrackingTouch current position: " + current);
                    Log.d(TAG, "onStopTrackingTouch current duration: " + duration);
                    Log.d(TAG, "onStopTrackingTouch total duration: " + totalDuration);
                    // The timeline is always moved. If no clip switch left a deferred seek, the
                    // clip already loaded seeks directly to the offset inside it.
                    progressAnimator.setCurrentPlayTime((long) current);
                    if (pendingSeekTime == -1) {
                        player.seekTo((int) (current - duration));
                    }
                    Log.d(TAG, "---------------------------------------");
                }
                seeking = false;
            }
        });
        setupExporter();
        resetView(binding.ivBack);
        resetView(binding.tvSave);
        resetView(binding.ivEditController);
    }

    /**
     * WaterMarkDrawer reports progress as a fraction, which is scaled to 0–100 for the dialog.
     * Finishing is posted to the UI thread.
     */
    private void setupExporter() {
        exportTask = new WaterMarkDrawer(activity);
        exportTask.setProgressCallback(new WaterMarkDrawer.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                updateExportProgress((int) (100 * progress));
            }

            @Override
            public void onFinish() {
                if (isActivityAlive()) {
                    Log.d(TAG, "draw onFinish");
                    activity.runOnUiThread(this::onExportDone);
                }
            }

            private void onExportDone() {
                // savedPath in tempFiles means the save dialog was cancelled, so the output is
                // deleted rather than reported.
                if (tempFiles.contains(savedPath)) {
                    // The path is copied because the field is replaced by the next save before the
                    // background delete may run.
                    String cancelledPath = savedPath;
                    TaskExecutor.getInstance().execute(() -> FileUtils.deleteFile(cancelledPath));
                    tempFiles.remove(savedPath);
                    if (!paused) resumePlayback();
                    dismissLoading();
                    saving = false;
                } else {
                    if (TextUtils.isEmpty(savedPath)) {
                        return;
                    }
                    if (!FileUtils.fileExists(savedPath)) {
                        return;
                    }
                    // 刷新保存的视频
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                    updateExportProgress(100);
                    dismissSaveDialog();
                    saving = false;
                    if (MediaUtils.notNull(listener)) {
                        listener.onSaved(savedPath);
                    }
                }
            }
        });
    }

    private boolean isEditMenuShowing() {
        if (isActivityAlive() && MediaUtils.notNull(editPopMenu)) {
            return editPopMenu.isShowing();
        }
        return false;
    }

    /**
     * Runs on a TaskExecutor thread. The listener carries the merged file's path and the export
     * choice on to finishSave.
     */
    private void mergeVideos(String[] pieces, String replacePath, boolean needExport) {
        BZMedia.mergeVideo(pieces, replacePath, new PreviewMergeListener(this, replacePath, needExport));
    }

    private void onPreviewClick(View v) {
        if (MediaUtils.notNull(player) && player.isPrepared()) {
            if (player.isPaused()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Turns the percent back into ms for the label; for example, a value of 25 of 10000 ms gives
     * 2500, shown as "00:03" after rounding. The raw percent goes straight to the seek bar,
     * matching the progress*totalDuration/100 used in the seek listener.
     */
    private void onProgressUpdate(ValueAnimator animator) {
        if (seeking) {
            return;
        }
        int current = Math.round((Integer) animator.getAnimatedValue() * totalDuration / 100);
        binding.tvStart.setText(formatTime(current));
        binding.seekBar.setProgress((Integer) animator.getAnimatedValue());
    }

    /**
     * 退出
     */
    private void onAddClick(View v) {
        if (!isActivityAlive()) {
            return;
        }
        if (MediaUtils.notNull(listener)) {
            listener.onBack(captures);
        }
    }

    private void showTipIfNeeded() {
        // The AppSettings call comes first in the condition, so it runs on every call before the
        // activity and layout checks.
        if (AppSettings.consumeFirstMultiFxPreview() && isActivityAlive() && MediaUtils.notNull(layoutManager)) {
            View child = layoutManager.getChildAt(0);
            if (MediaUtils.notNull(child)) {
                new FxMultiPreviewTipPop(activity).showAsDropDown(child, 0, 0, Gravity.TOP);
            }
        }
    }

    /**
     * Returns kotlin.Unit to match the adapter's Kotlin callback. The edit path anchors the menu
     * to the item's view. The preview path moves the timeline to the clip's start, sums the
     * earlier durations as applyClip does, and loads the clip. currentIndex is updated on both
     * paths.
     */
    private kotlin.Unit onItemAction(Integer position, Boolean isEdit) {
        Log.d(TAG, String.format("video on item position: %d, edit: %b", position, isEdit));
        if (isEdit) { // 编辑操作
            showEditMenu(layoutManager.findViewByPosition(position));
        } else if (MediaUtils.notNull(player, progressAnimator) && position < captures.size()) { // 预览操作
            if (position == 0) {
                progressAnimator.setCurrentPlayTime(0);
            } else {
                float playTime = 0.0F;
                for (int i = 0; i < position; i++) {
                    playTime += clipDurations.get(i);
                }
                progressAnimator.setCurrentPlayTime((long) playTime);
            }
            if (player.isPaused()) {
                hidePauseIcon();
            }
            // Resuming also covers an animator that was paused, so the timeline does not stay
            // frozen after the jump.
            progressAnimator.resume(); // 有可能正好时暂停时间点，点击item 后会变成暂停中
            player.setVideoPath(captures.get(position).getPlaybackPath());
        }
        currentIndex = position;
        return null;
    }

    private void onPlayClick(View v) {
        if (MediaUtils.notNull(player) && player.isPrepared()) {
            if (player.isPaused()) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Called on the UI thread after a save without a watermark; it clears the saving flag and
     * hides the spinner before reporting the path.
     */
    private void scanAndNotify(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        activity.sendBroadcast(intent);
        saving = false;
        dismissLoading();
        if (MediaUtils.notNull(listener)) {
            listener.onSaved(path);
        }
    }

    /**
     * Undoes the dimming from showEditMenu and refreshes the list selection once the menu closes.
     */
    private void restoreWindow() {
        if (isActivityAlive()) {
            adapter.refreshSelected();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f; // 取消窗口透明度
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    public interface MultiPreviewCallback { // 返回主界面回调
        void onWaterMarkClosed();

        void onBack(ArrayList<CaptureBean> captures);

        void onWaterMarkLocked();

        void onSaved(String path); // 返回保存成功路径

        void onReshoot(int i); // 重拍

        void onClip(CaptureBean.ClipBean clip, boolean fitWidth); // 编辑

    }
}
