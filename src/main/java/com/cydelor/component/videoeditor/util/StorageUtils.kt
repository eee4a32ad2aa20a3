/*
 * Reads the transcode flag from a storage that is created on first use.
 */
package com.cydelor.component.videoeditor.util

import com.cydelor.storagesdk.StorageSdk

object StorageUtils {
    private val iStorage by lazy {
        StorageSdk.createStorage("video_sdk_config")
    }

    fun isTranscodeFlag() = iStorage.getBoolean("transcode_flag")
}
