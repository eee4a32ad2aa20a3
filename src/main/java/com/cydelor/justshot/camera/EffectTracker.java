package com.cydelor.justshot.camera;

import com.cydelor.advanceditor.editbase.listener.StickerCallback;
import com.cydelor.render.groupScene.GroupSceneInfo;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.sticker.StickerState;

import java.util.Locale;

/**
 * Turns what the camera renderer reports (faces, sticker triggers) into the tip states the camera
 * screen shows: 4096 no face, 4097 face found, 4112 open your mouth, 4115 wink.
 */
public class EffectTracker {

    public static final int STATE_NO_FACE = 4096;
    public static final int STATE_FACE_FOUND = 4097;
    public static final int STATE_MOUTH_OPEN = 4112;
    public static final int STATE_WINK = 4115;

    private StickerCallback callback;

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports a change between face and no face.
     */
    public void onFaceDetected(ParamFace face, boolean hasFace, boolean changed) {
        if (changed) {
            notifyState(hasFace ? STATE_FACE_FOUND : STATE_NO_FACE);
        }
    }

    /**
     * A sticker waiting for a mouth or eye trigger asks for it.
     */
    public void onStickerStateChanged(StickerState state) {
        if (state == null) {
            return;
        }
        String text = state.toString().toLowerCase(Locale.ROOT);
        if (text.contains("mouth")) {
            notifyState(STATE_MOUTH_OPEN);
        } else if (text.contains("wink") || text.contains("blink") || text.contains("eye")) {
            notifyState(STATE_WINK);
        }
    }

    /**
     * Group scenes have no tip of their own.
     */
    public void onGroupSceneChanged(GroupSceneInfo info) {
    }

    private void notifyState(int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }
}
