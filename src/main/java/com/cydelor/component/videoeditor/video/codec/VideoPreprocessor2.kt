/*
 * Defines a preprocessing contract: set a config and callback, start the work, and destroy it.
 */
package com.cydelor.component.videoeditor.video.codec

import com.cydelor.component.videoeditor.bean.PreprocessConfig

interface VideoPreprocessor2 {
    fun setConfig(config: PreprocessConfig)
    fun setCallback(callback: PreprocessCallback?)
    fun destroy()
    fun start()
}
