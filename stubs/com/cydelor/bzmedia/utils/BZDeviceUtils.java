/* Stand-in for the BZMedia engine's device capability checks; asks the Android MediaCodecList. */
package com.cydelor.bzmedia.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.util.Locale;

/**
 * Device codec capabilities.
 */
public final class BZDeviceUtils {

    private BZDeviceUtils() {
    }

    /**
     * True when the device has a hardware (non-software) H.264 decoder.
     */
    public static boolean hardDecoderEnable() {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (info.isEncoder()) {
                    continue;
                }
                String name = info.getName();
                boolean software = name.startsWith("OMX.google.") || name.startsWith("c2.android.")
                        || name.toLowerCase(Locale.US).contains("sw");
                if (software) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
