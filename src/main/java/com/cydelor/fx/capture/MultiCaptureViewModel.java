/*
 * Runs a multi-slot capture screen. addExtra inflates the layout and wires the record view, the
 * clip indicator and the preview player. The code then moves between recording the selected slot
 * and previewing recorded clips, with currentPosition as the slot shared by the click, record,
 * delete and edit handlers. A save copies the clip list and merges the clips through TaskExecutor
 * into MergeListener. finishSave then either transcodes with a watermark, finishing in the draw
 * task callback, or copies the merged draft to savedPath. The saving flag and savedPath keep one
 * save at a time. addExtra must run first, because the other methods dereference binding.
 */
package com.cydelor.fx.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.callback.BooleanCallback;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.fx.R;
import com.cydelor.fx.bean.CaptureBean;
import com.cydelor.fx.bean.ExtraObject;
import com.cydelor.fx.binding.ActivityFxMultiCaptureBinding;
import com.cydelor.fx.helper.WaterMarkDrawer;
import com.cydelor.fx.listener.CaptureListener;
import com.cydelor.fx.listener.SeekListener;
import com.cydelor.fx.view.FxEditPopMenu;
import com.cydelor.fx.view.FxMultiFrameRecordView;
import com.cydelor.fx.view.FxMultiFrameVideoPreviewView;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.SavingDialog;
import com.cydelor.fx.view.SimpleDialog;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.util.AppSettings;
import com.cydelor.util.FileUtils;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.ViewAnimUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class MultiCaptureViewModel extends ActivityPresenter implements CaptureListener {
    private static final String TAG = "MultiCaptureViewModel";
    /**
     * Assigned only in addExtra and null before that.
     */
    ActivityFxMultiCaptureBinding binding;
    /**
     * Host that receives outward events (finish, clip edit, saved path, retake, reset, cancel).
     * onDestroy nulls it, so most calls check it first.
     */
    private ClipListener captureListener;
    private boolean ready = false;
    private WaterMarkDrawer drawTask;
    private String rootPath;
    /**
     * Set at the start of saveResult. It is cleared on copy success or failure, on a transcode
     * failure, on a finished draw or on a cancelled draw. While true, saveResult returns at once.
     */
    private boolean saving = false;
    /**
     * Target file of the current save, named from the current time in saveResult. MergeListener
     * and ReplaceAudioListener read it directly.
     */
    String savedPath = "";
    /**
     * True when the capture view reports orientation 1. Dialogs and the edit menu take it at
     * creation, and the indicator receives its negation.
     */
    private boolean landscape = false;
    /**
     * Index of the selected slot. onClipClicked, onClipRecorded and updateClips change it, then
     * push it to the record view.
     */
    private int currentPosition = 0;
    private SimpleDialog deleteDialog;
    public String resId = "";
    public String groupName = "";
    /**
     * The raw orientation value, also passed as the theme when the loading dialog is created.
     */
    private int orientation;
    private SimpleDialog exitDialog;
    private SavingDialog saveDialog;
    /**
     * Set by onPause and cleared by onResume, so a cancelled save does not restart preview
     * playback while the screen is paused.
     */
    private boolean paused = false;
    //保存被取消的视频路径，绘制结束后删除对应的视频文件
    private final List<String> savedPaths = new ArrayList<>();
    private FxEditPopMenu editPopMenu;
    private LoadingDialog loadingDialog;
    /**
     * Makes the save-button analytics event fire once for the life of this presenter.
     */
    private boolean saveStatusShown = false;
    /**
     * Set from the reload flag in onClipSelected. The next onResume uses it up, showing the
     * loading dialog instead of resuming record or preview.
     */
    private boolean pendingClip = false;

    public MultiCaptureViewModel(Activity activity) {
        super(activity);
    }

    @Override
    public void setStateListener(ClipListener captureListener) {
        this.captureListener = captureListener;
    }

    /**
     * Places the first-time tip, only in portrait and only while the first-use setting holds. The
     * text width comes from Layout.getDesiredWidth on the tips label. For example, with a screen
     * width of 1080, dp_48 = 144, a text width of 300 (half 150) and dp_100 = 300, translationX is
     * 1080 - 144 - 150 - 300 = 486. The tip is then moved by its negative.
     */
    private void onLayoutChanged(int layoutHeight, int layoutWidth) {
        if (!landscape && AppSettings.isFirstMultiFx() && MediaUtils.notNull(binding.firstFinishTips)) {
            int screenWidth = AppSettings.getScreenSize(activity).getWidth();
            int screenHeight = AppSettings.getScreenSize(activity).getHeight();
            float textWidth = Layout.getDesiredWidth(binding.tvTips.getText().toString(), 0,
                    binding.tvTips.getText().length(), binding.tvTips.getPaint());
            float right = screenWidth - activity.getResources().getDimension(R.dimen.dp_48);
            float halfTextWidth = textWidth / 2.0F;
            float translationX = right - halfTextWidth - activity.getResources().getDimension(R.dimen.dp_100);
            float tipsHeight = activity.getResources().getDimension(R.dimen.dp_85);
            // The shift halves in integer terms the screen height not used by the layout. For
            // example, 1920 - 1200 = 720 gives 360, then it subtracts dp_68 and adds half the text
            // width and half of dp_85.
            float translationY = ((screenHeight - layoutHeight) >> 1)
                    - activity.getResources().getDimension(R.dimen.dp_68) + halfTextWidth + tipsHeight / 2.0F;
            // 竖屏时提示旋转 90 度显示
            binding.firstFinishTips.setTranslationY(-translationY);
            binding.firstFinishTips.setRotation(90.0F);
            binding.firstFinishTips.setTranslationX(-translationX);
        }
    }


    /**
     * Handles a tap or long press on indicator slot index and returns null as the Kotlin Unit
     * callback. An index past the data size gives a null bean, which skips every branch but still
     * updates currentPosition below.
     */
    private Unit onClipClicked(Integer index, Boolean longPress) {
        CaptureBean bean = index < binding.indicatorView.getData().size() ?
                binding.indicatorView.getData().get(index) : null;
        if (MediaUtils.notNull(bean)) {
            // A slot with a video path is already recorded. An empty path means the slot still
            // needs recording.
            if (!TextUtils.isEmpty(bean.getVideoPath())) {
                // A long press on a recorded slot opens the edit menu at that slot's view. A short
                // press only closes any open menu.
                if (longPress) {
                    View view = binding.indicatorView.getChildView(index);
                    dismissEditMenu();
                    showEditMenu(view);
                    // 移动到指定位置
                    FxMultiFrameVideoPreviewView previewView = binding.fxVideoPreview;
                    int playingPosition = previewView.currentIndex;
                    // When isAllEmpty() is true, onClipRecorded has loaded the whole clip sequence
                    // into the preview, so the tap seeks within that sequence instead of switching
                    // views.
                    if (binding.indicatorView.isAllEmpty()) {
                        Log.d(TAG, String.format("当前正在播放playingPosition:%s  点击position：%s", playingPosition, index));
                        // 如果正在播放的视频位置与点击的位置重合，就不移动
                        // 确保循环播放的视频不为空
                        if (playingPosition != index
                                && MediaUtils.notNull(previewView.player, previewView.progressAnimator)
                                && index < binding.indicatorView.getData().size()) {
                            // The start offset of the tapped clip is the sum of the earlier clip
                            // durations. For example, durations of 2000, 3000 and 1500 with index
                            // 2 give 5000.
                            float startTime = 0;
                            if (index != 0) {
                                for (int i = 0; i < index; i++) {
                                    startTime = startTime + previewView.durations.get(i);
                                }
                            }
                            // A paused player is resumed and the progress animator started before
                            // the seek, so the animator position set next keeps running.
                            if (previewView.player.isPaused()) {
                                previewView.resumePlayback();
                                previewView.progressAnimator.start();
                            }
                            previewView.currentIndex = index;
                            // Below API 26 the animator position is set in a runnable posted 50 ms
                            // later. From API 26 on it is set straight away.
                            if (Build.VERSION.SDK_INT < 26) {
                                final float finalStartTime = startTime;
                                binding.getRoot().postDelayed(() -> seekPlayTimeOnPost(finalStartTime), 50);
                            } else {
                                previewView.progressAnimator.setCurrentPlayTime((long) (startTime));
                            }
                            // The player switches to the tapped clip's own file, while the
                            // animator carries the position across the whole sequence.
                            previewView.player.play(bean.getPlaybackPath());
                        }

                    } else if (currentPosition != index) {
                        showRecordOrPreview(1, index);
                    }
                } else {
                    dismissEditMenu();
                }
            } else {
                // Empty slot: the capture view moves to the slot, and the record button is enabled
                // only if the indicator reports the slot as not filled.
                if (isActivityAlive() && MediaUtils.notNull(binding.fxCaptureRecord.captureView,
                        binding.fxCaptureRecord.recordButton)) {
                    //1.  移动到指定的位置
                    binding.fxCaptureRecord.captureView.setClip(index);
                    //2.  录制按钮可用
                    binding.fxCaptureRecord.recordButton.setEnabled(!binding.indicatorView.isClipFilled(index));
                    //3.  展示录制界面
                    showRecordOrPreview(0, index);
                }
                dismissEditMenu();
            }
        }
        // Runs for every index, including ones that matched no bean.
        currentPosition = index;
        binding.fxCaptureRecord.setCurrentPosition(currentPosition);
        return null;
    }

    private void showPreviewVideo() {
        binding.fxVideoPreview.setVisibility(View.VISIBLE);
    }

    /**
     * By precedence the test reads (player present and not paused) or preview visible. The cursor
     * is hidden in every case.
     */
    private void hidePreviewVideo() {
        VideoPlayer videoPlayer = binding.fxVideoPreview.player;
        if (videoPlayer != null && !videoPlayer.isPaused() || binding.fxVideoPreview.getVisibility() == View.VISIBLE) {
            binding.fxVideoPreview.onPauseRequested();
            binding.fxVideoPreview.setVisibility(View.GONE);
        }
        binding.indicatorView.setCursorVisibility(View.GONE);
    }

    /**
     * Built once and reused, so its text and orientation stay as they were at first creation.
     * Confirming returns the selected slot to recording before its clip is removed.
     */
    private void showDeleteDialog() {
        if (MediaUtils.isNull(deleteDialog)) {
            deleteDialog = SimpleDialog.createWithOrientation(activity, activity.getString(R.string.str_multi_delete),
                    activity.getString(R.string.cancel), activity.getString(R.string.delete),
                    landscape);
            deleteDialog.setListener(new SimpleDialog.ButtonListener() {
                @Override
                public void onLeft() {
                    dismissDeleteDialog();
                    if (isActivityAlive()) {
                        Analytics.logEvent(activity, "delete_confirm_click", "click", "cancel");
                    }
                }

                @Override
                public void onRight() {
                    Log.d(TAG, "delete video");
                    //删除清空拍摄界面的状态
                    if (!isActivityAlive()) {
                        return;
                    }
                    Object[] objs = {binding.indicatorView, binding.fxCaptureRecord.captureView,
                            binding.fxCaptureRecord.recordButton, binding.firstFinishTips};
                    if (!MediaUtils.notNull(objs)) {
                        return;
                    }
                    // The slot is switched back to the recording UI first, then the capture view,
                    // record button and tip are reset, and only then is the clip removed from the
                    // indicator.
                    showRecordOrPreview(0, currentPosition);
                    binding.fxCaptureRecord.captureView.setClip(currentPosition);
                    binding.fxCaptureRecord.recordButton.setEnabled(true);
                    binding.firstFinishTips.setVisibility(View.GONE);
                    binding.indicatorView.removeClip(currentPosition);
                    dismissDeleteDialog();
                    dismissEditMenu();
                }
            });
        }
        if (isActivityAlive()) {
            deleteDialog.show();
            Analytics.logEventOnly(activity, "delete_confirm_show");
        }
    }

    /**
     * The menu is built once. In landscape it drops margin pixels below the anchor, or margin
     * above it on API 22 and lower. In portrait it shifts left by margin and up by the anchor
     * height. For example, dp_20 = 60 and an anchor height of 150 give offsets (-60, -150).
     */
    private void showEditMenu(View anchor) {
        if (!isActivityAlive()) {
            return;
        }
        if (MediaUtils.isNull(editPopMenu)) {
            editPopMenu = new FxEditPopMenu(activity, landscape, false);
            editPopMenu.setListener(new FxEditPopMenu.Listener() {
                @Override
                public void onRemake() {
                    showDeleteDialog();
                    Analytics.logEvent(activity, "Fx_preview_function_click", "function", "delete");
                }

                @Override
                public void onEdit() {
                    Log.d(TAG, "clip video");
                    if (!MediaUtils.notNull(captureListener, binding.indicatorView)) {
                        return;
                    }
                    // Builds the clip from the selected slot's path and its start and end bounds,
                    // and hands it to the host. The edited result comes back through
                    // onClipSelected.
                    CaptureBean.ClipBean clipBean = new CaptureBean.ClipBean(binding.indicatorView.getClipPath(currentPosition),
                            binding.indicatorView.getClipStart(currentPosition),
                            binding.indicatorView.getClipEnd(currentPosition));
                    captureListener.onClipChanged(clipBean, landscape);
                    Analytics.logEvent(activity, "Fx_preview_function_click", "function", "clip");
                }
            });
        }
        if (anchor != null && !editPopMenu.isShowing()) {
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.dp_20);
            if (landscape) {
                // 5.1 及以下系统使用反向偏移
                margin = Build.VERSION.SDK_INT <= 22 ? -activity.getResources().getDimensionPixelOffset(R.dimen.dp_20) : margin;
                editPopMenu.showAsDropDown(anchor, 0, margin, Gravity.TOP);
            } else {
                editPopMenu.showAsDropDown(anchor, -margin, -anchor.getHeight(), Gravity.TOP);
            }
        }
    }

    /**
     * 根据指定的类型展示录制UI界面或者预览视频界面
     *
     * @param type 0 为录制, 1 为预览
     */
    private void showRecordOrPreview(final int type, int position) {
        // Type values other than 0 and 1 do nothing. Case 0 hides the preview at once and again
        // 223 ms later through hidePreviewVideo, which also hides the cursor. Case 1 loads only
        // the bean at position, and an out-of-range position leaves recording paused with no
        // preview shown.
        switch (type) {
            case 0:
                Log.d(TAG, "showRecordOrPreview 录制视频......" + position);
                binding.fxVideoPreview.onPauseRequested();
                binding.fxVideoPreview.setVisibility(View.GONE);
                binding.fxCaptureRecord.resumeRecord();
                binding.getRoot().postDelayed(this::hidePreviewVideo, 223);
                dismissLoadingDialog();
                break;

            case 1:
                Log.d(TAG, "showRecordOrPreview 预览......" + position);
                binding.fxCaptureRecord.setRlFunctionVisibility(View.GONE);
                binding.fxCaptureRecord.pauseRecord();
                if (position < binding.indicatorView.getData().size()) {
                    binding.fxVideoPreview.setVideoData(binding.indicatorView.getData().get(position), landscape);
                    binding.getRoot().postDelayed(this::showPreviewVideo, 223);
                }
                break;
        }
    }

    /**
     * Only the delete dialog's own buttons call this, so the dialog exists by the time it runs.
     */
    private void dismissDeleteDialog() {
        if (isActivityAlive()) {
            deleteDialog.dismiss();
        }
    }

    private void dismissEditMenu() {
        if (!isActivityAlive()) {
            return;
        }
        if (!MediaUtils.notNull(editPopMenu)) {
            return;
        }
        if (editPopMenu.isShowing()) {
            editPopMenu.dismiss();
        }
    }

    /**
     * The preview stays paused with isSeeking set until onSeekStop clears it.
     */
    private void onSeekStart() {
        binding.fxVideoPreview.isSeeking = true;
        binding.fxVideoPreview.pausePlayback();
    }

    /**
     * The progress value is a percentage of the total duration. For example, a total of 10000 at
     * progress 30 gives position 3000. The loop finds the recorded clip whose range holds that
     * position. With durations of 4000 and 6000, clip 0 covers 0 to 4000. If clip 1 was playing,
     * the player switches to clip 0, pendingSeek becomes 3000 and the loop stops.
     */
    private void onSeekStop(int progress) {
        binding.fxVideoPreview.isSeeking = false;
        try {
            if (MediaUtils.notNull(binding.fxVideoPreview.player, binding.fxVideoPreview.progressAnimator)) {
                float totalTime = binding.fxVideoPreview.totalDuration;
                ArrayList<Float> durations = binding.fxVideoPreview.durations;
                float position = progress * totalTime / 100;
                binding.fxVideoPreview.resumePlayback();
                float current = 0;
                // Slots with an empty path neither match nor add to the running offset. A position
                // on a boundary, such as 4000, matches the earlier clip because that clip is
                // checked first.
                for (int i = 0; i < binding.indicatorView.getData().size(); i++) {
                    if (!TextUtils.isEmpty(binding.indicatorView.getData().get(i).getVideoPath())) {
                        if (i < durations.size()) {
                            if ((position >= current && position <= (current + durations.get(i)))) {
                                if (binding.fxVideoPreview.currentIndex != i) {
                                    //seekTo 前判断是不是同一个视频，如果不是，需要切换视频
                                    binding.fxVideoPreview.currentIndex = i;
                                    binding.fxVideoPreview.player.play(binding.indicatorView.getData().get(i).getPlaybackPath());
                                    binding.fxVideoPreview.pendingSeek = position - current;
                                    Log.d(TAG, "onStopTrackingTouch current item: " + i);
                                    break;
                                }
                            }
                            current = current + durations.get(i);
                        }
                    }
                }
                // The animator is restarted and then positioned at the absolute position, with the
                // same below-26 delay as the tap handler.
                binding.fxVideoPreview.progressAnimator.start();
                if (Build.VERSION.SDK_INT < 26) {
                    binding.getRoot().postDelayed(() -> seekPlayTimeLater(position), 50);
                } else {
                    binding.fxVideoPreview.progressAnimator.setCurrentPlayTime((long) (position));
                }
                // The direct seek runs only while pendingSeek is -1. After a switch above, the
                // player is left at the new clip with pendingSeek holding the offset.
                if (binding.fxVideoPreview.pendingSeek == -1) {
                    float startTime = 0;
                    for (int i = 0; i < binding.fxVideoPreview.currentIndex; i++) {
                        if (i < binding.fxVideoPreview.durations.size()) {
                            startTime = startTime + binding.fxVideoPreview.durations.get(i);
                        }
                    }
                    // The seek is relative to the current clip. For example, position 7000 with
                    // currentIndex 1 after a 4000 clip seeks to 3000.
                    binding.fxVideoPreview.player.seekTo((int) (position - startTime));
                }
                Log.d(TAG, String.format("停止拖拽 progress:%s  position:%s", progress, position));
            }
        } catch (IndexOutOfBoundsException ignore) {

        }
    }

    /**
     * 延迟设置进度动画的播放时间
     *
     * @param position 当前播放位置
     */
    private void seekPlayTimeLater(float position) {
        binding.fxVideoPreview.progressAnimator.setCurrentPlayTime((long) (position));
    }

    /**
     * Built once with the orientation as its theme, and not shown a second time while already
     * visible.
     */
    private void showLoadingDialog() {
        if (!isActivityAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createWithTheme(activity, orientation);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    @Override
    public void addExtra(@NotNull ExtraObject obj) {
        if (isActivityAlive()) {
            binding = ActivityFxMultiCaptureBinding.inflate(activity.getLayoutInflater());
            activity.setContentView(binding.getRoot());
            rootPath = obj.getRootPath();
            resId = obj.getResId();
            groupName = obj.getGroupName();
            initPlayer(obj.getVideoUrl());
            String value = groupName + "_" + resId;
            Analytics.logEvent(activity, "Fx_camera_pre_show", "template", value);
        }
    }

    /**
     * Sets up the record view with hard or soft decoding from AppSettings. The recording callbacks
     * hide the close button and indicator while recording and bring them back on failure or after
     * a clip is saved.
     */
    private void initPlayer(String videoUrl) {
        boolean isSoftDecode = !AppSettings.isHardDecodeUsable();
        Log.i(TAG, "decode mode: " + (isSoftDecode ? "soft" : "hard"));
        Log.i(TAG, "code_type: " + (isSoftDecode ? "soft" : "hard"));
        Analytics.logEvent(activity, "code_type", "type", isSoftDecode ? "soft" : "hard");
        binding.fxCaptureRecord.setResId(resId);
        binding.fxCaptureRecord.setupRecord(rootPath, videoUrl, isSoftDecode, binding.tvDelayTime, binding.flDelay);
        binding.fxCaptureRecord.setCaptureRecordStatusListener(new FxMultiFrameRecordView.CaptureRecordListener() {

            @Override
            public void onRecordingChanged(boolean isRecording) {
            }

            @Override
            public void onRecordPaused() {
                if (MediaUtils.notNull(captureListener)) {
                    captureListener.onFinish();
                }
            }

            @Override
            public void onRecordFailed(String reason) {
                // Restores the controls that onRecordResumed hid and drops the loading dialog that
                // onRecordFinished showed.
                ViewAnimUtils.animateVisibilityFromLeft(binding.ivClose, View.VISIBLE);
                ViewAnimUtils.animateVisibilityVertical(binding.indicatorView, View.VISIBLE);
                dismissLoadingDialog();
            }

            @Override
            public void onClipSaved(String path, int position) {
                // The slot's path is stored first. In the completion callback, loading is
                // dismissed, and after 200 ms the next slot is chosen by onClipRecorded and the
                // controls are shown again.
                binding.indicatorView.updateVideoPath(path, position, () -> {
                    dismissLoadingDialog();
                    binding.getRoot().postDelayed(() -> {
                        onClipRecorded(position);
                        ViewAnimUtils.animateVisibilityFromLeft(binding.ivClose, View.VISIBLE);
                        ViewAnimUtils.animateVisibilityVertical(binding.indicatorView, View.VISIBLE);
                    }, 200);
                    return null;
                });
            }

            @Override
            public void onRecordFinished() {
                // The loading dialog stays until onClipSaved or onRecordFailed dismisses it.
                showLoadingDialog();
            }

            @Override
            public void onRecordResumed() {
                ViewAnimUtils.animateVisibilityFromLeft(binding.ivClose, View.GONE);
                ViewAnimUtils.animateVisibilityVertical(binding.indicatorView, View.GONE);
                binding.fxCaptureRecord.setRlFunctionVisibility(View.GONE);
            }
        });
        // Read after setupRecord. landscape must be set before initIndicator and any dialog
        // creation, which both use it.
        orientation = binding.fxCaptureRecord.captureView.getOrientation();
        landscape = orientation == 1;
        binding.ivClose.setOnClickListener(this::onBackClicked);
        resetView(binding.ivClose);
        binding.fxVideoPreview.setOnVideoPlayerListener(this::onVideoProgress);
        binding.fxVideoPreview.setSubscribeListener(this::onSubscribe);
        binding.fxVideoPreview.setClickCloseListener(new FxMultiFrameVideoPreviewView.ClickCloseListener() {
            @Override
            public void onClose() {
                if (captureListener != null) {
                    captureListener.onReset();
                }
            }
        });
        initIndicator();
        initDrawTask();
        binding.btTestSwitchDecode.setVisibility(View.GONE);
    }

    /**
     * The finish callback switches to the UI thread. If the current savedPath was cancelled, it
     * deletes the file through TaskExecutor, resumes the preview unless paused and clears saving.
     * Otherwise it asks the media scanner to index the file, shows 100 percent, closes the dialog
     * and reports the path to the host.
     */
    private void initDrawTask() {
        drawTask = new WaterMarkDrawer(activity);
        drawTask.setProgressCallback(new WaterMarkDrawer.ProgressCallback() {

            @Override
            public void onFinish() {
                if (!isActivityAlive()) {
                    return;
                }
                Log.d(TAG, "draw onFinish");
                activity.runOnUiThread(() -> {
                    if (savedPaths.contains(savedPath)) {
                        TaskExecutor.getInstance().execute(() -> FileUtils.deleteFile(savedPath));
                        savedPaths.remove(savedPath);
                        if (!paused) {
                            binding.fxVideoPreview.resumePlayback();
                        }
                        dismissLoadingDialog();
                        saving = false;
                        return;
                    }
                    // An empty savedPath or a missing file ends the callback here, with no
                    // broadcast and no listener call.
                    if (TextUtils.isEmpty(savedPath) || !FileUtils.fileExists(savedPath)) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(savedPath)));
                    activity.sendBroadcast(intent);
                    updateSaveProgress(100);
                    dismissSaveDialog();
                    saving = false;
                    if (MediaUtils.notNull(captureListener)) {
                        captureListener.onPathChanged(savedPath);
                    }
                });
            }

            @Override
            public void onProgress(float fProgress) {
                // Converts a fraction to a truncated percent. For example, 0.427 becomes 42.
                updateSaveProgress((int) (fProgress * 100));
            }
        });
    }

    /**
     * Called after a clip is saved or trimmed. When isAllEmpty() is true, selection returns to
     * slot 0 and the whole sequence plays in the preview. Otherwise selection moves to the slot
     * that findNextEmptySlot returns after position, and recording continues there.
     */
    private void onClipRecorded(int position) {
        if (!MediaUtils.notNull(binding.indicatorView, binding.fxCaptureRecord.captureView, binding)) {
            return;
        }

        if (binding.indicatorView.isAllEmpty()) {
            if (AppSettings.isFirstMultiFx() && MediaUtils.notNull(binding.firstFinishTips)) {
                binding.firstFinishTips.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, String.format("录制完毕 mCurrentPosition：%s  position:%s", currentPosition, position));
            currentPosition = 0;
            binding.indicatorView.setPosition(currentPosition);
            binding.fxCaptureRecord.captureView.setClip(currentPosition);
            binding.fxCaptureRecord.pauseRecord();
            binding.fxVideoPreview.setVisibility(View.VISIBLE);
            playClipAt(currentPosition);
        } else {
            //1. 寻找下一个空位置
            currentPosition = binding.indicatorView.findNextEmptySlot(position);
            //2. 录制按钮可用
            binding.fxCaptureRecord.recordButton.setEnabled(true);
            //3. 显示各种操作按钮
            binding.fxCaptureRecord.setRlFunctionVisibility(View.VISIBLE);
            //4. 移动到指定的位置
            binding.fxCaptureRecord.captureView.setClip(currentPosition);
            binding.indicatorView.setPosition(currentPosition);
        }

        binding.fxCaptureRecord.setCurrentPosition(currentPosition);
    }

    /**
     * Unlike preview case 1, this loads the whole clip list into the preview. It sets
     * currentIndex, starts the animator at the summed start offset of the clips before position
     * and plays that slot's file. The durations list must already hold at least position entries
     * after setVideoData.
     */
    private void playClipAt(int position) {
        CaptureBean bean = position < binding.indicatorView.getData().size() ?
                binding.indicatorView.getData().get(position) : null;
        binding.fxVideoPreview.setVideoData(binding.indicatorView.getData(), landscape);
        float startTime = 0;
        if (position != 0) {
            for (int i = 0; i < position; i++) {
                startTime = startTime + binding.fxVideoPreview.durations.get(i);
            }
        }
        binding.fxVideoPreview.currentIndex = position;
        if (Build.VERSION.SDK_INT < 26) {
            final float finalStartTime = startTime;
            binding.fxVideoPreview.progressAnimator.start();
            binding.getRoot().postDelayed(() -> seekPlayTimeAfterDelay(finalStartTime), 50);
        } else {
            binding.fxVideoPreview.progressAnimator.start();
            binding.fxVideoPreview.progressAnimator.setCurrentPlayTime((long) (startTime));
        }
        binding.fxVideoPreview.player.play(bean.getPlaybackPath());
    }

    /**
     * Target of the delayed seek posted from onClipClicked below API 26.
     */
    private void seekPlayTimeOnPost(float startTime) {
        binding.fxVideoPreview.progressAnimator.setCurrentPlayTime((long) (startTime));
    }

    /**
     * Target of the delayed seek posted from playClipAt below API 26.
     */
    private void seekPlayTimeAfterDelay(float startTime) {
        binding.fxVideoPreview.progressAnimator.setCurrentPlayTime((long) (startTime));
    }

    /**
     * Makes one bean per template slot, with its duration truncated to int. Each bean carries the
     * same override audio, and MergeListener later reads that audio from the first bean. The
     * method then wires layout, tap, save and seek callbacks to the indicator.
     */
    private void initIndicator() {
        Object[] objs = {binding.indicatorView};
        if (!MediaUtils.notNull(objs)) {
            return;
        }
        int clipNum = binding.fxCaptureRecord.captureView.getClipNum();
        ArrayList<CaptureBean> videoInfoBeans = new ArrayList<>();
        for (int i = 0; i < clipNum; i++) {
            int duration = (int) binding.fxCaptureRecord.captureView.getDuration(i);
            CaptureBean bean = new CaptureBean(i, duration);
            bean.setOverrideAudio(binding.fxCaptureRecord.captureView.getOverrideAudio());
            videoInfoBeans.add(bean);
        }
        binding.indicatorView.setLandSpace(!landscape);
        binding.indicatorView.postUpdateData(videoInfoBeans);
        binding.indicatorView.setOnLayoutChangedListener(this::onLayoutChanged);
        binding.indicatorView.setOnItemChangeListener(this::onClipClicked);
        binding.indicatorView.setOnSaveListener(this::onSaveClicked);
        binding.indicatorView.setOnSeekBarChangeListener(new SeekListener() {

            @Override
            public void onProgressChanged(int progress) {
                // Every reported progress change runs the full seek logic in onSeekStop, not only
                // the end of a drag.
                onSeekStop(progress);
            }

            @Override
            public void onStartTrackingTouch() {
                onSeekStart();
                Log.d(TAG, "开始拖拽");
            }
        });
        binding.indicatorView.setSaveStatusChangedListener(this::onSaveStatusChanged);

    }

    private void onSaveStatusChanged(boolean shown) {

        // Logs the save-shown event the first time the save control is reported as visible.
        if (isActivityAlive() && !saveStatusShown && shown) {
            saveStatusShown = true;
            Analytics.logEvent(activity, "Fx_preview_save_show", "template", groupName + "_" + resId);
        }
    }

    private void onSaveClicked() {
        MultiCaptureViewModel.this.saveResult(binding.indicatorView);
    }

    /**
     * Returns early while the save dialog is showing or a save is running, which keeps savedPath
     * from being overwritten. It copies the indicator data so later slot changes do not alter the
     * merge. The clips merge into the temporary draft path, and the final file is savedPath. A
     * visible watermark gets the progress dialog because the transcode reports progress. Otherwise
     * only the loading dialog is shown.
     */
    private void saveResult(View view) {
        /*
         * 保存弹窗正在显示或正在保存时直接返回，避免 savedPath 被覆盖
         */
        if (MediaUtils.notNull(saveDialog) && saveDialog.isShowing()) {
            return;
        }
        if (saving) {
            return;
        }
        saving = true;
        ArrayList<CaptureBean> temp = new ArrayList<>();
        temp.addAll(binding.indicatorView.getData());
        savedPath = AppSettings.getEffectMp4Path(System.currentTimeMillis());
        String draftPath = AppSettings.getTempVideoPath(activity);
        Analytics.logEvent(activity, "Fx_result_save", "template", (groupName + "_" + resId));
        if (CollectionUtils.isEmpty(temp)) {
            return;
        }
        boolean shouldDrawWatermark = binding.fxVideoPreview.getWaterMarkVisibility() == View.VISIBLE;
        String[] clipsPaths = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            clipsPaths[i] = temp.get(i).getPlaybackPath();
        }
        if (MediaUtils.notNull(binding.firstFinishTips)) {
            binding.firstFinishTips.setVisibility(View.GONE);
        }
        AppSettings.clearFirstMultiFx();
        binding.fxVideoPreview.pausePlayback();
        if (shouldDrawWatermark) {
            showSaveDialog();
        } else {
            showLoadingDialog();
        }
        // The merge runs through TaskExecutor, so MergeListener and finishSave may run off the UI
        // thread. This is why they use runOnUiThread for UI work.
        TaskExecutor.getInstance().execute(() -> mergeVideos(clipsPaths, draftPath, temp, shouldDrawWatermark));
    }

    /**
     * Cancelling does not stop the transcode. It only marks savedPath so the draw finish callback
     * deletes the file, with loading shown until then.
     */
    private void onSaveDialogCancel() {
        dismissSaveDialog();
        showLoadingDialog();
        savedPaths.add(savedPath);
    }

    /**
     * Completion callback for updateClip, which returns null as Kotlin Unit. It then either
     * replays from slot 0 or advances from the selected slot, and closes the loading dialog.
     */
    private Unit onClipFinished() {
        if (binding.indicatorView.isAllEmpty()) {
            playClipAt(0);
        } else {
            onClipRecorded(currentPosition);
        }
        dismissLoadingDialog();
        return null;
    }

    /**
     * The cancel listener is attached only when the dialog is first created.
     */
    private void showSaveDialog() {
        if (!isActivityAlive()) {
            return;
        }
        if (saveDialog == null) {
            saveDialog = SavingDialog.createWithOrientation(activity, landscape);
            saveDialog.setCancelListener(this::onSaveDialogCancel);
        }
        if (!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    private void showExitDialog() {
        if (MediaUtils.isNull(exitDialog)) {
            exitDialog = SimpleDialog.createWithOrientation(activity, activity.getString(R.string.str_multi_give_up),
                    activity.getString(R.string.cancel), activity.getString(R.string.str_exit),
                    landscape);
            exitDialog.setListener(new SimpleDialog.ButtonListener() {
                @Override
                public void onLeft() {
                    dismissExitDialog();
                }

                // Exit is left to the host's retake handling. The dialog is not dismissed here.
                @Override
                public void onRight() {
                    if (MediaUtils.notNull(captureListener)) {
                        captureListener.onRetake();
                    }
                }
            });
        }

        if (isActivityAlive()) {
            exitDialog.show();
        }
    }

    /**
     * Package-private so MergeListener can post it to the UI thread on merge failure.
     */
    final void dismissLoadingDialog() {
        if (!isActivityAlive()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void dismissSaveDialog() {
        if (isActivityAlive() && saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    private void dismissExitDialog() {
        if (isActivityAlive()) {
            exitDialog.dismiss();
        }
    }

    private void onSubscribe() {
        if (MediaUtils.notNull(captureListener) && isActivityAlive()) {
            captureListener.onCancel();
        }
    }

    private void updateProgress(int progress) {
        // updateSaveProgress checks saveDialog for null before posting this, so it runs only on
        // the UI thread with a dialog present.
        saveDialog.setProgress(progress);
    }

    private void updateSaveProgress(int progress) {
        if (isActivityAlive() && saveDialog != null) {
            activity.runOnUiThread(() -> updateProgress(progress));
        }
    }

    /**
     * Runs on the thread that called finishSave. It copies the merged draft to the saved path,
     * then finishes on the UI thread through notifySaved. On an exception it deletes the partial
     * target, clears saving and dismisses loading.
     */
    private void saveVideo(String sourcePath, String targetPath) {
        try {
            if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
                return;
            }
            AppSettings.copyFile(sourcePath, targetPath);
            if (isActivityAlive()) {
                activity.runOnUiThread(() -> notifySaved(targetPath));
            }

        } catch (Exception e) {
            LogUtils.logError(TAG, "saveVideo error !!!");
            e.printStackTrace();
            FileUtils.deleteFile(targetPath);
            saving = false;
            if (isActivityAlive()) {
                activity.runOnUiThread(this::dismissLoadingDialog);
            }
        }
    }

    private void mergeVideos(String[] videoPaths, String targetPath, ArrayList<CaptureBean> temp, boolean shouldDrawWatermark) {
        BZMedia.mergeVideo(videoPaths, targetPath, new MergeListener(this, temp, targetPath, shouldDrawWatermark));
    }

    private void onVideoProgress(Float currentPosition) {
        binding.indicatorView.setSeekBarProgress(currentPosition);
    }

    /**
     * Called by MergeListener and ReplaceAudioListener with the merged file as draftPath. With a
     * watermark, a transCode result of 0 or more returns here, and the save completes in the
     * drawTask onFinish callback. A negative result clears saving, deletes the target and closes
     * the save dialog. Without a watermark, the draft is copied as is.
     */
    final void finishSave(String draftPath, String savedPath, boolean shouldDrawWatermark) {
        if (shouldDrawWatermark) {
            boolean transCodeFailed = drawTask != null && drawTask.transCode(draftPath, savedPath) < 0;
            if (!transCodeFailed) {
                return;
            }
            // 失败时删除视频文件
            saving = false;
            FileUtils.deleteFile(savedPath);
            if (activity != null) {
                activity.runOnUiThread(this::dismissSaveDialog);
            }
        } else {
            saveVideo(draftPath, savedPath);
        }
    }

    private void notifySaved(String targetPath) {
        // The media scanner broadcast indexes the new file so other apps can find it, then the
        // save state is cleared and the host receives the path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(targetPath)));
        activity.sendBroadcast(intent);
        saving = false;
        dismissLoadingDialog();
        if (MediaUtils.notNull(captureListener)) {
            captureListener.onPathChanged(targetPath);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation through the exit dialog instead of leaving.
        if (isActivityAlive()) {
            showExitDialog();
        }
    }

    @Override
    public void checkSaved(BooleanCallback<Boolean> callback) {
        // The host's callback is passed to the preview as its watermark provider.
        binding.fxVideoPreview.setWatermarkProvider(callback);
    }

    @Override
    public void checkEdited(BooleanCallback<Boolean> callback) {
        // The host's callback is passed to the preview as its VIP provider.
        binding.fxVideoPreview.setVipProvider(callback);
    }

    @Override
    public void setCaptures(ArrayList<CaptureBean> captures) {
        if (MediaUtils.notNull(binding.indicatorView)) {
            binding.indicatorView.updateData(captures);
        }
    }

    @Override
    public void updateClips(ArrayList<CaptureBean> data, int position) {
        if (isActivityAlive()) {
            Object[] objs = {binding.indicatorView, binding.fxCaptureRecord.captureView,
                    binding.fxCaptureRecord.recordButton, binding.fxCaptureRecord.menu};
            if (!MediaUtils.notNull(objs)) {
                return;
            }
            binding.indicatorView.updateData(data);
            binding.indicatorView.removeClip(position);
            binding.fxCaptureRecord.captureView.setClip(position);
            binding.fxCaptureRecord.recordButton.setEnabled(true);
            binding.fxCaptureRecord.menu.setVisibility(View.VISIBLE);
            currentPosition = position;
            binding.fxCaptureRecord.setCurrentPosition(currentPosition);
        }
    }

    @Override
    public boolean isPlaying() {
        return ready;
    }

    @Override
    public void onClipSelected(CaptureBean.ClipBean clipBean, boolean reload) {
        Object[] objs = {binding.indicatorView, binding.fxCaptureRecord.captureView};
        if (!MediaUtils.notNull(objs)) {
            return;
        }
        pendingClip = reload;
        //需要裁剪，否则直接关闭loading
        if (reload) {
            dismissEditMenu();
            if (!binding.indicatorView.isAllEmpty()) {
                showRecordOrPreview(0, currentPosition);
            }
            binding.indicatorView.updateClip(currentPosition, clipBean, this::onClipFinished);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        if (pendingClip) {
            pendingClip = false;
            showLoadingDialog();
        } else {
            if (binding.fxVideoPreview.getVisibility() == View.VISIBLE) {
                binding.fxVideoPreview.onResumeRequested();
            } else {
                ViewAnimUtils.animateVisibilityFromLeft(binding.ivClose, View.VISIBLE);
                ViewAnimUtils.animateVisibilityVertical(binding.indicatorView, View.VISIBLE);
                binding.fxCaptureRecord.resumeRecord();
            }
            dismissLoadingDialog();
        }
        paused = false;
    }

    @Override
    public void onPause() {
        // Pauses both recording and preview whichever is showing, and records the paused state for
        // the draw finish callback.
        binding.fxCaptureRecord.pauseRecord();
        binding.fxVideoPreview.onPauseRequested();
        paused = true;
    }

    @Override
    public void onDestroy() {
        if (MediaUtils.notNull(binding.fxCaptureRecord.captureView)) {
            binding.fxCaptureRecord.captureView.onDestroy();
        }
        binding.fxVideoPreview.releasePlayer();
        captureListener = null;
        activity = null;
    }

}
