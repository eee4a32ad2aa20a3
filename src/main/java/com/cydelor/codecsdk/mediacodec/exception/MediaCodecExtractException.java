package com.cydelor.codecsdk.mediacodec.exception;

/**
 * Thrown when a media component fails to extract.
 */
public class MediaCodecExtractException extends Exception {

    public MediaCodecExtractException(String message) {
        super(message);
    }

    public MediaCodecExtractException(String message, Throwable cause) {
        super(message, cause);
    }
}
