/*
 * Copies bundled asset folders into app-private storage and returns their directory paths; JvmName
 * exposes these functions to Java as static methods of ResourceExtractor.
 */
@file:JvmName("ResourceExtractor")

package com.cydelor.fx.resource

import android.content.Context
import com.cydelor.fxcapture.util.FileUtil
import java.io.File

fun getBlankAudioDir(context: Context): String {
    val destPath = "${context.filesDir.absolutePath}${File.separator}blankAudio${File.separator}"

    // Copies only on first use; an existing directory is reused even if partly filled, and an
    // empty asset listing copies nothing yet still returns the path.
    if (!FileUtil.fileExists(destPath)) {
        val list = mutableListOf<String>()
        FileUtil.listAssets(context, "blankAudio", list)
        if (list.isNotEmpty()) {
            FileUtil.copyAssets(context, list, context.filesDir.absolutePath)
        }
    }

    return destPath
}

// Drops the old default params file, then copies the sticker assets again
fun getVideoStickerDir(context: Context): String {
    val path = "${context.filesDir.absolutePath}${File.separator}videoSticker${File.separator}"

    val file = File("${path}/default/params.json")
    if (file.exists()) {
        file.delete()
    }

    val list = mutableListOf<String>()
    FileUtil.listAssets(context, "videoSticker", list)
    if (list.isNotEmpty()) {
        FileUtil.copyAssets(context, list, context.filesDir.absolutePath)
    }

    return path
}
