package com.cydelor.shop.server.response;

import com.google.gson.JsonElement;

/**
 * Envelope of every shop server answer: a status code, the server time stamp and the payload.
 * Codes: 200 data follows, 201/202/304 nothing changed since the time stamp sent.
 */
public class BaseResponse {
    private int code;
    private String message;
    private long timestamp;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The payload as JSON text: a string payload as it is, an object or array written out, null
     * when there is none.
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return data.getAsString();
        }
        return data.toString();
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message=" + message + ", timestamp=" + timestamp + "}";
    }
}
