/*
 * Maps integer error codes of the codec SDK to readable messages. The codes fall into groups by
 * name: small positive codes for parameters, decoding and seeking, codes near 1000 for encoding
 * and muxing, 2000 and 3000 codes for compress, clip and transcode, and negative codes for audio.
 * The static block fills the table once when the class loads, and getMessage only reads it.
 */
package com.cydelor.codecsdk.base.error;

import android.util.SparseArray;

/**
 * Error codes of the codec SDK and their messages. Unknown codes get a generic message that
 * names the code.
 */
public final class ErrorCode {
    public static final int INVALID_PARAM = 11;
    public static final int DECODE_FAILED = 102;
    public static final int NO_VIDEO_TRACK = 103;
    public static final int DECODER_CONFIG_FAILED = 104;
    public static final int SEEK_ERROR = 201;
    public static final int MERGE_AUDIO_FAILED = 999;
    public static final int ENCODER_START_FAILED = 1001;
    public static final int MUX_FAILED = 1002;
    public static final int MUX_NOT_STARTED = 1004;
    public static final int COMPRESS_FAILED = 2001;
    public static final int CLIP_FAILED = 3001;
    public static final int HARDWARE_TRANSCODE_FAILED = 3002;
    public static final int AUDIO_LOAD_FAILED = -1001;
    public static final int AUDIO_DEMUXER_PREPARE_FAILED = -1014;
    public static final int AUDIO_READ_FAILED = -1015;
    public static final int AUDIO_ENCODE_FAILED = -1020;
    public static final int AUDIO_TRACK_NOT_FOUND = -1030;
    public static final int AUDIO_MUX_FAILED = -1040;

    /**
     * Keyed by the int codes above, negative audio codes included; the static block below is the
     * only code that writes to it.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(INVALID_PARAM, "invalid parameter");
        MESSAGES.put(DECODE_FAILED, "video decode failed");
        MESSAGES.put(NO_VIDEO_TRACK, "no video track found");
        MESSAGES.put(DECODER_CONFIG_FAILED, "video decoder configure failed");
        MESSAGES.put(SEEK_ERROR, "seek failed");
        MESSAGES.put(MERGE_AUDIO_FAILED, "merge audio failed");
        MESSAGES.put(ENCODER_START_FAILED, "video encoder start failed");
        MESSAGES.put(MUX_FAILED, "audio and video mux failed");
        MESSAGES.put(MUX_NOT_STARTED, "muxer not started");
        MESSAGES.put(COMPRESS_FAILED, "video compress failed");
        MESSAGES.put(CLIP_FAILED, "video clip failed");
        MESSAGES.put(HARDWARE_TRANSCODE_FAILED, "hardware transcode failed, switching to software");
        MESSAGES.put(AUDIO_LOAD_FAILED, "audio resource load failed");
        MESSAGES.put(AUDIO_DEMUXER_PREPARE_FAILED, "audio demuxer prepare failed");
        MESSAGES.put(AUDIO_READ_FAILED, "audio sample read failed");
        MESSAGES.put(AUDIO_ENCODE_FAILED, "audio encode failed");
        MESSAGES.put(AUDIO_TRACK_NOT_FOUND, "audio track not found");
        MESSAGES.put(AUDIO_MUX_FAILED, "audio mux failed");
    }

    /**
     * Private so the class is used only through its static members.
     */
    private ErrorCode() {
    }

    /**
     * Looks the code up in the table; for example, -1015 gives "audio sample read failed", while
     * an unlisted code such as 5 gives "unknown error: 5".
     */
    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : "unknown error: " + code;
    }

    /**
     * Another name for getMessage that returns the same result for every code.
     */
    public static String getErrorMessage(int code) {
        return getMessage(code);
    }
}
