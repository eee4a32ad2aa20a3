/*
 * Gathers file helpers for creating, deleting and checking files, choosing cache or files
 * directories, and mapping a Uri to a file path. The directory helpers prefer app-specific
 * external storage when it is mounted or not removable, and fall back to internal storage
 * otherwise. Several methods catch exceptions and report failure as false or null instead of
 * throwing.
 */
package com.cydelor.component.videoeditor.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    private fun delete(file: File?): Boolean {
        // An already absent file counts as success, while a directory or a null file yields false.
        return null != file
                && (!file.exists() || file.isFile && file.delete())
    }

    @JvmStatic
    fun createFile(filePath: String): File {
        val ret = File(filePath)
        try {
            val dir = ret.parentFile
            if (null != dir && !dir.exists()) {
                dir.mkdirs()
            }
            // A false result for an existing file is ignored, and an IOException is only printed,
            // so the File is returned either way.
            ret.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

    fun createTempFilePath(prefix: String, suffix: String, directory: File): String? {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return try {
            // createTempFile adds random characters before the suffix, giving names like
            // prefix_yyyyMMdd_HHmmss_<random><suffix>; any failure yields null.
            File.createTempFile(prefix + "_" + timeStamp + "_", suffix, directory).absolutePath
        } catch (e: Exception) {
            null
        }
    }


    fun deleteFile(path: String) {
        Log.d("AlbumViewModel", "deleteFile: path = " + path + " " + delete(File(path)))

    }

    /**
     * 文件是否存在
     */
    @JvmStatic
    fun fileExists(strFile: String): Boolean {
        var status: Boolean
        status = try {
            File(strFile).exists()
        } catch (e: Exception) {
            false
        }
        return status
    }


    /**
     * 获取缓存文件夹
     *
     * @param context 上下文
     */
    fun getCacheDirectory(context: Context): File {
        val cachePath: String =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                if (null == context.externalCacheDir) {
                    context.cacheDir.absolutePath
                } else {
                    context.externalCacheDir!!.absolutePath
                }
            } else {
                context.cacheDir.absolutePath
            }
        // File drops the trailing separator when it normalises the path, so the result names the
        // directory itself.
        return File(cachePath + File.separator)
    }

    /**
     * 获取特殊可保存大文件的缓存文件夹
     *
     * @param context 上下文
     */
    fun getFilesDirectory(context: Context, type: String): File {
        val cachePath: String =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                if (null == context.getExternalFilesDir(type)) {
                    // The type becomes a subdirectory of filesDir, which is not created here.
                    context.filesDir.absolutePath + File.separator + type
                } else {
                    context.getExternalFilesDir(type)!!.absolutePath
                }
            } else {
                context.filesDir.absolutePath + File.separator + type
            }
        return File(cachePath + File.separator)
    }

    /**
     * 获取视频滤镜效果的缓存文件夹
     */
    fun getVideoFilterCacheDirectory(context: Context): File {
        return getFilesDirectory(context, "video_filter_cache")
    }

    /**
     * The file path behind a Uri: the path of a file Uri, or the MediaStore data column of a
     * content Uri; null when there is none.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A Uri without a scheme is treated like a file Uri; schemes other than file and content
        // yield null.
        if (uri.scheme == null || ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
