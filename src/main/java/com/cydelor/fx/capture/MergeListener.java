/*
 * Receives the result of merging the recorded clips into one file and picks the next step of a
 * save. On success it adds up the clip durations and compares the sum with the preview's total
 * duration. If the sum is not more than 1500 above that total, it sends the merged file to an
 * audio replacement, and ReplaceAudioListener then finishes the save. Otherwise it calls
 * finishSave directly. On failure it only dismisses the loading dialog on the UI thread.
 */
package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.fx.bean.CaptureBean;

import java.util.ArrayList;

class MergeListener implements BZMedia.OnActionListener {
    /**
     * All four fields are read again by ReplaceAudioListener, so they must keep the values the
     * merge was started with.
     */
    final MultiCaptureViewModel viewModel;
    final ArrayList captures;
    final String mergedPath;
    final boolean watermarkVisible;

    MergeListener(MultiCaptureViewModel viewModel, ArrayList captures, String mergedPath, boolean watermarkVisible) {
        this.viewModel = viewModel;
        this.captures = captures;
        this.mergedPath = mergedPath;
        this.watermarkVisible = watermarkVisible;
    }

    public void progress(float fProgress) {
    }

    public void fail() {
        Log.d("MultiCaptureViewModel", "merge fail");
        if (viewModel.isActivityAlive()) {
            viewModel.activity.runOnUiThread(viewModel::dismissLoadingDialog);
        }
    }

    public void success() {
        Log.d("MultiCaptureViewModel", "merge success");
        // saveResult returns before merging when the clip list is empty, so index 0 exists here.
        // Every slot bean gets the same override audio in initIndicator, so the first one stands
        // for all.
        String overrideAudioPath = ((CaptureBean) captures.get(0)).getOverrideAudio();
        int clipsDuration = 0;
        for (CaptureBean bean : (ArrayList<CaptureBean>) captures) {
            clipsDuration += bean.getDuration();
        }
        // For example, clips of 3000 and 3000 give 6000. A preview total of 4000 leaves a gap of
        // 2000, which is over 1500, so the audio is not replaced.
        boolean skipReplaceAudio = clipsDuration - viewModel.binding.fxVideoPreview.totalDuration > 1500.0F;
        if (!skipReplaceAudio) {
            Log.d("MultiCaptureViewModel", "merge success -> replace override audio");
            BZMedia.replaceBackgroundMusic(mergedPath, overrideAudioPath, viewModel.savedPath, false,
                    new ReplaceAudioListener(this));
        } else {
            Log.d("MultiCaptureViewModel", "merge success -> do not replace override audio");
            viewModel.finishSave(mergedPath, viewModel.savedPath, watermarkVisible);
        }
    }
}
