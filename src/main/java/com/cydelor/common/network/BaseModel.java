package com.cydelor.common.network;

/**
 * Envelope of the app servers' JSON answers: {@code {"code": .., "message": .., "data": ..}}.
 */
public class BaseModel<T> {

    public int code;
    public String message;
    public T data;
}
