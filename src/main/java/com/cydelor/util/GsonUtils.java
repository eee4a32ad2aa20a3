/*
 * Hands out one shared Gson instance, cached in a concurrent map, and thin toJson/fromJson
 * wrappers that use it or a Gson the caller passes in.
 */
package com.cydelor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GsonUtils {
    private static final String DEFAULT_GSON = "defaultGson";
    private static final String DELEGATE_GSON = "delegateGson";
    private static final Map<String, Gson> gsonCache = new ConcurrentHashMap<>();

    private static Gson createDefaultGson() {
        // serializeNulls writes null fields as explicit nulls, and with HTML escaping off,
        // characters such as < and & stay literal.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    public static <T> T fromJsonWith(Gson gson, String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJsonWith(getGson(), json, clazz);
    }

    /**
     * A Gson cached under the delegate key takes precedence; otherwise the default one is built on
     * first use and cached for later calls.
     */
    public static Gson getGson() {
        Gson gson = gsonCache.get(DELEGATE_GSON);
        if (gson != null) {
            return gson;
        }
        gson = gsonCache.get(DEFAULT_GSON);
        if (gson == null) {
            gson = createDefaultGson();
            gsonCache.put(DEFAULT_GSON, gson);
        }
        return gson;
    }

    public static String toJsonWith(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object) {
        return toJsonWith(getGson(), object);
    }
}
