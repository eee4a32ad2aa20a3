package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;

/**
 * Both outcomes finish the save in the same way, so a failed audio swap does not stop the save.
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
        mergeListener.viewModel.finishSave(mergeListener.tempPath, mergeListener.viewModel.savedPath, mergeListener.useExportTask);
    }

    @Override
    public void progress(float progress) {
    }
}
