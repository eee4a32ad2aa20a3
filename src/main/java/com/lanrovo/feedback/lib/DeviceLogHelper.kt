/*
 * Collects diagnostics for a feedback report. saveLogcatToFile dumps the device log, keeps this
 * process's lines, writes them to a dated file in the cache directory and then clears the log
 * buffer. The other companion functions each read one device or app property and return it as a
 * string, with "-" or "N/A" as fallbacks. Nothing is stored between calls, so the functions can be
 * called in any order.
 */
package com.lanrovo.feedback.lib

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeviceLogHelper {
    companion object {
        /**
         * The log file is returned even if the dump fails; in that case a toast shows the
         * IOException and the file may not exist.
         */
        fun saveLogcatToFile(context: Context): File {
            val date = Date()
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(date)
            // The name is the yyyy-MM-dd date followed directly by appLog.log with no separator,
            // so each day has one file name.
            val fileName = today + "appLog.log"
            val folder = File(context.cacheDir.toString() + "/log/")
            if (!folder.exists()) {
                folder.mkdirs()
            }
            val logFile = File(context.cacheDir.toString() + "/log/", fileName)
            // FileWriter would truncate anyway, but deleting first means a dump that fails later
            // the same day leaves no stale file from an earlier call.
            if (logFile.exists()) {
                logFile.delete()
            }
            val pid = android.os.Process.myPid()
            try {

                val command = String.format("logcat -d -v threadtime *:*")

                // With -d, logcat prints the current buffer and exits instead of streaming, so the
                // read loop below reaches end of stream.
                val process = Runtime.getRuntime().exec(command)
                val bufferedReader =
                    BufferedReader(InputStreamReader(process.inputStream))
                val log = StringBuilder()
                var line: String?
                // 只保留当前进程的日志行
                try {
                    while (bufferedReader.readLine().also { line = it } != null) {
                        // The threadtime format puts the PID in the third field of every line, and
                        // this test compares that field to keep this process's lines.
                        if (line!!.trim().split(Regex("\\s+")).getOrNull(2) == pid.toString()) {
                            log.append(line)
                            log.append("\n")
                        }
                    }
                } finally {
                    // Closing the reader and destroying the process run even when a read throws,
                    // so the logcat child process is ended either way.
                    bufferedReader.close()
                    process.destroy()
                }
                FileWriter(logFile).use { fileWriter ->
                    fileWriter.write(log.toString())
                }
            } catch (t: IOException) {
                Toast.makeText(context.applicationContext, t.toString(), Toast.LENGTH_SHORT).show()
            }
            try {
                // Clearing the buffer after the dump means the next call captures only lines
                // logged since this one.
                Runtime.getRuntime().exec("logcat -c")
            } catch (t: IOException) {
                Toast.makeText(context.applicationContext, t.toString(), Toast.LENGTH_SHORT).show()
            }
            return logFile
        }

        fun getAppVersionCode(context: Context): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the long version code is read; older releases only expose the int
                // versionCode.
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            }
        }

        fun getSystemLanguage(): String {
            return Locale.getDefault().language
        }

        fun getTotalMemory(context: Context): String {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return "-"
            val info = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(info)
            // totalMem is in bytes, so two divisions by 1024 give whole mebibytes, truncated:
            // 4294967296 bytes becomes 4096.
            val totalMegs = info.totalMem / 1024 / 1024
            return totalMegs.toString()
        }

        fun getDeviceModel(): String {
            return Build.MODEL
        }

        fun getOsVersionName(): String {
            // Only API levels 19 and 21 through 30 map to a name; any other level, older or newer,
            // returns N/A.
            return when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.KITKAT -> {
                    "Android 4.4.4"
                }
                Build.VERSION_CODES.LOLLIPOP -> {
                    "Android 5.0"
                }
                Build.VERSION_CODES.LOLLIPOP_MR1 -> {
                    "Android 5.1"
                }
                Build.VERSION_CODES.M -> {
                    "Android 6.0"
                }
                Build.VERSION_CODES.N -> {
                    "Android 7.0"
                }
                Build.VERSION_CODES.N_MR1 -> {
                    "Android 7.1"
                }
                Build.VERSION_CODES.O -> {
                    "Android 8.0.0"
                }
                Build.VERSION_CODES.O_MR1 -> {
                    "Android 8.1.0"
                }
                Build.VERSION_CODES.P -> {
                    "Android 9.0"
                }
                Build.VERSION_CODES.Q -> {
                    "Android 10.0"
                }
                Build.VERSION_CODES.R -> {
                    "Android 11.0"
                }
                else -> "N/A"
            }
        }
    }
}
