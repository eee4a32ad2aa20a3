package com.cydelor.codecsdk.mediacodec.exception;

/**
 * Thrown when a media component fails to configure.
 */
public class MediaCodecConfigException extends Exception {

    public MediaCodecConfigException(String message) {
        super(message);
    }

    public MediaCodecConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
