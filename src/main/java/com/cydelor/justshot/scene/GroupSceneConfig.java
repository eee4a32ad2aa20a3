package com.cydelor.justshot.scene;

/**
 * Config of a group-scene sticker (file Scene/Scene/Config, JSON).
 */
public class GroupSceneConfig {
    private boolean faceTracker;

    /**
     * Whether the scene needs the face tracker running.
     */
    public boolean needFaceTracker() {
        return faceTracker;
    }
}
