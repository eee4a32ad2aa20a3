package com.cydelor.codecsdk.base.error;

/**
 * Message lookup for codec error codes; same table as {@link ErrorCode}.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    public static String getMessage(int code) {
        return ErrorCode.getMessage(code);
    }
}
