/*
 * Shows a video's trim timeline: a horizontal strip of ten thumbnails under a clip-selection view,
 * plus a duration label. setVideoInfo extracts frames on a background coroutine. It then switches
 * to the main thread to pass the clip range to the clip view, fill the adapter, show the layout
 * and call the InitListener. The duration property sets both the clip view's length and the frame
 * spacing, so it should be set before setVideoInfo.
 */
package com.cydelor.fx.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydelor.bzmedia.BZMedia
import com.cydelor.fx.adapter.ThumbnailAdapter
import com.cydelor.fx.binding.VideoTimeLineBinding
import com.cydelor.util.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoTimeLineLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The setter pushes each new value to the clip view. setVideoInfo also reads it to space the
     * thumbnails.
     */
    var duration = 0
        set(value) {
            field = value
            binding.clipView.duration = value
        }

    private val binding = VideoTimeLineBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = ThumbnailAdapter()
    private var videoInfoSet = false
    private var initListener: InitListener? = null

    init {
        binding.images.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.images.adapter = adapter
    }

    fun setClipListener(listener: VideoClipView.VideoClipListener) {
        binding.clipView.setClipListener(listener)
    }

    @SuppressLint("SetTextI18n")
    fun setDurationText(duration: Float) {
        // Divides by 1000 and keeps one decimal, so 12345 is shown as "Duration: 12.3s".
        binding.duration.text = "Duration: ${String.format("%.1fs", (duration / 1000))}"
    }

    fun setProgress(progress: Float) {
        binding.clipView.progress = progress
    }

    fun setInitListener(listener: InitListener) {
        this.initListener = listener
    }

    @SuppressLint("SetTextI18n")
    fun setVideoInfo(videoPath: String, startTime: Float, endTime: Float) {
        // Blocks a second extraction while one is running. The flag is cleared only after the
        // results reach the main thread.
        if (videoInfoSet) return
        videoInfoSet = true
        binding.duration.text = "Duration: ${String.format("%.1fs", (endTime - startTime) / 1000)}"
        GlobalScope.launch {
            Log.d("VideoTimeLineLayout", "start get frame")
            val imgList = ArrayList<String>()

            // extract 10 evenly spaced frames as thumbnails
            val interval = duration / 10f
            var time = 0f
            for (i in 0..9) {
                val path = AppSettings.getTempFilePath(context, System.currentTimeMillis())
                BZMedia.getImageFromVideoAtTime(videoPath, path, time.toLong())
                imgList.add(path)
                time += interval
            }
            // The view and adapter updates must run on the main thread, so the code switches there
            // after the blocking extraction.
            GlobalScope.launch(Dispatchers.Main) {
                binding.clipView.setClipDuration(startTime, endTime)
                adapter.items = imgList
                binding.images.scheduleLayoutAnimation()
                visibility = View.VISIBLE
                videoInfoSet = false
                initListener?.onInit()
                Log.d("VideoTimeLineLayout", "image size: ${adapter.items.size}")
            }
        }
    }

    interface InitListener {
        fun onInit()
    }
}
