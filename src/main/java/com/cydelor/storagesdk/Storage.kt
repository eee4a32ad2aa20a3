/*
 * Implements the storage contract on an MMKV instance opened under the given name. The handle is
 * opened at construction only if the SDK singleton reports itself initialized, or if it can
 * initialize from a context stored earlier. Otherwise the handle stays null for the life of this
 * object, every getter returns its default and every setter does nothing. Both migrations write a
 * flag named keyPrefix plus the source name into the same MMKV store, so a repeat call for that
 * name returns at once.
 */
package com.cydelor.storagesdk

import android.content.Context
import com.tencent.mmkv.MMKV

class Storage(
    name: String
) : KeyValueStore {

    /**
     * Stays null until MMKV is initialized. Every accessor goes through a safe call, so nothing
     * throws while it is null.
     */
    private var mmkv: MMKV? = null
    // prefix of the flag that marks a finished migration
    private var keyPrefix = "hasMigrate_"

    init {
        if (StorageSdkInitializer.getInstance().isInitialized()) {
            mmkv = MMKV.mmkvWithID(name)
        } else {
            // whenInitialized runs this callback synchronously before it returns. If no context
            // was ever stored, it passes false and the handle stays null for good.
            StorageSdkInitializer.getInstance().whenInitialized {
                if (it) {
                    mmkv = MMKV.mmkvWithID(name)
                }
            }
        }
    }

    override fun migrateSharedPreferences(name: String) {// migrate from SharedPreferences into a MMKV instance, then clear the data
        val hasMigrateKey = keyPrefix + name
        // The flag shares the store with user data. For example, migrating "settings" checks and
        // later writes the boolean "hasMigrate_settings".
        if (getBoolean(hasMigrateKey, false)) {
            return
        }
        // With no stored context nothing is imported and the flag is not set, so a later call
        // tries again.
        val context = StorageSdkInitializer.getInstance().getContext()
        val from = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
        if (from != null) {
            // The data is copied before the source is cleared. The flag is written last, so a run
            // that stops partway is repeated on the next call.
            mmkv?.importFromSharedPreferences(from)
            from.edit().clear().apply()
            putBoolean(hasMigrateKey, true)
        }
    }

    /**
     * Each listed key is read from the old file, using the map value as its default. A value that
     * differs from that default is written to MMKV and its removal is queued. For example,
     * {"volume" to 5} with a stored volume of 8 gives 8, which differs from 5, so putInt("volume",
     * 8) runs. A stored 5 or a missing key writes nothing in the loop.
     */
    override fun migrateKeyValues(name: String, keyValues: Map<String, Any>) {
        val hasMigrateKey = keyPrefix + name
        if (getBoolean(hasMigrateKey, false)) {
            return
        }

        val context = StorageSdkInitializer.getInstance().getContext()
        val oldSP = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
        if (oldSP != null) {
            val edit = oldSP.edit()
            keyValues.forEach { (key, value) ->
                when (value) {
                    is String -> oldSP.getString(key, value)?.run {
                        if (isNotEmpty()) {
                            putString(key, this)
                            edit.remove(key)
                        }
                    }
                    is Int -> oldSP.getInt(key, value).run {
                        if (this != value) {
                            putInt(key, this)
                            edit.remove(key)
                        }
                    }
                    is Long -> oldSP.getLong(key, value).run {
                        if (this != value) {
                            putLong(key, this)
                            edit.remove(key)
                        }
                    }
                    is Float -> oldSP.getFloat(key, value).run {
                        if (this != value) {
                            putFloat(key, this)
                            edit.remove(key)
                        }
                    }
                    is Boolean -> oldSP.getBoolean(key, value).run {
                        if (this != value) {
                            putBoolean(key, this)
                            edit.remove(key)
                        }
                    }
                    else -> {}
                }
            }

            // Removals queued on the editor are not visible until apply, so this import still sees
            // every entry in the file.
            mmkv?.importFromSharedPreferences(oldSP)
            edit.apply()
            putBoolean(hasMigrateKey, true)
        }
    }

    override fun getBoolean(key: String?): Boolean {
        return mmkv?.getBoolean(key, false) ?: false
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return mmkv?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getFloat(key: String?, defaultValue: Float): Float {
        return mmkv?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        return mmkv?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String?, defaultValue: Long): Long {
        return mmkv?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        // A null returned by MMKV also falls back to defaultValue.
        return mmkv?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Writes are dropped without notice while the MMKV handle is null.
     */
    override fun putBoolean(key: String?, value: Boolean) {
        mmkv?.putBoolean(key, value)
    }

    override fun putFloat(key: String?, value: Float) {
        mmkv?.putFloat(key, value)
    }

    override fun putInt(key: String?, value: Int) {
        mmkv?.putInt(key, value)
    }

    override fun putLong(key: String?, value: Long) {
        mmkv?.putLong(key, value)
    }

    override fun putString(key: String?, value: String?) {
        mmkv?.putString(key, value)
    }
}
