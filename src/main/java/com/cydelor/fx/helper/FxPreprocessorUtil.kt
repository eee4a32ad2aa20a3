/*
 * Routes a media path to the right preprocessing and reports results through a caller's listener.
 * Image paths go to local handling; other paths start a video preprocessor held in the object's
 * single shared preprocessor field. FxPreprocessorListener adapts the preprocessor callback to
 * FxProcessListener, then destroys the shared preprocessor and clears the field once it succeeds
 * or fails, so one run is live at a time.
 */
package com.cydelor.fx.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.cydelor.component.videoeditor.bean.PreprocessConfig
import com.cydelor.component.videoeditor.util.isImageFile
import com.cydelor.component.videoeditor.video.codec.PreprocessCallback
import com.cydelor.component.videoeditor.video.codec.VideoPreprocessor
import com.cydelor.component.videoeditor.video.codec.VideoPreprocessor2

@SuppressLint("LongLogTag")
object FxPreprocessorUtil {
    interface FxProcessListener {
        fun onProgress(progress: Float)
        fun onSuccess(path: String)
        fun onFailure(errorCode: Int, errorMsg: String?)
    }

    fun process(context: Context, path: String, fxProcessListener: FxProcessListener) {
        if (path.isImageFile()) {
            processLocalFile(context,path,fxProcessListener)
        } else {
            startPreprocess(context, path, fxProcessListener)
        }
    }

    /**
     * Any earlier run is destroyed before a new one is built, and the config and callback are set
     * before start() is called.
     */
    private fun startPreprocess(context: Context, path: String, listener: FxProcessListener) {
        preprocessor?.let {
            it.destroy()
            preprocessor = null
        }
        preprocessor = VideoPreprocessor(context)
        preprocessor?.setConfig(PreprocessConfig(path))
        preprocessor?.setCallback(FxPreprocessorListener(listener))
        preprocessor?.start()
    }


    var preprocessor: VideoPreprocessor2? = null

    private fun processLocalFile(context: Context, path: String, listener: FxProcessListener): String {
        return ""
    }


    private class FxPreprocessorListener(private val listener: FxProcessListener): PreprocessCallback {
        override fun onProgress(progress: Float) {
            listener.onProgress(progress)
        }

        /**
         * Notifies the caller first, then tears down whatever preprocessor the shared field holds
         * at that moment.
         */
        override fun onSuccess(videoPath: String) {
            listener.onSuccess(videoPath)
            Log.e("FxResourcePreprocessorUtil","onSuccess  path is $videoPath")
            preprocessor?.destroy()
            preprocessor = null
            Log.e("FxResourcePreprocessorUtil","onSuccess  preprocessor?.destroy()")
        }

        /**
         * Same teardown as onSuccess, after forwarding the code and message unchanged.
         */
        override fun onError(errorCode: Int, errorMsg: String?) {
            listener.onFailure(errorCode, errorMsg)
            Log.e("FxResourcePreprocessorUtil","onFailure  errorCode is $errorCode, errorMsg is $errorMsg")
            preprocessor?.destroy()
            preprocessor = null
            Log.e("FxResourcePreprocessorUtil","onFailure  preprocessor?.destroy()")
        }
    }
}
