package com.cydelor.justshot.camera.ui;

import com.cydelor.common.utils.FileDeleteUtils;

import java.io.File;

/**
 * Moves a recorded clip to the take's file and opens the editor with it. If the clip cannot be
 * moved, both files are deleted and the loading dialog closed.
 */
public class ProcessVideoTask implements Runnable {

    private final CameraControlPresenter presenter;
    private final String sourcePath;
    private final String outputPath;

    public ProcessVideoTask(CameraControlPresenter presenter, String sourcePath, String outputPath) {
        this.presenter = presenter;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        File source = new File(sourcePath);
        File output = new File(outputPath);
        boolean done = source.length() > 0;
        if (done && !source.renameTo(output)) {
            done = FileDeleteUtils.copyFile(sourcePath, outputPath);
            FileDeleteUtils.deleteFile(sourcePath);
        }
        final boolean moved = done && output.length() > 0;
        presenter.view.getContext().runOnUiThread(() -> {
            if (moved) {
                presenter.view.getMainView().hideLoading();
                presenter.view.getMainView().openEditor(outputPath, "" + presenter.recordDuration);
            } else {
                presenter.deleteTempFiles(sourcePath, outputPath);
            }
        });
    }
}
