package com.cydelor.retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * The whole body is read into memory and re-serialized before Gson parses it.
 */
public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String responseStr = value.string();
            JSONObject jsonObject = new JSONObject(responseStr);
            // "data" is passed on to the adapter as a string
            if (jsonObject.has("data")) {
                Object dataObj = jsonObject.get("data");
                if (dataObj != null) {
                    // Any "data" value is replaced by its JSON text, so {"data":{"a":1}} reaches
                    // Gson as {"data":"{\"a\":1}"} and the target field must be a String. A JSON
                    // null becomes the string "null".
                    jsonObject.put("data", dataObj.toString());
                }
            }
            responseStr = jsonObject.toString();
            return adapter.fromJson(responseStr);
        } catch (JSONException e) {
            // If the body is not a JSON object, convert throws an IOException. The body is still
            // closed in finally.
            throw new IOException("Response body is not a JSON object", e);
        } finally {
            value.close();
        }
    }
}
