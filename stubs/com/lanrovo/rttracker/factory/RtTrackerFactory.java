/* Stand-in for the face tracker factory. */
package com.lanrovo.rttracker.factory;

import android.content.Context;

import com.lanrovo.rttracker.detect.FaceTracker;

/**
 * Creates face trackers: video mode for camera frames, image mode for still pictures.
 */
public class RtTrackerFactory {

    public static FaceTracker createVideoTracker(Context context) {
        return new FaceTracker(context, false);
    }

    public static FaceTracker createImageTracker(Context context) {
        return new FaceTracker(context, true);
    }
}
