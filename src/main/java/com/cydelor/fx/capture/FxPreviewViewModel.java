/*
 * Runs a video preview screen: it plays a recorded clip on a TextureView, animates a progress bar
 * alongside it, and lets the user leave, reshoot or save the clip. setup must be called first; it
 * inflates the layout and stores the path and orientation, and only then do initViews and
 * initExporter wire up the views, player, dialogs and exporter. If the watermark is visible,
 * saving renders the clip through WaterMarkDrawer on a background task and shows progress in the
 * export dialog; otherwise the file is simply copied. Both paths finish on the UI thread with a
 * media-scanner broadcast and listener.onVideoSaved. The saving flag blocks overlapping saves, and
 * pendingPaths records outputs whose export was cancelled.
 */
package com.cydelor.fx.capture;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.analytics.Analytics;
import com.cydelor.callback.BooleanCallback;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.fx.R;
import com.cydelor.fx.helper.AspectRatioUtil;
import com.cydelor.fx.helper.WaterMarkDrawer;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.fx.view.SavingDialog;
import com.cydelor.fx.view.SimpleDialog;
import com.cydelor.fxcapture.gesture.VideoPlayer;
import com.cydelor.util.AppSettings;
import com.cydelor.util.FileUtils;
import com.cydelor.util.MediaUtils;
import com.cydelor.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FxPreviewViewModel extends ActivityPresenter {

    private FrameLayout videoLayout;
    private TextureView textureView;

    private ImageView playButton;
    private ProgressBar horizontalProgress;
    private ProgressBar verticalProgress;
    /**
     * Chooses between the horizontal and vertical progress bar and dialog layouts; in vertical
     * mode adjustLayout rotates the controls by 90 degrees.
     */
    private boolean horizontal = true;

    private LinearLayout backLayout, saveLayout;
    /**
     * Runs from 0 to 100 over the clip duration, so each animated value is a percentage of
     * playback.
     */
    private ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
    /**
     * Set while playback is stopped by pausePlayback; onPlayClick reads it to decide whether a tap
     * resumes or pauses.
     */
    private boolean paused = false;
    private SimpleDialog confirmDialog;

    private String sourcePath;
    private VideoPlayer player;

    private String templateName = "";
    private String fxName = "";

    /**
     * Only the value "template_activity" causes an extra "back_from_capture" event when the user
     * exits from the confirm dialog.
     */
    private String fromPage = "template_activity";

    private FxPreviewListener listener;

    // Output paths whose export was cancelled; deleted once the export finishes
    private final List<String> pendingPaths = new ArrayList<>();
    /**
     * Created lazily by showSavingDialog and shown while a cancelled export is still running to
     * completion.
     */
    private LoadingDialog savingDialog = null;
    private SavingDialog exportDialog;
    /**
     * Set by onPause and cleared by onResume, so a finished cancelled export does not restart
     * playback while the screen is hidden.
     */
    private boolean inBackground = false;
    private WaterMarkDrawer exporter;
    private String outputPath;
    /**
     * Set at the start of onSaveClick and cleared when a save succeeds, fails or is cancelled;
     * while it is true, further save taps are ignored.
     */
    private boolean saving;
    private FrameLayout waterMarkLayout;
    private ImageView closeWaterMarkButton;
    /**
     * Read when the close button is tapped: true hides the watermark locally, false only tells the
     * listener.
     */
    private BooleanCallback<Boolean> watermarkHidden;
    private BooleanCallback<Boolean> watermarkState;

    public FxPreviewViewModel(Activity context) {
        super(context);
    }

    /**
     * Ignored while the export dialog is up. Otherwise it shows the confirm dialog and pauses with
     * the play button visible; a second back press while the dialog is showing does nothing.
     */
    private void onBackClick(View v) {
        if (MediaUtils.isNotNull(exportDialog) && (exportDialog.isShowing())) {
            return;
        }
        if (MediaUtils.isNotNull(activity) && !activity.isFinishing()) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
                pausePlayback(true);
            }
        }
    }

    /**
     * Toggles playback. A paused clip resumes only when the confirm dialog is closed, so the video
     * stays still behind that dialog.
     */
    private void onPlayClick(View v) {
        if (MediaUtils.isNotNull(exportDialog) && (exportDialog.isShowing())) {
            return;
        }
        if (paused) {
            if (MediaUtils.isNotNull(confirmDialog) && !confirmDialog.isShowing()) {
                resumePlayback();
            }
        } else {
            pausePlayback(true);
        }
    }

    /**
     * Does nothing until setWaterMarkHiddenFlag has supplied a callback. The watermark layout is
     * hidden here only when the callback returns true; otherwise the listener receives
     * onWaterMarkShown and decides what happens.
     */
    private void onWaterMarkCloseClick(View v) {
        if (watermarkHidden == null) {
            return;
        }
        if (MediaUtils.isNotNull(exportDialog) && (exportDialog.isShowing())) {
            return;
        }
        if (watermarkHidden.get()) {
            waterMarkLayout.setVisibility(View.GONE);
            if (listener != null) {
                listener.onWaterMarkHidden();
            }
        } else {
            if (listener != null) {
                listener.onWaterMarkShown();
            }
        }
        Analytics.onEvent(activity, "watermark_close_click", "from", "fx");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Activity activity) {
        horizontalProgress = activity.findViewById(R.id.pb_horizontal);
        verticalProgress = activity.findViewById(R.id.pb_vertical);
        playButton = activity.findViewById(R.id.iv_play);
        resetView(playButton);
        playButton.setOnClickListener(this::onPlayClick);
        horizontalProgress.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        verticalProgress.setVisibility(horizontal ? View.GONE : View.VISIBLE);

        player = new VideoPlayer(true);
        player.setVolume(1f, 1f);
        player.setDataSource(sourcePath);
        player.setOnPreparedListener(this::startProgress);

        textureView = activity.findViewById(R.id.video_texture);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Owned by this listener: it is created from the texture when the texture becomes
            // available and released when the texture is destroyed.
            private Surface videoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player is handed a surface only if it already exists, which holds here
                // because the player is created a few lines above.
                if (player != null) {
                    videoSurface = new Surface(surface);
                    player.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture.
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        videoLayout = activity.findViewById(R.id.fl_video);
        videoLayout.setOnClickListener(this::onPlayClick);

        // Swallow the click when the finger moved far vertically between down and up
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            // The Y position of the last ACTION_DOWN, kept between events so ACTION_UP can measure
            // the drag.
            float downY = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case  MotionEvent.ACTION_UP:
                        float absRainDown = Math.abs(event.getY() - downY);
                        // Example: down at y=100 and up at y=450 gives 350 > 300, so the up event
                        // is consumed and the click listener never fires. A 200-pixel drag returns
                        // false and counts as a tap.
                        if (absRainDown > 300) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                }
                return false;
            }
        });

        // Repeating the animation makes the bar restart from 0 each time it reaches 100.
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addUpdateListener(this::updateProgress);
        backLayout = activity.findViewById(R.id.ll_preview_back);
        backLayout.setOnClickListener(this::onBackClick);
        resetView(backLayout);
        saveLayout = activity.findViewById(R.id.ll_preview_save);
        saveLayout.setOnClickListener(this::onSaveClick);
        resetView(saveLayout);
        waterMarkLayout = activity.findViewById(R.id.fl_water_mark);
        closeWaterMarkButton = activity.findViewById(R.id.iv_water_mark_close);
        closeWaterMarkButton.setOnClickListener(this::onWaterMarkCloseClick);
        confirmDialog = SimpleDialog.createWithOrientation(this.activity,
                this.activity.getResources().getString(R.string.str_fx_cancel_tips),
                this.activity.getResources().getString(R.string.str_exit),
                this.activity.getResources().getString(R.string.str_reshoot), horizontal);
        confirmDialog.setListener(new SimpleDialog.ButtonListener() {
            @Override
            public void onLeft() {
                // Exiting dismisses the dialog and posts "cancel_fx_capture" on EventBus; it does
                // not finish this activity itself.
                if (MediaUtils.isNotNull(FxPreviewViewModel.this.activity, confirmDialog)
                        && !FxPreviewViewModel.this.activity.isFinishing()) {
                    confirmDialog.dismiss();
                    EventBus.getDefault().post("cancel_fx_capture");
                    if ("template_activity".equals(fromPage)) {
                        EventBus.getDefault().post("back_from_capture");
                    }
                }
            }

            @Override
            public void onRight() {
                // This button only finishes the activity, which returns to the previous screen.
                if (MediaUtils.isNotNull(FxPreviewViewModel.this.activity)
                        && !FxPreviewViewModel.this.activity.isFinishing()) {
                    confirmDialog.dismiss();
                    FxPreviewViewModel.this.activity.finish();
                }
            }
        });
        exportDialog = SavingDialog.createWithOrientation(this.activity, horizontal);
        // The export dialog's cancel action does not stop the exporter; onExportRequested only
        // marks the output for deletion.
        exportDialog.setCancelListener(this::onExportRequested);
        adjustLayout();
    }

    /**
     * Progress arrives as a fraction and is scaled to percent, for example 0.456 becomes 45
     * because of the int cast. onFinish may run off the UI thread, so the result is handled
     * through runOnUiThread, and only while the activity reference is still set.
     */
    private void initExporter() {
        exporter = new WaterMarkDrawer(activity);
        exporter.setProgressCallback(new WaterMarkDrawer.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                setExportProgress((int) (progress * 100));
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.runOnUiThread(this::handleExportFinished);
                }
            }

            private void handleExportFinished() {
                // A cancelled export: the finished file is deleted on a background task, the path
                // leaves the pending list, and playback resumes unless the screen is in the
                // background.
                if (pendingPaths.contains(outputPath)) {
                    // deleteOutputFile reads the outputPath field at the moment the task runs, not
                    // when it is queued.
                    TaskExecutor.getInstance().execute(this::deleteOutputFile);
                    pendingPaths.remove(outputPath);
                    if (!inBackground) {
                        resumePlayback();
                    }
                    dismissSavingDialog();
                    saving = false;
                    return;
                }
                // Nothing is announced unless the output file actually exists.
                if (TextUtils.isEmpty(outputPath) || !FileUtils.fileExists(outputPath)) {
                    return;
                }
                // The media-scanner broadcast makes the new file visible to gallery apps before
                // the listener is told where it is.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(outputPath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                activity.sendBroadcast(intent);
                setExportProgress(100);
                dismissExportDialog();
                saving = false;
                if (MediaUtils.isNotNull(listener)) {
                    listener.onVideoSaved(outputPath);
                }
            }

            private void deleteOutputFile() {
                FileUtils.deleteFile(outputPath);
            }
        });
    }

    /**
     * A negative duration skips the animation, so the bar stays where it is; paused is cleared in
     * both cases. Example: a 5000 ms clip puts the bar at 50 after 2.5 s.
     */
    private void startProgress() {
        long duration = player.getDuration();
        if (duration >= 0L) {
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
        }
        paused = false;
    }

    private void updateProgress(ValueAnimator animation) {
        if (horizontal) {
            horizontalProgress.setProgress((Integer) animation.getAnimatedValue());
        } else {
            verticalProgress.setProgress((Integer) animation.getAnimatedValue());
        }
    }

    /**
     * Swaps the progress dialog for a loading dialog and queues outputPath, so that
     * handleExportFinished deletes the file rather than publishing it.
     */
    private void onExportRequested() {
        dismissExportDialog();
        showSavingDialog();
        pendingPaths.add(outputPath);
    }

    /**
     * Runs on a TaskExecutor thread and blocks there while transCode renders sourcePath into
     * outputPath. A negative result is treated as failure: the partial file is deleted, saving is
     * cleared and the export dialog is closed on the UI thread. Success is handled by the
     * exporter's onFinish callback.
     */
    private void onExportFailed() {
        if (exporter != null && exporter.transCode(sourcePath, outputPath) < 0) {
            saving = false;
            FileUtils.deleteFile(outputPath);
            if (activity != null) {
                activity.runOnUiThread(this::dismissExportDialog);
            }
        }
    }

    /**
     * The copy path's counterpart to handleExportFinished; it runs on the UI thread after
     * saveVideoFile has finished copying.
     */
    private void notifyVideoSaved() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(outputPath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);
        saving = false;
        if (MediaUtils.isNotNull(listener)) {
            listener.onVideoSaved(outputPath);
        }
    }

    /**
     * Runs on a background thread. Any exception during the copy removes the partly written output
     * and clears saving so the user can try again.
     */
    private void saveVideoFile() {
        try {
            if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(outputPath)) {
                AppSettings.copyFile(sourcePath, outputPath);
                if (activity != null) {
                    activity.runOnUiThread(this::notifyVideoSaved);
                }
            }
        } catch (Exception e) {
            LogUtils.error("FxPreviewViewModel", "saveVideo error !!!");
            e.printStackTrace();
            FileUtils.deleteFile(outputPath);
            saving = false;
        }
    }

    private void updateExportProgress(int progress) {
        exportDialog.setProgress(progress);
    }

    /**
     * showPlay is false when playback is paused by going to the background or by starting an
     * export, so the play button only appears after an explicit user pause.
     */
    private void pausePlayback(boolean showPlay) {
        if (MediaUtils.isNotNull(player, playButton, progressAnimator)) {
            paused = true;
            player.pause();
            progressAnimator.pause();
            if (showPlay) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called by onResume as well as by taps, so returning to the screen restarts playback even if
     * the user had paused it.
     */
    private void resumePlayback() {
        if (MediaUtils.isNotNull(player, playButton, progressAnimator)) {
            paused = false;
            player.resume();
            progressAnimator.resume();
            playButton.setVisibility(View.GONE);
        }
    }

    private void onSaveClick(View v) {
        if (MediaUtils.isNotNull(confirmDialog) && confirmDialog.isShowing()) {
            return;
        }
        if (MediaUtils.isNotNull(exportDialog) && exportDialog.isShowing()) {
            return;
        }
        // Stops a second tap from starting another save while the current copy or export is still
        // running.
        if (saving) {
            return;
        }
        saving = true;
        if (MediaUtils.isNotNull(activity)) {
            Analytics.onEvent(activity, "Fx_result_save", "template", fxName + "_" + templateName);
        }
        long time = System.currentTimeMillis();
        // The output name comes from the current time in milliseconds, so each save writes to a
        // new path.
        outputPath = AppSettings.getEffectMp4Path(time);
        Log.d("FxPreviewViewModel", "saveVideo path: " + outputPath);
        // A visible watermark has to be rendered into the video; otherwise the file is copied
        if (waterMarkLayout.getVisibility() == View.VISIBLE) {
            // Playback is paused during rendering, and the export dialog blocks back, play and
            // save taps until it closes.
            pausePlayback(false);
            showExportDialog();
            TaskExecutor.getInstance().execute(this::onExportFailed);
        } else {
            TaskExecutor.getInstance().execute(this::saveVideoFile);
        }
    }

    private void showSavingDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (savingDialog == null) {
                // Reused on later cancels; the theme argument follows the orientation.
                savingDialog = LoadingDialog.createWithTheme(this.activity, horizontal ? 1 : 0);
            }
            savingDialog.show();
        }
    }

    private void showExportDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (exportDialog != null) {
                exportDialog.show();
            }
        }
    }

    /**
     * Callable from the exporter's worker thread; the dialog update is posted to the UI thread and
     * skipped once the activity is gone or finishing.
     */
    private void setExportProgress(int progress) {
        if (activity != null && !activity.isFinishing() && exportDialog != null) {
            activity.runOnUiThread(() -> updateExportProgress(progress));
        }
    }

    /**
     * In vertical mode the video container gets swapped dimensions and is rotated 90 degrees, so a
     * width x height area is drawn sideways. Example: aspect size 1080x1440 on a 1080x2340 screen
     * gives sb = (2340 - 1440) / 2 = 450, so the watermark sits 450 px plus dp_46 above the
     * bottom, and the progress bar margin is |1080 - 1080| / 2 = 0.
     */
    private void adjustLayout() {
        Point size = AspectRatioUtil.getAspectSize(activity);
        int width = size.x;
        int height = size.y;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
        if (!horizontal) {
            backLayout.setRotation(90f);
            saveLayout.setRotation(90f);
            playButton.setRotation(90f);
            params.width = height;
            params.height = width;
            videoLayout.setLayoutParams(params);
            videoLayout.setRotation(90f);
            waterMarkLayout.setRotation(90f);

            ConstraintLayout.LayoutParams waterMarkParams = new ConstraintLayout.LayoutParams(
                    activity.getResources().getDimensionPixelOffset(R.dimen.dp_84),
                    activity.getResources().getDimensionPixelOffset(R.dimen.dp_40));
            // The watermark is anchored to the bottom-right of the root and moved up by the empty
            // band below the video, so it stays over the picture.
            waterMarkParams.bottomToBottom = R.id.root;
            int bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.dp_46);
            int sb = (AppSettings.getScreenSize(activity).getHeight() - height) / 2;
            waterMarkParams.bottomMargin = bottomMargin + sb;
            waterMarkParams.rightToRight = R.id.root;
            waterMarkParams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.dp_4);
            waterMarkLayout.setLayoutParams(waterMarkParams);

            ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) verticalProgress.getLayoutParams();
            progressParams.height = height;
            int screenWidth = AppSettings.getScreenSize(activity).getWidth();
            int marginRight = Math.abs(screenWidth - width) / 2;
            progressParams.rightMargin = marginRight;
            verticalProgress.setLayoutParams(progressParams);
        } else {
            params.width = width;
            params.height = height;
            videoLayout.setLayoutParams(params);
        }
    }

    private void dismissSavingDialog() {
        if (MediaUtils.isNotNull(activity, savingDialog) && !activity.isFinishing() && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
    }

    private void dismissExportDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (exportDialog != null) {
                exportDialog.dismiss();
            }
        }
    }

    /**
     * Returns early without inflating anything if the activity is gone. The fields must be
     * assigned before initViews, which reads sourcePath and horizontal.
     */
    public void setup(String videoPath, boolean horizontal, String sticker, String fxName, String fxModuleName) {
        if (!isActivityAlive()) {
            return;
        }

        activity.setContentView(R.layout.activity_fx_single_preview);

        this.sourcePath = videoPath;
        this.horizontal = horizontal;
        this.templateName = sticker;
        this.fromPage = fxModuleName;
        this.fxName = fxName;

        initViews(activity);
        initExporter();
        Analytics.onEvent(activity, "watermark_show", "from", "fx");
    }

    public void setWaterMarkHiddenFlag(BooleanCallback<Boolean> flag) {
        this.watermarkHidden = flag;
    }

    /**
     * true hides the watermark. If this is called before setup, the layout does not exist yet, so
     * the callback is only stored.
     */
    public void setWaterMarkState(BooleanCallback<Boolean> state) {
        this.watermarkState = state;
        if (this.waterMarkLayout != null) {
            this.waterMarkLayout.setVisibility(state.get() ? View.GONE : View.VISIBLE);
        }
    }

    public void setListener(FxPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Handled the same way as the on-screen back button, including being ignored while exporting.
     */
    public void onBackPressed() {
        onBackClick(null);
    }

    /**
     * Clearing activity makes the later runOnUiThread calls and the dialog helpers skip their work
     * after an export or copy that outlives the screen.
     */
    public void onDestroy() {
        if (MediaUtils.isNotNull(player, progressAnimator)) {
            player.destroy();
            progressAnimator.cancel();
        }
        activity = null;
    }

    public void onPause() {
        inBackground = true;
        pausePlayback(false);
    }

    public void onResume() {
        inBackground = false;
        resumePlayback();
        // Logged on every resume, not just the first showing.
        Analytics.onEvent(activity, "Fx_preview_save_show", "template", fxName + "_" + templateName);
    }

    /**
     * Deletes the source recording and every cancelled export output still listed; paths already
     * removed in handleExportFinished are not revisited.
     */
    public void deleteTempFiles() {
        if (!TextUtils.isEmpty(sourcePath)) {
            FileUtils.deleteFile(sourcePath);
        }
        if (!pendingPaths.isEmpty()) {
            for (String path : pendingPaths) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * Implemented by the hosting screen to react to watermark taps and to receive the saved file
     * path.
     */
    public interface FxPreviewListener {
        void onWaterMarkHidden();
        void onWaterMarkShown();
        void onVideoSaved(String path);
    }
}
