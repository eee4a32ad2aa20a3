/*
 * Stores files on disk keyed by the MD5 hex of a URL, using one DiskLruCache instance held in the
 * companion object and shared by all instances. putFile writes files below the size limit through
 * a cache Editor under md5(url), and writes larger files straight into the cache directory under
 * md5(url + "_large"). getCachedFile reads them back. With no local path it returns a file inside
 * the cache directory. With a path it copies the snapshot's stream there, and falls back to the
 * large copy when that fails. Constructing a DiskCache closes and reopens the shared cache, so
 * every instance uses the latest one.
 */
package com.cydelor.component.videoeditor.util

import android.content.Context
import android.os.Environment
import com.cydelor.component.videoeditor.util.cache.DiskLruCache
import com.cydelor.component.videoeditor.util.cache.DiskLruCache.Editor
import com.cydelor.component.videoeditor.util.cache.DiskLruCache.Snapshot
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DiskCache(context: Context) {
    /**
     * Returns null when the cache never opened or edit throws. putFile treats null as a reason to
     * skip writing.
     */
    private fun openEditor(key: String): Editor? {
        if (cache != null) {
            try {
                return cache!!.edit(key)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getCacheDirectory(context: Context): File {
        var cachePath: String
        cachePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                if (context.externalCacheDir != null) {
                    context.externalCacheDir!!.path
                } else {
                    context.cacheDir.path
                }
            } else {
                context.cacheDir.path
            }
        return File(cachePath + File.separator + FILE_PATH)
    }

    /**
     * Reads the large copy written by copyToCache. With an empty path it returns that file itself,
     * or null if it is missing. Otherwise it creates the target and its parent directories, then
     * copies into it. Any exception during the copy returns null.
     */
    private fun copyFromCache(url: String, localPath: String?): File? {
        var `is`: FileInputStream? = null
        var os: FileOutputStream? = null
        // The "_large" suffix gives a different key than the Editor entry for the same URL, so the
        // two never collide.
        val key = md5("${url}_large")
        if (localPath == null || localPath.isEmpty()) {
            val localFile =
                File(cache?.directory?.absolutePath + File.separator + key)
            return if (localFile.exists()) localFile else null
        }
        val file = File(localPath)
        if (!file.exists()) {
            if (file.parentFile == null || !file.parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            file.createNewFile()
        }
        try {
            val localFile = File(cache?.directory?.absolutePath + File.separator + key)
            `is` = FileInputStream(localFile)
            os = FileOutputStream(file)
            val buff = ByteArray(4096)
            var len: Int
            while (`is`.read(buff).also { len = it } != -1) {
                os.write(buff, 0, len)
            }
            os.flush()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                `is`?.close()
                os?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * If MD5 is unavailable, the key is returned unchanged.
     */
    private fun md5(key: String): String {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("MD5")
            digest.reset()
            digest.update(key.toByteArray(Charset.forName("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            digest = null
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return if (digest != null) {
            val hashBytes = digest.digest()
            val hexDigest = StringBuffer()
            for (i in hashBytes.indices) {
                // Pads single-digit bytes so every byte gives two hex characters. For example,
                // 0x0A becomes "0a" rather than "a", so the result is always 32 characters.
                if (Integer.toHexString(0xFF and hashBytes[i].toInt()).length == 1) {
                    hexDigest.append("0")
                    hexDigest.append(Integer.toHexString(0xFF and hashBytes[i].toInt()))
                } else {
                    hexDigest.append(Integer.toHexString(0xFF and hashBytes[i].toInt()))
                }
            }
            hexDigest.toString()
        } else {
            key
        }
    }

    /**
     * Overwrites any earlier large copy for this URL. Errors are only printed, so the caller
     * cannot tell whether the copy succeeded.
     */
    private fun copyToCache(url: String, file: File) {
        var `is`: FileInputStream? = null
        var os: FileOutputStream? = null
        try {
            val key = md5("${url}_large")
            val localFile =
                File(cache?.directory?.absolutePath + File.separator + key)
            if (!localFile.exists()) {
                if (localFile.parentFile == null || !localFile.parentFile.exists()) {
                    localFile.parentFile?.mkdirs()
                }
                localFile.createNewFile()
            }
            `is` = FileInputStream(file)
            os = FileOutputStream(localFile)
            val buff = ByteArray(4096)
            var len: Int
            while (`is`.read(buff).also { len = it } != -1) {
                os.write(buff, 0, len)
            }
            os.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null when the cache is missing or get throws.
     */
    private fun getSnapshot(key: String): Snapshot? {
        if (cache != null) {
            try {
                return cache!!.get(key)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }


    fun getCachedFile(url: String, localPath: String?): File? {
        var `is`: InputStream? = null
        var os: FileOutputStream? = null
        // Same key that putFile passes to the Editor for non-large files.
        val key = md5(url)
        if (localPath == null || localPath.isEmpty()) {
            val localFile =
                File(cache?.directory?.absolutePath + File.separator + key + "." + 0)
            return if (!localFile.exists()) {
                copyFromCache(url, localPath)
            } else localFile
        }
        val file = File(localPath)
        if (!file.exists()) {
            if (file.parentFile == null || !file.parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            file.createNewFile()
        }
        try {
            val snapshot: Snapshot? = getSnapshot(key)
            `is` = snapshot?.getInputStream(0)
            os = FileOutputStream(file)
            val buff = ByteArray(4096)
            var len: Int
            // A missing snapshot leaves the stream null, so this throws. The catch below then
            // falls back to copyFromCache, which may also return null.
            while (`is`!!.read(buff).also { len = it } != -1) {
                os.write(buff, 0, len)
            }
            os.flush()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return copyFromCache(url, localPath)
        } finally {
            try {
                `is`?.close()
                os?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
    }

    fun putFile(url: String, file: File) {
        if (file.exists()) {
            // Files of at least the full cache size go to copyToCache. A missing file skips this
            // branch, and its FileInputStream then throws, which aborts the edit.
            if (file.length() >= DEFAULT_DISK_CACHE_SIZE) {
                copyToCache(url, file)
                return
            }
        }
        var `is`: FileInputStream? = null
        var os: OutputStream? = null
        var editor: Editor? = null
        try {
            // With no editor the method returns. The finally block still runs but has nothing to
            // close.
            editor = openEditor(md5(url)) ?: return
            os = editor.newOutputStream(0)
            `is` = FileInputStream(file)
            val buff = ByteArray(4096)
            var len: Int
            while (`is`.read(buff).also { len = it } != -1) {
                os.write(buff, 0, len)
            }
            os.flush()
            // Commit happens only after the whole file is copied. An IOException before this point
            // aborts the edit instead.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
            if (editor != null) {
                try {
                    editor.abort()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                } catch (e1: IllegalStateException) {
                    e1.printStackTrace()
                }
            }
        } finally {
            try {
                `is`?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val FILE_PATH = "tmpFile"
        /**
         * 800 × 1024 × 1024 = 838,860,800 bytes. The Long operand makes the whole product Long.
         * This value is both the cache's maximum size and the threshold for the large-file path.
         */
        private val DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 800.toLong()
        /**
         * Shared by every DiskCache instance, and replaced each time one is constructed.
         */
        private var cache: DiskLruCache? = null
    }

    init {
        try {
            // The previous cache is closed and cleared before reopening. If open then throws,
            // cache stays null and every method returns null or does nothing.
            if (cache != null) {
                cache?.close()
                cache = null
            }
            // Opens with one value per entry, which is why reads and writes use index 0.
            cache = DiskLruCache.open(
                getCacheDirectory(context),
                1,
                1,
                DEFAULT_DISK_CACHE_SIZE
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
