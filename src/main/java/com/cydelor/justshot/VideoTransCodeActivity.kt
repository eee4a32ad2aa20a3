/*
 * Transcodes a video before it is edited, behind a loading dialog with a three-minute timeout.
 * onCreate reads the path extra, shows the dialog, schedules the timeout on mHandler and starts
 * FxPreprocessorUtil.process. Whichever of timeout, failure or success comes first closes the
 * screen. The timedOut flag makes later callbacks return after the timeout has fired, and the
 * failure and success callbacks clear mHandler to cancel the timeout. On success the transcoded
 * path opens VideoSpecialEditActivity, and every exit sets RESULT_CANCELED.
 */
package com.cydelor.justshot

import android.os.Bundle
import android.util.Log

import com.cydelor.fx.helper.FxPreprocessorUtil
import com.cydelor.fx.view.LoadingDialog
import com.cydelor.justshot.binding.TranscodeVideoActivityBinding
import com.cydelor.justshot.special.VideoSpecialEditActivity
import com.cydelor.util.ToastUtil

import fx.camera.effects.R

class VideoTransCodeActivity : BaseActivity() {
    private lateinit var binding: TranscodeVideoActivityBinding
    private var timedOut = false
    /**
     * Created on first use. Both helpers below skip the dialog once the activity is finishing, and
     * each acts only when the dialog is in the other state.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog.createDefault(this)
    }


    private fun showLoading() {
        if (!isFinishing && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    private fun dismissLoading() {
        if (!isFinishing && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TranscodeVideoActivityBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        val path = intent.getStringExtra("extra_transcode_video_path")

        // With no path extra nothing starts, and the screen stays open with no dialog.
        path?.let {
            showLoading()

            // 180000 ms is three minutes. If this fires first, timedOut makes any later process
            // callback return early.
            mHandler.postDelayed({
                timedOut = true
                dismissLoading()
                setResult(RESULT_CANCELED, null)
                finish()
                ToastUtil.showToastMessage(
                    applicationContext,
                    getString(R.string.compress_fail_toast)
                )
            }, 180000)

            FxPreprocessorUtil.process(applicationContext, it,
                object : FxPreprocessorUtil.FxProcessListener {
                    override fun onProgress(progress: Float) {
                        Log.d("transcode_test", "onProgress progress is $progress ")
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        if (timedOut) return
                        // Clears every pending callback and message on mHandler, including the
                        // timeout, before closing.
                        mHandler.removeCallbacksAndMessages(null)
                        Log.d("transcode_test", "onFailure errorMsg is $errorMsg ")
                        dismissLoading()
                        setResult(RESULT_CANCELED, null)
                        finish()
                        ToastUtil.showToastMessage(
                            applicationContext,
                            getString(R.string.compress_fail_toast)
                        )

                    }

                    override fun onSuccess(path: String) {
                        if (timedOut) return
                        mHandler.removeCallbacksAndMessages(null)
                        Log.d("transcode_test", "onSuccess path is $path ")
                        dismissLoading()
                        VideoSpecialEditActivity.start(this@VideoTransCodeActivity, path)
                        setResult(RESULT_CANCELED, null)
                        finish()
                        // The slide animation applies to the transition into the editor started
                        // above.
                        overridePendingTransition(
                            R.anim.slide_in,
                            R.anim.slide_out
                        )

                    }
                })

        }

    }
}
