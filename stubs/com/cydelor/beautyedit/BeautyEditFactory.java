/* Stand-in for the photo beauty editor's factory. */
package com.cydelor.beautyedit;

import com.cydelor.advanceditor.editbase.face.FaceDataManager;

/**
 * Creates the face data managers the photo editors use.
 */
public class BeautyEditFactory {
    private static volatile boolean initialized = false;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static FaceDataManager create() {
        return new FaceDataManager();
    }

    public static FaceDataManager createFaceDataManager() {
        return create();
    }
}
