package com.cydelor.justshot.camera;

import android.view.KeyEvent;

/**
 * Used by the editor screens opened right after a capture. When the capture was taken with a
 * volume key, that key may still be held as the editor opens: its events are swallowed until it
 * is released, so they do not change the volume.
 */
public class VolumeKeyHandler {

    private boolean swallowing;

    public VolumeKeyHandler(boolean takenByVolumeKey) {
        this.swallowing = takenByVolumeKey;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return swallowing && isVolumeKey(keyCode);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (swallowing && isVolumeKey(keyCode)) {
            swallowing = false;
            return true;
        }
        return false;
    }

    private static boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }
}
