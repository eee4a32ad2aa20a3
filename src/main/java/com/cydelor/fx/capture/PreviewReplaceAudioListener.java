package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.util.AppSettings;

/**
 * Both outcomes finish the save from the merged file, so a failed audio swap does not stop the
 * save. A swap wrote its video to the saved path, and it first replaces the merged file.
 */
class PreviewReplaceAudioListener implements BZMedia.OnActionListener {
    private static final String TAG = "FxMultiPreviewViewModel";
    final PreviewMergeListener mergeListener;

    PreviewReplaceAudioListener(PreviewMergeListener mergeListener1) {
        mergeListener = mergeListener1;
    }

    @Override
    public void fail() {
        Log.d(TAG, "merge success -> replace override audio failed");
        mergeListener.viewModel.finishSave(mergeListener.tempPath, mergeListener.viewModel.savedPath, mergeListener.useExportTask);
    }

    @Override
    public void success() {
        Log.d(TAG, "merge success -> replace override audio success");
        AppSettings.copyFile(mergeListener.viewModel.savedPath, mergeListener.tempPath);
        mergeListener.viewModel.finishSave(mergeListener.tempPath, mergeListener.viewModel.savedPath, mergeListener.useExportTask);
    }

    @Override
    public void progress(float progress) {
    }
}
