/*
 * Activity helpers that request camera, storage and microphone permissions and then run a
 * completion callback. requestPermissions first asks PermissionUtil for any that are missing. On
 * API 22 and above it calls done only when nothing was missing, so the missing case is left to
 * whatever handles the permission result. Below API 22 it probes the microphone instead by
 * recording briefly on a background coroutine.
 */
package com.cydelor.util

import android.Manifest
import android.app.Activity
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import com.cydelor.common.utils.LogUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 返回true：表示需要自己请求
 * 返回false：表示都有权限
 */
private fun Activity.requestMissingPermissions(): Boolean {

    Log.d("MainActivity", "doPermissionRequest")
    // Filled in check by check, so the request asks for only the permissions that are absent.
    val missingPermissions = mutableListOf<String>()

    // 检查摄像头权限
    if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA))
        missingPermissions.add(Manifest.permission.CAMERA)

    // 检查存储
    if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

    // 检查麦克风
    if (!PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO))
        missingPermissions.add(Manifest.permission.RECORD_AUDIO)

    // 通过 PermissionUtil 申请缺失权限
    if (missingPermissions.size > 0) {
        // 1100 is the request code a permission result handler would match.
        PermissionUtil.requestPermissions(
            this,
            missingPermissions.toTypedArray(),
            1100
        )
    }

    return missingPermissions.size > 0
}

/**
 * A non-empty array is not proof of microphone access, so the probe checks whether a short
 * recording returns data. It calls done from the coroutine only when isNeedRequest is false.
 */
private fun requestAudioPermission(isNeedRequest: Boolean, done: ()->Unit) {
    GlobalScope.launch {
        Log.d("MainActivity", "requestAudioPermission")
        var record: AudioRecord? = null
        try {
            // The buffer is sized for 44.1 kHz mono 16-bit PCM. A negative error result makes a
            // later step throw, which lands in the catch below.
            val minSize =
                AudioRecord.getMinBufferSize(
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                )

            record = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minSize
            )

            val audioData = ShortArray(minSize)

            record.startRecording()
            val len = record.read(audioData, 0, minSize)
            // A non-positive read count is only logged. Done still runs below when no request was
            // made.
            if (len <= 0) {
                LogUtils.error("MainActivity", "未获得录音权限\n请到系统设置修改")
            }

            if (!isNeedRequest)
                // GlobalScope.launch runs on Dispatchers.Default, so done is called off the main
                // thread.
                done()

            record.stop()
        } catch (ex: Exception) {
            LogUtils.error("MainActivity", ex.toString())
            runCatching { record?.release() }
            return@launch
        }

        try {
            record?.release()
        } catch (ex: Exception) {
            LogUtils.error("MainActivity", "record release error !!!")
        }
    }
}

fun Activity.requestPermissions(done: ()->Unit) {
    val api = Build.VERSION.SDK_INT
    val needRequestPermission = requestMissingPermissions()
    // On API 22 and above, any missing permission means done is not called here.
    if (!needRequestPermission && api >= 22)
        done()
    // Below API 22 the microphone probe decides whether done runs.
    if (api < 22)
        requestAudioPermission(needRequestPermission, done)
}
