package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.util.AppSettings;

/**
 * Both outcomes call finishSave with the same arguments, so a failed audio replacement still
 * finishes the save. A replacement wrote its video to the saved path, and it first replaces the
 * merged file.
 */
class ReplaceAudioListener implements BZMedia.OnActionListener {
    final MergeListener mergeListener;

    ReplaceAudioListener(MergeListener mergeListener) {
        this.mergeListener = mergeListener;
    }

    public void progress(float progress) {
    }

    public void fail() {
        Log.d("MultiCaptureViewModel", "merge success -> replace override audio failed");
        mergeListener.viewModel.finishSave(mergeListener.mergedPath, mergeListener.viewModel.savedPath, mergeListener.watermarkVisible);
    }

    public void success() {
        Log.d("MultiCaptureViewModel", "merge success -> replace override audio success");
        AppSettings.copyFile(mergeListener.viewModel.savedPath, mergeListener.mergedPath);
        mergeListener.viewModel.finishSave(mergeListener.mergedPath, mergeListener.viewModel.savedPath, mergeListener.watermarkVisible);
    }
}
