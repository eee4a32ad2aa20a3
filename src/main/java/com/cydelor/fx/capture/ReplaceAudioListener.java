package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;

/**
 * Both outcomes call finishSave with the same arguments, so a failed audio replacement still
 * finishes the save.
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
        mergeListener.viewModel.finishSave(mergeListener.mergedPath, mergeListener.viewModel.savedPath, mergeListener.watermarkVisible);
    }
}
