/*
 * Collects free-text feedback and allows submitting only 1 to 500 characters. On submit, it passes
 * the text and an advertising id to the shared FeedBackTool instance to send as an email. The id
 * comes from the SnapConfig cache; when that is empty, it is fetched through TaskExecutor, cached,
 * and then used. onCreate registers a listener on FeedBackTool that shows a toast when no email
 * app exists and closes the screen once the chooser opens; onDestroy clears it. Top padding is
 * applied once, from the first usable cutout result.
 */
package com.cydelor.justshot

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import com.lanrovo.feedback.lib.FeedBackTool
import com.cydelor.justshot.binding.ActivityFeedBackBinding
import com.cydelor.util.SceneFileUtils
import com.cydelor.util.TaskExecutor
import com.cydelor.util.ToastUtil
import fx.camera.effects.R

class FeedBackActivity : BaseActivity() {
    private lateinit var binding: ActivityFeedBackBinding

    /**
     * Set only after padding is really applied, so repeated cutout callbacks cannot shift the
     * layout again.
     */
    private var paddingApplied = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun setupViews() {
        binding.imFeedUsBack.setOnClickListener {
            finish()
        }
        binding.etFeedUs.movementMethod = ScrollingMovementMethod.getInstance()
        binding.etFeedUs.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The counter mirrors the raw length, so pasting 501 characters shows 501 while
                // submit turns off.
                binding.tvInputLength.text = binding.etFeedUs.text.length.toString()
                // A length of 0 or anything above 500 disables submit; the inner isEnabled checks
                // skip redundant setter calls.
                if (binding.etFeedUs.text.length in 1..500) {
                    if (!binding.tvSubmit.isEnabled) {
                        binding.tvSubmit.isEnabled = true
                    }
                } else {
                    if (binding.tvSubmit.isEnabled) {
                        binding.tvSubmit.isEnabled = false
                    }
                }
            }
        })
        binding.tvSubmit.setOnClickListener {
            val input = binding.etFeedUs.text.toString()
            // A second check at click time: text over 500 characters is dropped without any
            // message.
            if (input.length > 500) {
                return@setOnClickListener
            }
            val gaid = SnapConfig.getInstance().gaid
            if (TextUtils.isEmpty(gaid)) {
                // Fetch the advertising id off the main thread when it is not cached yet
                TaskExecutor.getInstance().execute {
                    val advertisingId = SceneFileUtils.getAdvertisingId(applicationContext)
                    if (!TextUtils.isEmpty(advertisingId)) {
                        SnapConfig.getInstance().gaid = advertisingId
                        sendFeedback(advertisingId, input)
                    } else {
                        // An empty id still sends the feedback, just without an identifier.
                        sendFeedback("", input)
                    }
                }
            } else {
                sendFeedback(gaid, input)
            }
        }
    }

    private fun sendFeedback(gaid: String, input: String) {
        Log.d("UserID", gaid.toString())

        // The mail subject depends on the running package name; unlisted packages reuse the fx
        // subject.
        val fileTitleResId = when (packageName) {
            "sweetsnap.lite.snapchat" -> R.string.mail_tittle_snap_lite
            "com.video.fx.live" -> R.string.mail_tittle_fx
            "fx.camera.effects" -> R.string.mail_tittle_efct
            else -> R.string.mail_tittle_fx
        }
        FeedBackTool.defaultInstance.sendFeedbackEmail(
            input,
            gaid,
            "support@feedback.example",
            R.string.mail_content,
            fileTitleResId,
            R.string.mail_choose_text,
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedBackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        // defaultInstance is shared, so only the most recently created activity receives these
        // callbacks until onDestroy clears it.
        FeedBackTool.defaultInstance.listener = object : FeedBackTool.FeedBackListener {
            override fun onNoEmailApp() {
                Log.d("FeedBackActivity", "feedbackFail")
                ToastUtil.showToastMessage(
                    this@FeedBackActivity,
                    resources.getString(R.string.please_install_email)
                )
            }

            override fun onChooserOpened() {
                Log.d("FeedBackActivity", "feedbackSuccess")
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Clearing the listener stops the shared FeedBackTool from holding this finished activity.
        FeedBackTool.defaultInstance.listener = null
        super.onDestroy()
    }

    override fun onCutoutResult(hasCutout: Boolean, safeTop: Rect?, safeBottom: Rect?) {
        super.onCutoutResult(hasCutout, safeTop, safeBottom)
        // Results arriving before SnapConfig is ready are ignored, and the flag stays false so a
        // later callback can still apply the padding.
        if (!SnapConfig.getInstance().isReady) {
            return
        }
        if (!paddingApplied) {
            // The cutout callback may come before onCreate inflates the binding; in that case
            // nothing is set and the flag stays false.
            if (this::binding.isInitialized) {
                paddingApplied = true
                // The bottom edge of the safe top area becomes the top padding; a null safeTop
                // falls back to the dp_34 dimension.
                binding.root.setPadding(
                    0,
                    safeTop?.bottom ?: resources.getDimensionPixelOffset(R.dimen.dp_34),
                    0,
                    0
                )
            }
        }
    }
}
