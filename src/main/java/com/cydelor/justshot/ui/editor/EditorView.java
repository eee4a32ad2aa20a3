package com.cydelor.justshot.ui.editor;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cydelor.bzmedia.widget.BZVideo4GifView;
import com.cydelor.common.ui.editor.CtrlTransEditorView;

/**
 * Screen side of the gif/photo editor (GifEditorActivity).
 */
public interface EditorView {

    void setPresenter(EditorPresenter presenter);

    /**
     * Builds the widgets; the layout must be set.
     */
    void init();

    Activity getContext();

    void showGifView();

    void showPhotoView();

    BZVideo4GifView getGifVideoView();

    ImageView getGifView();

    View getWatermark();

    CtrlTransEditorView getEditorWidgetView();

    ImageView getAddTextButton();

    String getFilterName();

    String getStickerName();

    float getSkinLevel();

    float getBeautyLevel();

    /**
     * Length of the clip in ms, as text.
     */
    String getDuration();

    void onSaveStarted();

    void onSaveEnded();

    /**
     * changed: the media was exported now (false: it was saved before).
     */
    void showSaveResult(boolean changed);
}
