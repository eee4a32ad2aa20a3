/*
 * Retrofit converter factory that gives every request and response type a converter backed by one
 * shared Gson. Request bodies are written as UTF-8 JSON by RequestBodyConverter. Responses go to
 * ResponseBodyConverter, which turns a top-level data field into a string before Gson parses the
 * body. Instances come only from create or createWithGson, since the constructor is private.
 */
package com.cydelor.retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory2 extends Converter.Factory {

    /** Create an instance using a default {@link Gson} instance for conversion. */
    public static GsonConverterFactory2 create() {
        return createWithGson(new Gson());
    }

    /** Create an instance using {@code gson} for conversion. */
    public static GsonConverterFactory2 createWithGson(Gson gson) {
        return new GsonConverterFactory2(gson);
    }

    private final Gson gson;

    private GsonConverterFactory2(Gson gson) {
        // Fails at construction, so a null Gson never reaches the converters.
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // Never returns null, so it claims every type, and any converter factory registered after
        // this one is never asked about request bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // Also accepts every type, so response parsing of all bodies goes through
        // ResponseBodyConverter's data-field rewrite.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, adapter);
    }
}
