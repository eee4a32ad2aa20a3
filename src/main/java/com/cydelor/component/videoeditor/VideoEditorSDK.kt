/*
 * Holds process-wide editor state in a companion object and starts the render, FFmpeg and storage
 * layers in one call. init must run before anything reads context, because StorageSdk.initialize
 * uses it with !! and onEvent skips event tracking while context is null. imageConfig is a shared
 * mutable default that any caller may replace.
 */
package com.cydelor.component.videoeditor

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.cydelor.baseevent.BaseEventTracker
import com.cydelor.codecsdk.ffmpeg.init.FFmpegInit
import com.cydelor.common.utils.DebugConfig
import com.cydelor.common.utils.LogUtils
import com.cydelor.component.videoeditor.bean.ImageEditConfig
import com.cydelor.render.RenderSdk
import com.cydelor.storagesdk.StorageSdk

class VideoEditorSDK {
    companion object {

        @SuppressLint("StaticFieldLeak")
        var context: Context? = null

        var isDebugMode = false

        var imageConfig = ImageEditConfig()

        val cutoutThreshold = Pair(0.3f, 0.5f)

        private var baseUrl: String? = null

        fun init(application: Application, isDebugMode: Boolean) {
            // The application context lives as long as the process, which is why it can be kept in
            // this static field.
            context = application.applicationContext
            this.isDebugMode = isDebugMode
            DebugConfig.setDebug(isDebugMode)
            RenderSdk.init(context)
            FFmpegInit.init()
            StorageSdk.initialize(context!!)
        }

        fun onEvent(event: String, params: Map<String, String>) {
            // Before init sets context, only the log line below is written for an event.
            context?.let { BaseEventTracker.Companion.onEvent(it, event, params) }
            LogUtils.log("SdkEvent", "$event: params = $params")
        }
    }
}
