/*
 * The public entry point, which hands initialization and store creation to the internal singleton.
 * Initializing first lets each new store open its MMKV handle when it is built.
 */
package com.cydelor.storagesdk

import android.content.Context

class StorageSdk {
    companion object {

        fun createStorage(name: String): KeyValueStore {
            return StorageSdkInitializer.getInstance().createStorage(name)
        }

        /**
         * Initialize this library.
         *
         * @param context the context of Application
         */
        fun initialize(context: Context) {
            StorageSdkInitializer.getInstance().initialize(context)
        }
    }
}
