/*
 * Saves one AttributionData as a Gson JSON string under a fixed preference key through
 * PreferenceStore and reads it back. It is a singleton reached through instance, and each call
 * creates its own Gson.
 */
package com.cydelor.baseevent.storage

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.cydelor.baseevent.attribution.AttributionData
import com.cydelor.common.storage.PreferenceStore

class AttributionStorage private constructor() {

    private object SingletonHolder {
        val instance: AttributionStorage = AttributionStorage()
    }

    companion object {
        val instance: AttributionStorage
            get() {
                return SingletonHolder.instance
            }
    }

    fun setAttribution(context: Context?, resourceState: AttributionData) {
        putString(context, "adjust_attribution", Gson().toJson(resourceState, AttributionData::class.java))
    }

    /**
     * When nothing is stored, the default is returned and isEmpty short-circuits to null without
     * calling Gson; otherwise the JSON is parsed into a new AttributionData.
     */
    fun getAttribution(context: Context?): AttributionData? {
        val attString = getString(context, "adjust_attribution", "")
        if (TextUtils.isEmpty(attString)) return null
        return Gson().fromJson(attString, AttributionData::class.java)
    }

    fun putString(context: Context?, key: String?, value: String?) {
        PreferenceStore.put(context, key, value)
    }

    /**
     * The result is cast to String, so a non-string value stored under the key, or a null result,
     * throws at runtime.
     */
    fun getString(context: Context?, key: String?, defValue: String?): String {
        return PreferenceStore.get(context, key, defValue) as String
    }

}
