package com.cydelor.justshot.camera.ui;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.common.utils.FileDeleteUtils;

/**
 * Joins the clips of a video take into one file and opens the video editor with it. The clips
 * are deleted once joined; on failure the output is deleted and the loading dialog closed.
 */
public class MergeVideoTask implements Runnable {

    private final CameraControlPresenter presenter;
    private final String[] clips;
    private final String outputPath;
    private final float duration;

    /**
     * @param duration length of the take in ms
     */
    public MergeVideoTask(CameraControlPresenter presenter, String[] clips, String outputPath, float duration) {
        this.presenter = presenter;
        this.clips = clips;
        this.outputPath = outputPath;
        this.duration = duration;
    }

    @Override
    public void run() {
        BZMedia.mergeVideo(clips, outputPath, new BZMedia.OnActionListener() {
            @Override
            public void progress(float progress) {
            }

            @Override
            public void fail() {
                presenter.view.getContext().runOnUiThread(
                        () -> presenter.deleteTempFiles(outputPath, outputPath));
            }

            @Override
            public void success() {
                for (String clip : clips) {
                    FileDeleteUtils.deleteFile(clip);
                }
                presenter.view.getContext().runOnUiThread(() -> {
                    presenter.view.getMainView().hideLoading();
                    presenter.view.getMainView().openEditor(outputPath, "" + (long) duration);
                });
            }
        });
    }
}
