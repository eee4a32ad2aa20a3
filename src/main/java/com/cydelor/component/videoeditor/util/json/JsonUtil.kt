/*
 * Wraps one shared Gson instance to convert objects to JSON strings and JSON strings back to
 * objects.
 */
package com.cydelor.component.videoeditor.util.json

import com.google.gson.Gson
import com.google.gson.JsonParseException

object JsonUtil {

    private val gson = Gson()

    /**
     * Returns null for null or empty input, and also when Gson throws JsonParseException after
     * printing its stack trace.
     */
    fun <T> fromJson(s: String?, clazz: Class<T>): T? {
        if (s.isNullOrEmpty()) {
            return null
        }
        var t: T? = null
        try {
            t = gson.fromJson(s, clazz)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return t
    }

    fun toJson(data: Any): String = gson.toJson(data)
}
