package com.cydelor.justshot.ui.editor;

/**
 * Presenter side of the gif/photo editor.
 */
public interface EditorPresenter {

    void start();

    void stop();

    void onResume();

    void onPause();

    void setSourcePath(String path);

    /**
     * Path of the last export, null before one succeeded.
     */
    String getOutputPath();

    boolean hasChanges();

    /**
     * Exports and shows the result.
     */
    void save();

    void saveWithoutShare();

    void setFastSpeed();

    void setNormalSpeed();

    void updateAddTextEnabled();

    void resetStateFlags();
}
