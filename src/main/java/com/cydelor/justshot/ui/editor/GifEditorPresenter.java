/*
 * Drives the GIF or photo editing flow for an EditorView through a MediaEditor. The constructor
 * binds to the view, start creates the editor and attaches the watermark, and setSourcePath
 * chooses the display mode and starts the preview. Saving exports the media with the text-overlay
 * bitmap. After a successful save, the top text widget, its matrix and a video or photo flag are
 * recorded so hasChanges can tell whether anything differs from the last save. resetStateFlags and
 * the speed setters let the view mark edits between saves.
 */
package com.cydelor.justshot.ui.editor;

import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;

import com.cydelor.analytics.Analytics;
import com.cydelor.common.ui.editor.CtrlTransEditorView;
import com.cydelor.common.ui.editor.EditorWidget;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.justshot.edit.AudioEditor;
import com.cydelor.justshot.edit.MediaEditor;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.util.AppSettings;
import com.cydelor.util.GlideImageLoader;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtil;

import fx.camera.effects.R;

import java.util.HashMap;

public class GifEditorPresenter extends BasePresenter implements EditorPresenter {
    /**
     * Snapshot of the top widget and a copy of its matrix, taken at the last successful export.
     * hasChanges compares against these.
     */
    private EditorWidget trackedWidget;
    private Matrix baseMatrix;
    private MediaEditor gifEditor = null;
    /**
     * Goes false while an export runs and true again only after a successful one. stop deletes the
     * file and restarts the editor only in the ready state.
     */
    private boolean saveReady = true;
    /**
     * Bit 0x01 marks that a video has been saved and 0x10 that a photo has. resetStateFlags clears
     * both.
     */
    private int stateFlags = 0;
    private EditorView editorView;
    private String sourcePath = null;
    private String outputPath = null;
    @Override
    public void saveWithoutShare() {
        saveMedia(false);
    }

    /**
     * 保存资源
     *
     * @param showResult true, 展示保存结果，false，不展示
     */
    private synchronized void saveMedia(boolean showResult) {
        onSaveStateChanged(true);
        if (hasChanges() && gifEditor != null) {
            saveReady = false;
            pauseGifProcessing();
            gifEditor.exportMedia(editorView.getContext(), new AudioEditor.ResultCallback() {
                @Override
                public void onResult(String path) {
                    editorView.onSaveStarted();
                    // On failure the toast is posted through DensityUtil.post and saveReady stays
                    // false.
                    if (TextUtils.isEmpty(path)) {
                        // 保存失败，Toast提示
                        DensityUtil.post(() -> {
                            ToastUtil.showToast(editorView.getContext(), R.string.file_save_failed);
                        });
                    } else {
                        saveReady = true;
                        outputPath = path;
                        // 保存成功，更新状态
                        trackedWidget = editorView.getEditorWidgetView().getTopWidget();
                        if (trackedWidget != null) {
                            // The matrix is copied, so later moves of the same widget change its
                            // live matrix without changing this baseline.
                            baseMatrix = new Matrix(trackedWidget.getEditor().getMatrix());
                        }
                        updateStateFlags();
                        // 展示保存结果
                        if (showResult) {
                            editorView.showSaveResult(true);
                        }
                    }
                    // Runs on success and failure alike, reloading the source so playback resumes
                    // after pauseGifProcessing.
                    refreshPreview();
                }
            }, editorView.getEditorWidgetView().getCount() != 0 ? editorView.getEditorWidgetView().getOverlayBitmap() : null);
        } else {
            // 没有改变，直接展示保存结果
            editorView.onSaveStarted();
            ToastUtil.showToast(editorView.getContext(), R.string.string_saved_success_toast);
        }
    }

    /**
     * Example: saving a video sets bit 0x01, so stateFlags goes from 0 to 0x01. A later photo save
     * would make it 0x11.
     */
    private void updateStateFlags() {
        int bFlag = gifEditor.isVideo() ? 0x01 : 0x10;
        stateFlags |= bFlag;
    }

    public void onSaveStateChanged(boolean isSaving) {
    }

    /**
     * setPresenter must come before init so the view's listeners find the presenter. Both run
     * before start, so the view's widgets exist when start reads them.
     */
    public GifEditorPresenter(EditorModel model, EditorView view) {
        editorView = view;
        editorView.setPresenter(this);
        editorView.init();
    }

    /**
     * Does nothing until start has created the editor. A photo is loaded with Glide into the image
     * view, and a video is played through the editor.
     */
    private void refreshPreview() {
        if(gifEditor == null) {
            return;
        }
        gifEditor.setPath(sourcePath);
        if (gifEditor.isPhoto()) {
            GlideImageLoader.with(editorView.getContext()).load(sourcePath).into(editorView.getGifView());
        } else {
            gifEditor.playGif();
        }
    }

    @Override
    public void setFastSpeed() {
        if (gifEditor != null) {
            gifEditor.setSpeed(2.0f);
        }
    }

    @Override
    public void start() {
        gifEditor = new MediaEditor(editorView.getGifVideoView());
        // The watermark attachment is posted to the view after a size change so it runs with the
        // measured size. When watermarks are disabled, the view is hidden instead.
        ViewUtil.observeSize(editorView.getWatermark(), new ViewUtil.SizeListener() {
            @Override
            public void onSizeChanged(final int width, final int height) {
                editorView.getWatermark().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSettings.isWatermarkEnabled()) {
                            gifEditor.attachPreview(editorView.getWatermark(), width, height);
                        } else {
                            editorView.getWatermark().setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Logs a saveGif event with the duration for non-photo media, otherwise a savePhoto event.
     * Unchanged media skips export and calls showSaveResult(false), which makes the view share
     * right away.
     */
    @Override
    public void save() {
        String wordNumber = "" + editorView.getEditorWidgetView().getCount();
        HashMap<String, String> evenMap = new HashMap<>();
        evenMap.put("filter_name", editorView.getFilterName());
        evenMap.put("sticker_name", editorView.getStickerName());
        evenMap.put("skin_number", "" + editorView.getSkinLevel());
        evenMap.put("beauty_number", "" + editorView.getBeautyLevel());
        evenMap.put("text_number", wordNumber);

        if (gifEditor != null && !gifEditor.isPhoto()) {
            evenMap.put("duration", "" + editorView.getDuration());
            Analytics.logEventWithMap(editorView.getContext()
                    .getApplicationContext(), "editMeme_saveGif_click", evenMap);
        } else {
            Analytics.logEventWithMap(editorView.getContext()
                    .getApplicationContext(), "editMeme_savePhoto_click", evenMap);
        }

        if (!hasChanges()) {
            ToastUtil.showToast(editorView.getContext(), R.string.string_saved_success_toast);
            editorView.onSaveStarted();
            if (editorView != null) {
                editorView.showSaveResult(false);
            }
            return;
        }
        this.saveMedia(true);
    }

    @Override
    public void setSourcePath(String path) {
        sourcePath = path;
        // Only a ".mp4" suffix selects the GIF video view. Every other path is treated as a photo.
        if(sourcePath.endsWith(".mp4")) {
            editorView.showGifView();
        } else {
            editorView.showPhotoView();
        }
        refreshPreview();
    }

    @Override
    public void onPause() {
        if (gifEditor != null) {
            gifEditor.onStop();
        }
    }

    @Override
    public void onResume() {
        if (null != gifEditor) {
            gifEditor.onRelease();
        }
        Analytics.logEvent(editorView.getContext(), "editMeme_onresume");
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Also called from the activity's finish(). The view is notified through onSaveEnded either
     * way.
     */
    @Override
    public void stop() {
        pauseGifProcessing();
        if (gifEditor != null && saveReady) {
            gifEditor.deleteFile();
            gifEditor.onStart();
        }
        editorView.onSaveEnded();
    }

    @Override
    public void setNormalSpeed() {
        if (gifEditor != null) {
            gifEditor.setSpeed(1f);
        }
    }

    @Override
    public void updateAddTextEnabled() {
        CtrlTransEditorView ctrlTransEditorView = editorView.getEditorWidgetView();
        int mWidgetCount = ctrlTransEditorView.getCount();
        // The add-text button is disabled once the widget count reaches the view's maximum.
        if (mWidgetCount >= ctrlTransEditorView.getMaxStamp()) {
            editorView.getAddTextButton().setEnabled(false);
        } else {
            editorView.getAddTextButton().setEnabled(true);
        }
    }

    @Override
    public void resetStateFlags() {
        stateFlags = 0;
    }

    /**
     * Reports a change if the top widget differs from the one tracked at the last save, or its
     * matrix moved. Otherwise it checks the flag for the current media type. Example: after a
     * video save stateFlags is 0x01 and this returns false; after resetStateFlags it is 0 and this
     * returns true. This needs start to have created the editor first.
     */
    @Override
    public boolean hasChanges() {
        boolean match = true;
        // 除了图片和视频之外，文字的增删改也算changed
        EditorWidget currentWidget = editorView.getEditorWidgetView().getTopWidget();
        if (currentWidget != trackedWidget) {
            return true;
        }

        if (currentWidget != null && baseMatrix != null) {
            if (!currentWidget.getEditor().getMatrix().equals(baseMatrix)) {
                return true;
            }
        }

        if (gifEditor.isVideo()) {
            int videoFlag = 0x01;
            match = (stateFlags & videoFlag) == videoFlag;
        } else {
            int photoFlag = 0x10;
            match = (stateFlags & photoFlag) == photoFlag;
        }
        return !match;
    }
    /**
     * Photos have no processing to pause, so only video media is paused.
     */
    private void pauseGifProcessing(){
        if (gifEditor != null && !gifEditor.isPhoto()) {
            gifEditor.pauseProcessing();
        }
    }

}
