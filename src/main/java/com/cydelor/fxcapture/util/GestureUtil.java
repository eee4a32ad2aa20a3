/*
 * Maps a gesture type code to a label: 1 is open, 0 close, 2 stay, and any other value yields an
 * empty string.
 */
package com.cydelor.fxcapture.util;

import com.cydelor.handdetect.GestureType;

public class GestureUtil {
    public static String gestureName(@GestureType int type) {
        switch (type) {
            case 1:
                return "GESTURE_OPEN";
            case 0:
                return "GESTURE_CLOSE";
            case 2:
                return "GESTURE_STAY";
            default:
                return "";
        }
    }
}
