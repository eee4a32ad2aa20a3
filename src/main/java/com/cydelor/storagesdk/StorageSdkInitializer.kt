/*
 * A lazily created, process-wide singleton that holds the application context and the root
 * directory that MMKV.initialize returns. A non-empty root directory is what counts as
 * initialized. initialize is synchronized and checks that directory, so concurrent calls run
 * MMKV.initialize once. whenInitialized uses the stored context to initialize and reports the
 * result synchronously to its callback.
 */
package com.cydelor.storagesdk

import android.content.Context
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

internal class StorageSdkInitializer private constructor() {

    private var appContext: Context? = null
    private var initRequired = false

    @Volatile
    private var rootDir: String? = null

    companion object {
        private val lazyInstance: Lazy<StorageSdkInitializer> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                StorageSdkInitializer()
            }

        fun getInstance(): StorageSdkInitializer {
            return lazyInstance.value
        }
    }

    fun getContext(): Context? {
        return appContext;
    }

    fun createStorage(name: String): KeyValueStore {
        if (initRequired && !isInitialized()) {
            error("StorageSdk should init first")
        }
        return Storage(name)
    }

    fun isInitialized() = !rootDir.isNullOrEmpty()

    @Synchronized
    fun initialize(context: Context) {
        // The context is replaced on every call, even when MMKV is already initialized.
        appContext = context.applicationContext
        if (rootDir.isNullOrEmpty()) {
            rootDir = MMKV.initialize(appContext)
        }
    }

    fun whenInitialized(callback: (sucess: Boolean) -> Unit) {
        appContext?.run {
            initialize(this)
            // The callback runs on the caller's thread before this method returns.
            callback(isInitialized())
            return@whenInitialized
        }
        callback(false)
    }
}
