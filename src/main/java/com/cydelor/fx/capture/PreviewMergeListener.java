/*
 * Receives the result of BZMedia.mergeVideo for a save started by MultiPreviewViewModel. It then
 * finishes the save directly or first replaces the background music through
 * PreviewReplaceAudioListener.
 */
package com.cydelor.fx.capture;

import android.util.Log;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.fx.bean.CaptureBean;

class PreviewMergeListener implements BZMedia.OnActionListener {
    private static final String TAG = "FxMultiPreviewViewModel";
    final MultiPreviewViewModel viewModel;
    final String tempPath;
    final boolean useExportTask;

    PreviewMergeListener(MultiPreviewViewModel viewModel1, String tempPath, boolean useExportTask) {
        viewModel = viewModel1;
        this.tempPath = tempPath;
        this.useExportTask = useExportTask;
    }

    private void dismissLoadingOnUi() {
        viewModel.dismissLoading();
    }

    @Override
    public void fail() {
        Log.d(TAG, "merge fail");
        // A failed merge only dismisses the loading spinner, on the UI thread.
        if (viewModel.isActivityAlive()) {
            viewModel.activity.runOnUiThread(this::dismissLoadingOnUi);
        }
    }

    @Override
    public void success() {
        Log.d(TAG, "merge success");
        // 替换配乐，只用第一个视频
        String path = viewModel.captures.get(0).getOverrideAudio();
        // 原始数据音乐总时长
        int sum = 0;
        for(CaptureBean b :viewModel.captures){
            sum += b.getDuration();
        }
        // Replaces the audio unless the stored durations exceed the measured totalDuration by more
        // than 1500 ms. For example, 10000 against 9000 replaces it, while 12000 against 9000
        // keeps the merged audio. The new audio comes from the first capture's override track.
        boolean replace = !((((float) sum) - viewModel.totalDuration) > 1500);
        if (!replace) {
            Log.d(TAG, "merge success -> do not replace override audio");
            viewModel.finishSave(tempPath, viewModel.savedPath, useExportTask);
        } else {
            Log.d(TAG, "merge success -> replace override audio");
            BZMedia.replaceBackgroundMusic(tempPath, path, viewModel.savedPath, false, new PreviewReplaceAudioListener(this));
        }
    }

    @Override
    public void progress(float progress) {
    }
}
