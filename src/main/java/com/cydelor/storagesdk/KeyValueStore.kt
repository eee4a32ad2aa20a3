/*
 * A typed key-value storage contract: getters fall back to a default the caller passes in, setters
 * take nullable keys, and two entry points move the data of a named SharedPreferences file into
 * the store once.
 */
package com.cydelor.storagesdk

interface KeyValueStore {
    fun migrateSharedPreferences(name: String)
    fun migrateKeyValues(name: String, keyValues: Map<String, Any>)

    /**
     * Unlike the other getters, this one has no default parameter, and the implementation below
     * returns false.
     */
    fun getBoolean(key: String?): Boolean
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean
    fun getFloat(key: String?, defaultValue: Float): Float
    fun getInt(key: String?, defaultValue: Int): Int
    fun getLong(key: String?, defaultValue: Long): Long
    fun getString(key: String?, defaultValue: String?): String?

    fun putBoolean(key: String?, value: Boolean)
    fun putFloat(key: String?, value: Float)
    fun putInt(key: String?, value: Int)
    fun putLong(key: String?, value: Long)
    fun putString(key: String?, value: String?)
}
