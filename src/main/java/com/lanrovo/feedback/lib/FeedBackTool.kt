/*
 * Builds and launches a feedback email with the app's log attached. sendFeedbackEmail works on a
 * background coroutine: it gets a log file from DeviceLogHelper, composes the body from the
 * caller's text plus device details, and offers an ACTION_SEND carrying the attachment to every
 * app that handles mailto links, through one chooser. The caller learns the outcome only through
 * the listener on the shared defaultInstance, which is invoked on the main thread.
 */
package com.lanrovo.feedback.lib

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Parcelable
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedBackTool {

    /**
     * The nested object holds the single shared FeedBackTool, created once when the JVM
     * initialises that object's class.
     */
    private object InstanceHolder {
        val instance = FeedBackTool()
    }

    /**
     * Set this before calling sendFeedbackEmail; while it is null, the outcome callbacks are
     * dropped.
     */
    var listener: FeedBackListener? = null

    companion object {
        @JvmStatic
        val defaultInstance: FeedBackTool = InstanceHolder.instance
    }

    interface FeedBackListener {
        fun onNoEmailApp()
        fun onChooserOpened()
    }

    /**
     * @param userContent 自定义邮件内容
     * @param userId 用户 ID
     * @param feedBackMailTo 邮件地址
     * @param feedbackEmailContentId 邮件内容
     * @param feedbackEmailSubjectId 邮件主题
     * @param feedbackChooserTitleId 邮件应用选择框标题
     */

    fun sendFeedbackEmail(
        userContent: String,
        userId: String,
        feedBackMailTo: String,
        feedbackEmailContentId: Int,
        feedbackEmailSubjectId: Int,
        feedbackChooserTitleId: Int,
        context: Context
    ) {
        // The log dump starts a process and reads its output, so the whole send runs off the
        // caller's thread. The coroutine is not tied to any lifecycle, and the call returns before
        // the chooser appears.
        CoroutineScope(Dispatchers.Default).launch {
            val logFile = DeviceLogHelper.saveLogcatToFile(context.applicationContext)
            val subject = context.resources.getString(feedbackEmailSubjectId)
            var userEmailContent = userContent + "\n\n\n" +
                    context.resources.getString(feedbackEmailContentId)

//   默认添加相关的信息到邮件中
            userEmailContent += "\nUserId: ${userId}" +
                    "\nOS Version: ${DeviceLogHelper.getOsVersionName()}" +
                    "\nApp Version: ${DeviceLogHelper.getAppVersionCode(context)}" +
                    "\nDevice Model: ${DeviceLogHelper.getDeviceModel()}" +
                    "\nDeviceRAM: ${DeviceLogHelper.getTotalMemory(context)}" +
                    "\nOS Language: ${DeviceLogHelper.getSystemLanguage()}"
            // The authority must match a FileProvider declared as the package name plus
            // .feedback.provider whose paths cover the cache log folder; otherwise getUriForFile
            // throws.
            val fileUri =
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".feedback.provider",
                    logFile
                )
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "*/*"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(feedBackMailTo))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, userEmailContent)
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // The mailto query finds email apps only. The intent actually sent is ACTION_SEND, so
            // it can carry the attachment, and each app found is targeted explicitly.
            val filter = Intent(Intent.ACTION_SENDTO)
            filter.data = Uri.parse("mailto:")
            val resInfo: List<ResolveInfo> = context.packageManager.queryIntentActivities(
                filter, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER
            )
            val intentList = ArrayList<Intent>()
            for (info in resInfo) {
                val activityInfo = info.activityInfo
                val intent = Intent(emailIntent)
                intent.setPackage(activityInfo.packageName)
                intent.component = ComponentName(
                    activityInfo.packageName,
                    activityInfo.name
                )
                // Each target package gets read and write access to the log URI directly, because
                // the copied intents carry no grant flags.
                context.grantUriPermission(
                    activityInfo.packageName,
                    fileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                intentList.add(intent)
            }
            if (intentList.isNotEmpty()) {
                // 第一个邮件应用作为选择框的主 Intent，其余作为附加选项
                val chooserIntent =
                    Intent.createChooser(
                        intentList.removeAt(0),
                        context.resources.getString(feedbackChooserTitleId)
                    )
                // The remaining email apps become extra chooser entries; with only one app this
                // array is empty.
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intentList.toTypedArray<Parcelable>()
                )
                // - UI操作
                CoroutineScope(Dispatchers.Main).launch {
                    // The callback is posted to the main thread without waiting, so it may run
                    // before or after the chooser starts.
                    listener?.onChooserOpened()
                }
                context.startActivity(chooserIntent)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // No app answered the mailto query, so no chooser is shown and only this
                    // callback reports the result.
                    listener?.onNoEmailApp()
                }
            }
        }
    }
}
