package com.cydelor.codecsdk.mediacodec.exception;

/**
 * Thrown when a media component fails to encode.
 */
public class MediaCodecEncodeException extends Exception {

    public MediaCodecEncodeException(String message) {
        super(message);
    }

    public MediaCodecEncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
