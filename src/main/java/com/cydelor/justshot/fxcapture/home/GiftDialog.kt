/*
 * Shows a full-screen dialog that previews one effect resource as a video and lets the user
 * download it and open it in FxCaptureActivity. onViewCreated asks FxResManager for a resource,
 * builds its local package path, loads the thumbnail and starts FxMediaController, which gets its
 * drawing surface later from the TextureView listener. The try button goes through tryGift: a
 * package already on disk goes straight to startCapture, otherwise downloadResource fetches it and
 * its callback drives the progress bar before calling startCapture. Callers should open the dialog
 * with showDialog so doneFunc and closeFunc are stored; startCapture fires doneFunc, while the
 * close button fires closeFunc itself.
 */
package com.cydelor.justshot.fxcapture.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.analytics.Analytics
import com.cydelor.fx.bean.ExtraObject
import com.cydelor.justshot.binding.HomeGiftDialogBinding
import com.cydelor.justshot.fxcapture.FxCaptureActivity
import com.cydelor.justshot.fxcapture.resource.path.ResourcePathUtil
import com.cydelor.justshot.fxcapture.template.http.FxNetWorkEntity
import com.cydelor.justshot.fxcapture.template.http.api.DownloadCallback
import com.cydelor.justshot.fxcapture.template.http.api.DownloadService
import com.cydelor.justshot.fxcapture.template.http.model.DownLoadType
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.justshot.fxcapture.util.FxMediaController
import com.cydelor.justshot.fxcapture.util.FxResManager
import com.cydelor.justshot.fxcapture.util.getProxyVideoUrl
import com.cydelor.justshot.fxcapture.util.isProxyCached
import com.cydelor.justshot.fxcapture.util.isResourceDownloaded
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.util.ToastUtil
import com.cydelor.util.ViewUtils
import fx.camera.effects.R

/**
 * State below is filled by showDialog and onViewCreated and read by the click and download
 * callbacks; binding exists only after onCreateView, so every method that touches views relies on
 * that order.
 */
class GiftDialog : DialogFragment() {
    private lateinit var binding: HomeGiftDialogBinding
    /**
     * Shared download service instance; both dismiss methods call cancelDownload on this same
     * object.
     */
    private val downloader: DownloadService = FxNetWorkEntity.INSTANCE

    private val TAG = "HomeGiftDialog"
    /**
     * Main-looper handler so download callbacks, whatever thread they arrive on, update views on
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var closeFunc: (() -> Unit)? = null
    private var mediaController: FxMediaController? = null
    /**
     * Starts at 1 and is overwritten in onViewCreated from the resource's extraObject, again
     * falling back to 1; startCapture forwards it.
     */
    private var clipNum: Int = 1
    private var resourceBean: ResourceRepo.ResourceBean? = null
    private var doneFunc: (() -> Unit)? = null
    /**
     * Stays null until a resource is picked; tryGift and downloadResource return early while it is
     * null or empty, so the try button then does nothing.
     */
    private var downloadPath: String? = null

    companion object {
        /**
         * The Bundle is empty, so the instance carries no arguments; the callbacks only arrive
         * through showDialog.
         */
        fun newInstance(): GiftDialog {
            val args = Bundle()
            val fragment = GiftDialog()
            fragment.arguments = args
            return fragment
        }
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        tag: String,
        doneFunc: () -> Unit,
        closeFunc: () -> Unit
    ) {
        // Remove and add run in one transaction, so an already-added instance is re-added under
        // the new tag; if commit throws IllegalStateException the assignments below are skipped
        // and both callbacks stay null.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(this)
            transaction.add(this, tag)
            transaction.commit()
            // commit is asynchronous, so the callbacks are stored before the dialog's views are
            // created and its click listeners can fire.
            this.doneFunc = doneFunc
            this.closeFunc = closeFunc
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * 带状态指示的关闭方法
     * @return Boolean 如果成功关闭返回true，否则返回false
     */
    fun dismissWithCallback(): Boolean {
        // Acts only while the dialog exists and is showing, the fragment is not detached and the
        // activity is not finishing; otherwise nothing is cancelled and false is returned.
        val currentDialog = dialog
        if (currentDialog != null
            && !isDetached
            && currentDialog.isShowing
            && !requireActivity().isFinishing
        ) {
            // 取消下载
            downloader.cancelDownload()
            // 设置UI状态
            binding.progressBar.visibility = View.GONE
            // Restores the idle button state so an interrupted download does not leave the try
            // button hidden or disabled.
            binding.tryText.isEnabled = true
            binding.tryText.visibility = View.VISIBLE
            // 执行关闭
            currentDialog.dismiss()
            // 执行回调
            closeFunc?.invoke()
            return true
        }
        return false
    }

    /**
     * Same guard and cleanup as dismissWithCallback but without closeFunc or a result;
     * startCapture uses it so a successful launch is not reported as a close.
     */
    fun dismissDialog() {
        val currentDialog = dialog
        if (currentDialog != null
            && !isDetached
            && currentDialog.isShowing
            && !requireActivity().isFinishing
        ) {
            // 取消下载
            downloader.cancelDownload()
            // 设置UI状态
            binding.progressBar.visibility = View.GONE
            binding.tryText.isEnabled = true
            binding.tryText.visibility = View.VISIBLE
            // 执行关闭
            currentDialog.dismiss()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates the dialog before onCreateView, so it exists here;
        // requestWindowFeature has to run before the view becomes the dialog's content.
        dialog?.let { currentDialog ->
            isCancelable = true
            currentDialog.setCanceledOnTouchOutside(false)

            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            currentDialog.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Writing the attributes back applies the new width and height; changing the
                // returned object alone does not update the window.
                window.attributes = window.attributes
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // The dialog window does not take input focus, so key events are not delivered to
                // it.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
        // binding is lateinit; any access before this line throws.
        binding = HomeGiftDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released only here, not when the view is destroyed.
        mediaController?.release()
    }

    override fun onPause() {
        super.onPause()
        mediaController?.pause()
    }

    override fun onResume() {
        super.onResume()
        // A visible play icon means the user paused, so playback resumes only if the user had not
        // paused it; togglePlayback keeps icon and state in step.
        if (binding.playImage.visibility == View.GONE) {
            mediaController?.resume()
        }
        // Logged on every resume, so returning from the background counts as another show.
        Analytics.logEvent(requireContext(), "giftbox_dialog_show")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.adjustForStatusBar(binding.closeImage)
        binding.closeImage.setOnClickListener {
            // closeFunc fires below even when dismissDialog's guard skipped the dismiss.
            dismissDialog()
            // 发送取消事件
            closeFunc?.invoke()
            Analytics.logEventParam(
                requireContext(),
                "giftbox_dialog_click",
                "function",
                "close"
            )
        }
        binding.tryText.setOnClickListener {
            tryGift()
            Analytics.logEventParam(
                requireContext(),
                "giftbox_dialog_click",
                "function",
                "try"
            )
        }
        // A fresh controller is made each time the view is created.
        mediaController = FxMediaController()

        // This local shadows the field until it is copied at the assignment below; a null result
        // leaves downloadPath null and no thumbnail or video loaded.
        var resourceBean = FxResManager.pickRandomResource()
        if (resourceBean != null) {
            // The same path is used to test whether the package is present, as the download target
            // and as the capture root.
            downloadPath = ResourcePathUtil.buildResourcePath(
                requireContext(),
                "fx",
                resourceBean.extraObject.fileName,
                resourceBean.packageUrl
            )
            // 加载预览图
            Glide.with(requireContext())
                .load(resourceBean.v1PreviewUrl)
                .into(binding.thumbImage)
            
            // 播放视频
            mediaController?.play(getProxyVideoUrl(requireContext(), resourceBean.videoPreviewUrl),
                hideThumb = {
                    binding.thumbCoverImage.visibility = View.GONE
                }, hideLoading = { }
            )
        }
        this.resourceBean = resourceBean
        // Builds two lines: the congratulations text bold at the dp_16 size, then a newline and
        // the unlock text at the dp_14 size.
        val spannableString = SpannableStringBuilder()
        val congratulations = getString(R.string.str_congratulations)
        val youUnlock = getString(R.string.str_you_unlock)

        spannableString.append(congratulations)
        spannableString.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.dp_16)),
            0,
            congratulations.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            congratulations.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.append("\n")
        spannableString.append(youUnlock)
        // Range comes from indexOf on the built text; with a 15-character congratulations string
        // the unlock text starts at index 16, after the newline.
        spannableString.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.dp_14)),
            spannableString.indexOf(youUnlock),
            spannableString.indexOf(youUnlock) + youUnlock.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.descriptionText.text = spannableString
        val textureView = binding.videoView
        resourceBean?.let { bean ->
            val extraObject = bean.extraObject
            // 根据 videoPrev 的ratio比例，动态设置 textureView 的宽度以及旋转角度
            val ratio = extraObject.videoPrev
            // Both ratios set the width to 9/16 of the dp_280 height; if dp_280 were 840 px the
            // width would be 472 (472.5 truncated). Only "9:16" also rotates the view 270 degrees;
            // any other value leaves the layout as inflated.
            when (ratio) {
                "16:9" -> {
                    val layoutParams = textureView.layoutParams as FrameLayout.LayoutParams
                    val videoHeight = textureView.resources.getDimensionPixelSize(R.dimen.dp_280)
                    val videoWidth = (videoHeight * 9f / 16).toInt()
                    layoutParams.width = videoWidth
                    textureView.layoutParams = layoutParams
                    textureView.rotation = 0f
                }

                "9:16" -> {
                    val layoutParams = textureView.layoutParams as FrameLayout.LayoutParams
                    val videoHeight = textureView.resources.getDimensionPixelSize(R.dimen.dp_280)
                    val videoWidth = (videoHeight * 9 / 16f).toInt()
                    layoutParams.width = videoWidth
                    textureView.layoutParams = layoutParams
                    textureView.rotation = 270f
                }
            }
        }

        textureView.isOpaque = true
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Each time a surface becomes available it is handed to the controller, including
                // after the view recreates it.
                mediaController?.setSurfaceTexture(surface)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        textureView.setOnClickListener {
            // 点击切换播放状态
            togglePlayback()
        }
        binding.playImage.setOnClickListener {
            // 点击切换播放状态
            togglePlayback()
        }
        // Read from the field copied earlier, falling back to 1 when the resource or its value is
        // missing.
        clipNum = resourceBean?.extraObject?.clipNum ?: 1
        playScaleAnimation()
    }

    /**
     * Chooses between downloading and launching based on whether the package already exists at
     * downloadPath.
     */
    private fun tryGift() {
        if (downloadPath.isNullOrEmpty()) {
            return
        }
        if (!isResourceDownloaded(downloadPath)) {
            downloadResource()
        } else {
            startCapture()
        }
    }

    private fun downloadResource() {
        if (downloadPath.isNullOrEmpty()) {
            return
        }

        // Network is checked before any progress UI appears, so offline the user only sees a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastUtil.showToast(requireContext(), R.string.adedit_common_network_error)
            return
        }

        // Posted rather than run inline, so the UI switch happens after the current click
        // handling; progress always restarts at 0.
        handler.post {
            binding.progressLayout.visibility = View.VISIBLE
            binding.progressBar.progress = 0
            binding.tryText.visibility = View.GONE
            binding.tryText.isEnabled = false
        }

        Analytics.logEvent(requireContext(), "camera_sticker_download")

        // Start time used by onFailure to hold the failure message back.
        val downloadStart = System.currentTimeMillis()
        resourceBean?.let {
            downloader.download(
                it.id.toString(),
                PackageUrlResolver.resolve(requireContext(), it.packageUrl),
                downloadPath,
                it.packageSize,
                DownLoadType._7Z,
                object : DownloadCallback {
                    override fun onStart() {
                        Log.d(TAG, "download start...")
                    }

                    override fun onProgress(progress: Int) {
                        Log.d(TAG, "download progress: $progress")
                        handler.post {
                            // Download progress fills only 90% of the bar; e.g. 50 becomes 45.
                            // onFinish sets the remaining jump to 100.
                            binding.progressBar.progress = (0.9f * progress).toInt()
                        }
                    }

                    override fun onFinish(zipPath: String?) {
                        Log.d(TAG, "download finish...")
                        // Skips the UI work when the dialog is gone or detached; views are then
                        // updated through view posts on the UI thread.
                        val currentDialog = dialog
                        if (currentDialog != null
                            && !isDetached
                            && currentDialog.isShowing)
                        {
                            val isVideoCached = isProxyCached(requireContext(), resourceBean?.videoPreviewUrl!!)
                            Log.d(TAG, "isVideoCached : $isVideoCached")
                            // Waits 5000 ms when the preview video is not yet in the proxy cache,
                            // otherwise none, then shows 100, then after another 100 ms restores
                            // the button and launches capture.
                            binding.progressLayout.postDelayed({
                                binding.progressBar.progress = 100
                                binding.progressLayout.postDelayed({
                                    binding.tryText.isEnabled = true
                                    binding.tryText.visibility = View.VISIBLE
                                    binding.progressLayout.visibility = View.GONE
                                    startCapture()
                                }, 100L)
                            }, if (isVideoCached) 0L else 5000L)
                        }
                    }

                    override fun onFailure(tag: String?) {
                        Log.d(TAG, "download failure: $tag")
                        val downloadEnd = System.currentTimeMillis()
                        // Failure is reported no earlier than 60 s after the start; e.g. failing
                        // after 15000 ms gives a 45000 ms delay, and after 70000 ms the negative
                        // value becomes 0.
                        val delay = 60 * 1000 - (downloadEnd - downloadStart)
                        handler.postDelayed({
                            val currentDialog = dialog
                            if (currentDialog != null
                                && !isDetached
                                && currentDialog.isShowing)
                            {
                                // requireContext throws IllegalStateException once the fragment
                                // lost its context, so the toast is guarded and the reset still
                                // runs.
                                try {
                                    ToastUtil.showToast(
                                        requireContext(),
                                        R.string.str_download_timeout
                                    )
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                                binding.tryText.isEnabled = true
                                binding.tryText.visibility = View.VISIBLE
                                binding.progressLayout.visibility = View.GONE
                                binding.progressBar.progress = 0
                            }
                        }, if (delay < 0) 0 else delay)
                    }

                    override fun onConnectFailed(tag: String?) {
                        Log.d(TAG, "onConnectFailed : $tag")
                        // Unlike onFailure, a connection failure resets the UI at once.
                        handler.post {
                            val currentDialog = dialog
                            if (currentDialog != null
                                && !isDetached
                                && currentDialog.isShowing)
                            {
                                try {
                                    ToastUtil.showToast(
                                        requireContext(),
                                        R.string.adedit_common_network_error
                                    )
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                                binding.tryText.isEnabled = true
                                binding.tryText.visibility = View.VISIBLE
                                binding.progressLayout.visibility = View.GONE
                                binding.progressBar.progress = 0
                            }
                        }
                    }
                })
        }
    }

    private fun togglePlayback() {
        val proxy = mediaController
        if (proxy != null) {
            // isPlaying is compared to true, so a null value counts as not playing and leads to
            // resume.
            if (proxy.isPlaying == true) {
                proxy.pause()
                binding.playImage.visibility = View.VISIBLE
            } else {
                proxy.resume()
                binding.playImage.visibility = View.GONE
            }
        }
    }

    private fun startCapture() {
        val capturePath: String? = downloadPath
        // Returns without launching when there is no activity or it is finishing.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        if (!capturePath.isNullOrEmpty()) {
            // doneFunc runs before dismissing; dismissDialog also calls cancelDownload, which at
            // this point follows a finished download.
            doneFunc?.invoke()
            dismissDialog()
            // Clears FxResManager's loaded flag before the capture screen opens.
            FxResManager.loaded = false
            val extraObject = ExtraObject()
            extraObject.rootPath = capturePath
            extraObject.resId = FxResManager.getResIdAt(FxResManager.randomIndex)
            // The proxy video URL is passed only when it is already cached; otherwise the capture
            // screen receives an empty string.
            extraObject.videoUrl =
                if (isProxyCached(requireContext(), resourceBean?.videoPreviewUrl!!)) getProxyVideoUrl(
                    requireContext(), resourceBean?.videoPreviewUrl!!
                ) else ""
            extraObject.clipNum = clipNum
            // Gesture type is narrowed to "hand" or an empty string.
            extraObject.gestureType =
                if (resourceBean?.extraObject?.gestureType == "hand") "hand" else ""
            extraObject.groupName =  FxResManager.getGroupName(resourceBean)
            // tag is the fragment tag given to showDialog; for "FxTemplateGift" the hosting
            // activity is finished after the launch.
            com.cydelor.justshot.fxcapture.FxCaptureActivity.launch(requireContext(), extraObject, tag, FxResManager.randomIndex)
            if ("FxTemplateGift" == tag) {
                requireActivity().finish()
            }
        }
    }

    private fun playScaleAnimation() {
        Log.d(TAG, "startScaleAnimation")
        // The Lottie animation starts together with the entry animation below.
        binding.lottieView.playAnimation()
        
        // Create individual animations
        val scaleX = ObjectAnimator.ofFloat(binding.root, "scaleX", 0.6f, 1f)
        scaleX.duration = 1000
        // Both scales go from 0.6 to 1 over 1000 ms with ElasticInterpolator(0.35f), while alpha
        // reaches full opacity after only 330 ms.
        scaleX.interpolator = ElasticInterpolator(0.35f)

        val scaleY = ObjectAnimator.ofFloat(binding.root, "scaleY", 0.6f, 1f)
        scaleY.duration = 1000
        scaleY.interpolator = ElasticInterpolator(0.35f)

        val alpha = ObjectAnimator.ofFloat(binding.root, "alpha", 0f, 1f)
        alpha.duration = 330
        
        // Combine animations using AnimatorSet
        val scaleAnimator = AnimatorSet()
        // All three animators run on the root view and start at the same moment.
        scaleAnimator.playTogether(scaleX, scaleY, alpha)
        scaleAnimator.start()
    }
}
