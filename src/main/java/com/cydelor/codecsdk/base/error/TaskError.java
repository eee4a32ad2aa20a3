package com.cydelor.codecsdk.base.error;

/**
 * Message lookup for task error codes; same table as {@link ErrorCode}.
 */
public final class TaskError {

    private TaskError() {
    }

    public static String getErrorMsg(int code) {
        return ErrorCode.getMessage(code);
    }
}
