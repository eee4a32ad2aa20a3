/* Stand-in for the ad SDK's debug switch of the camera ads: it only keeps the flag it is given. */
package com.cydelor.justshot.camera.ads;

public class AdDebugHelper {

    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
