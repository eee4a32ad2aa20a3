/*
 * Initialises the native FFmpeg layer through one static call.
 */
package com.cydelor.codecsdk.ffmpeg.init;

import com.cydelor.nativecodec.NativeMediaEditor;

public final class FFmpegInit {

    public static void init() {
        NativeMediaEditor.initFFMpeg();
    }
}
