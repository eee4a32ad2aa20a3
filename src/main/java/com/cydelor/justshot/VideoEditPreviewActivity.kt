/*
 * Plays back an edited video full screen with its saved effect state, a play/pause button, a
 * percentage seek bar, a time label and a watermark badge. The caller passes the path, aspect
 * ratio and effect state through start, and onCreate reads them, builds the player in initPlayer
 * and wires the controls. The player reports back through one RenderView2 listener, whose
 * callbacks refresh the duration, move the seek bar, switch the control icon level and place the
 * watermark. The seek bar listener and that callback share the seeking flag, so time updates leave
 * the bar alone while the user drags it.
 */
package com.cydelor.justshot

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver

import com.cydelor.component.videoeditor.param.sticker.EffectStateParam
import com.cydelor.component.videoeditor.param.sticker.FboParam
import com.cydelor.component.videoeditor.param.sticker.InitStickerEffectParam
import com.cydelor.component.videoeditor.video.render.RenderFactory
import com.cydelor.component.videoeditor.video.render.RenderView2
import com.cydelor.component.videoeditor.video.render.RenderViewBase
import com.cydelor.fx.helper.MiscUtil
import com.cydelor.justshot.binding.VideoEditPreviewActivityBinding
import com.cydelor.justshot.subscribe.SubscribeActivity
import com.cydelor.util.TouchAreaUtil
import com.cydelor.util.ViewUtils

import fx.camera.effects.R

class VideoEditPreviewActivity : BaseActivity() {

    private lateinit var binding: VideoEditPreviewActivityBinding
    private lateinit var videoPath: String
    /**
     * Created in initPlayer. Every call goes through ?., so the control handlers do nothing while
     * it is null.
     */
    private var player: RenderViewBase? = null
    /**
     * Total length in ms, read from the player's totalTime. It stays 0 until the first time update
     * or pause, and both the seek math and updateProgress cope with that.
     */
    private var duration: Long = 0
    /**
     * True from the start of a seek bar touch until its release. updateProgress does not move the
     * bar while it is set.
     */
    private var seeking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A ratio above 1 forces landscape. A missing ratio reads as 0 and keeps the default
        // orientation, and the inner check only assigns when the current request differs.
        if (intent.getFloatExtra(EXTRA_RATIO, 0f) > 1) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        binding = VideoEditPreviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initPlayer reads videoPath, so it must be set before the call below.
        videoPath = intent.getStringExtra(EXTRA_PATH).toString()
        initPlayer()
        // The badge is hidden up front when the config says the watermark is off. Otherwise a tap
        // on it goes to handleWatermark.
        if (SnapConfig.getInstance().isWatermarkOff) {
            binding.waterMarkLayout.visibility = View.GONE
        }
        binding.includeLayout.controlIcon.setOnClickListener(
            this@VideoEditPreviewActivity::onPlayClick
        )
        TouchAreaUtil.expandTouchArea(
            binding.includeLayout.controlIcon,
            resources.getDimensionPixelOffset(R.dimen.dp_10),
            resources.getDimensionPixelOffset(R.dimen.dp_10)
        )
        applyRipple(binding.includeLayout.controlIcon)

        binding.includeLayout.shrinkIcon.setOnClickListener(this::onBackClick)
        applyRipple(binding.includeLayout.shrinkIcon)

        binding.waterMarkLayout.setOnClickListener(this::onWatermarkClick)
        binding.includeLayout.progressSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) {
                    return
                }

                if (fromUser) {
                    // Progress is a percentage. For example, 25 with a duration of 8000 ms seeks
                    // to 2000. The product is computed as Long, so it does not overflow Int. Until
                    // duration is known, every seek goes to 0.
                    player?.seekTo(seekBar.progress * duration / 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Pausing while dragging keeps playback from moving the position under the user's
                // finger. This listener never resumes playback afterwards.
                seeking = true
                player?.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    // Seeks again to where the thumb was released, then clears the flag so
                    // updateProgress can move the bar again.
                    player?.seekTo(seekBar.progress * duration / 100)
                }
                seeking = false
            }
        })
    }

    private fun initPlayer() {
        // The non-null assertion throws if the extra is missing, and start always puts it.
        val effectState = intent.getParcelableExtra<EffectStateParam>(EXTRA_EFFECT)!!

        // create fx player
        player = RenderFactory.createRenderView(this, videoPath)
        player?.setAutoPlay(true)
        player?.setEffectParam(
            FboParam().apply {
                isFullScreen = true
            })
        player?.setOnVideoRenderListener(object : RenderView2 {
            override fun setSource(path: String?, width: Int, height: Int) {
                // Once the source is known, the sticker effect is set up with a default directory
                // under the app's files dir and isEncrypt set. The cover view is hidden 100 ms
                // later.
                player?.setEffectParam(InitStickerEffectParam().apply {
                    defaultPath = filesDir.absolutePath + "/videoSticker/default"
                    isEncrypt = true
                })
                mHandler?.postDelayed(Runnable { hideCover() }, 100)
            }

            override fun setTime(time: Long, total: Float) {
                // Posted with runOnUiThread so the duration and the views are updated on the UI
                // thread.
                runOnUiThread {
                    duration = player!!.totalTime
                    updateProgress(time)
                }
            }

            override fun setViewport(viewportRect: RectF) {
                val markMargin = resources.getDimensionPixelOffset(R.dimen.dp_15).toFloat()
                // Places the watermark at the top-right corner of the video area, at half the gap
                // between root and viewport plus 15dp. For example, a root 1080 px wide and a
                // viewport 900 px wide give a right margin of 90 px plus 15dp. abs makes the order
                // of the subtraction irrelevant.
                val top = Math.abs(binding.root.height - viewportRect.height()) / 2 + markMargin
                val right = Math.abs(binding.root.width - viewportRect.width()) / 2 + markMargin
                val layoutParams =
                    binding.waterMarkLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = top.toInt()
                layoutParams.rightMargin = right.toInt()
                binding.waterMarkLayout.layoutParams = layoutParams
                // The saved effect state is applied only here, after the viewport is known, not in
                // initPlayer.
                player?.setEffectParam(effectState)
            }

            override fun seekTo(time: Long) {
                runOnUiThread {
                    showLoadingFrame()
                }
            }

            override fun play() {
                runOnUiThread {
                    showPauseImage()
                }
            }

            override fun pause() {
                // Duration is also refreshed on every time update, so progress and total time
                // read correctly during playback.
                duration = player!!.totalTime
                runOnUiThread {
                    showPlayImage()
                }
            }

            override fun onAttach() {
                runOnUiThread {
                    showPlayImage()
                }
            }

            override fun onDetach() {
                runOnUiThread {
                    showPlayIcon()
                }
            }

            // Only play() shows level 0. Every other state, including seeking, attach and detach,
            // shows level 1, so the icon has just two looks.
            private fun showPlayIcon() {
                binding.includeLayout.controlIcon.setImageLevel(1)
            }

            private fun showLoadingFrame() {
                binding.includeLayout.controlIcon.setImageLevel(1)
            }

            private fun showPlayImage() {
                binding.includeLayout.controlIcon.setImageLevel(1)
            }

            private fun showPauseImage() {
                binding.includeLayout.controlIcon.setImageLevel(0)
            }

            private fun updateProgress(time: Long) {
                // The bar is skipped while the user drags or the player is still seeking, so the
                // thumb does not jump back. For example, time 3000 with duration 12000 sets 25,
                // and a zero duration sets 0 instead of dividing. The text label updates either
                // way.
                if (!seeking && !player!!.isSeeking()) {
                    binding.includeLayout.progressSeekBar.progress =
                        if (duration == 0L) 0 else (100 * time / duration).toInt()
                }
                val currentTime: String = MiscUtil.formatTime(time.toInt())
                val totalTime: String = MiscUtil.formatTime(duration.toInt())
                binding.includeLayout.timeText.text = "$currentTime/$totalTime"
            }

            private fun hideCover() {
                binding.coverView.visibility = View.GONE
            }
        })
        // Inserted at index 0 so the render view is drawn beneath the root's other children, such
        // as the watermark, cover and controls.
        binding.root.addView(
            player?.view,
            0,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The cast throws if the render view is not a LifecycleObserver. Once it is registered,
        // the player receives this activity's lifecycle events.
        lifecycle.addObserver(player as LifecycleObserver)
        // Loading is skipped for an empty path.
        if (!TextUtils.isEmpty(videoPath)) {
            player?.loadVideo(videoPath)
        }
    }

    private fun togglePlay() {
        // A null player counts as not playing, and the resume call then does nothing.
        if (player?.isVideoPlaying == true) {
            player?.pause()
        } else {
            player?.resume()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPlayClick(v: View) {
        togglePlay()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(v: View) {
        onBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onWatermarkClick(v: View) {
        handleWatermark()
    }

    private fun handleWatermark() {
        // For paid users, a tap hides the watermark and stores status 0 in the config. Everyone
        // else is sent to SubscribeActivity with the tag "watermark".
        if (SnapConfig.getInstance()
                .isPaidUser
        ) {
            binding.waterMarkLayout.visibility = View.GONE
            SnapConfig.getInstance()
                .setWatermarkStatus(0)
        } else {
            SubscribeActivity.start(this, "watermark")
        }
    }

    private fun applyRipple(view: View) {
        ViewUtils.applyRipple(view)
    }

    companion object {
        private const val EXTRA_PATH = "extra_path"
        private const val EXTRA_RATIO = "extra_ratio"
        private const val EXTRA_EFFECT = "extra_effect"

        /**
         * The extra keys are private, so this is how the intent gets built. A ratio above 1 opens
         * in landscape, and effectState must be non-null or initPlayer throws.
         */
        @JvmStatic
        fun start(context: Context, path: String, ratio: Float, effectState: EffectStateParam) {
            val intent = Intent(context, VideoEditPreviewActivity::class.java)
            intent.putExtra(EXTRA_PATH, path)
            intent.putExtra(EXTRA_RATIO, ratio)
            intent.putExtra(EXTRA_EFFECT, effectState)
            context.startActivity(intent)
        }
    }
}
