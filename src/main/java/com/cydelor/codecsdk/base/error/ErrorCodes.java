package com.cydelor.codecsdk.base.error;

/**
 * Message lookup for codec error codes; same table as {@link ErrorCode}.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        return ErrorCode.getMessage(code);
    }
}
