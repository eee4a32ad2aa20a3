/*
 * Hosts a horizontal thumbnail strip and a clip selector view, and fills the strip from a video in
 * the background. Callers set duration first, which is passed on to the clip view, then call
 * setVideoInfo with a path and a start and end. A coroutine requests ten frames from BZMedia, each
 * into its own temp path. Back on the main thread it applies the clip range, hands the paths to
 * the adapter, makes the layout visible and fires the init listener. Progress and duration text
 * are pushed in separately by the caller.
 */
package com.cydelor.fx.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydelor.bzmedia.BZMedia
import com.cydelor.fx.adapter.ThumbnailAdapter
import com.cydelor.fx.binding.FxSpecialVideoTimeLineBinding
import com.cydelor.util.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FxSpecialVideoTimeLineLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private val binding: FxSpecialVideoTimeLineBinding
    private val adapter: ThumbnailAdapter
    var duration: Int = 0
        set(value) {
            field = value
            binding.clipView.duration = value
        }

    init {
        binding = FxSpecialVideoTimeLineBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = ThumbnailAdapter()

        binding.images.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FxSpecialVideoTimeLineLayout.adapter
        }

    }

    fun setClipListener(listener: FxSpecialVideoClipView.ClipListener) {
        binding.clipView.setListener(listener)
    }

    @SuppressLint("SetTextI18n")
    fun setDurationText(x: Float) {
        // x is in milliseconds: 12345 becomes 12.345 and prints as "Duration: 12.3s", one decimal
        // in the default locale.
        binding.duration.text = "Duration: ${String.format("%.1f", x / 1000)}s"
    }

    fun setProgress(x: Float) {
        binding.clipView.progress = x
    }

    private var videoInfoSet = false

    private var initListener: InitListener? = null

    fun setInitListener(listener: InitListener) {
        this.initListener = listener
    }

    @SuppressLint("SetTextI18n")
    fun setVideoInfo(videoPath: String, start: Float, end: Float) {
        // Blocks a second load while one is running. The flag is cleared on the main thread once
        // the thumbnails are in, so a later call can load again.
        if (videoInfoSet) return
        videoInfoSet = true
        // duration text
        binding.duration.text = "Duration: ${String.format("%.1f", (end - start) / 1000)}s"

        // 加载帧数据，并设置到左右滑动控件上
        GlobalScope.launch {
            Log.d("VideoTimeLineLayout", "start get frame")
            val thumbnailList = ArrayList<String>()
            // Ten evenly spaced positions taken from duration, not from end - start. With duration
            // 20000 the interval is 2000 and positions run 0, 2000, ..., 18000; if duration is
            // still 0, every position is 0.
            val interval = duration / 10f
            var pos = 0f

            repeat(10) {
                // One temp path per frame, keyed on the current time; the list keeps the paths in
                // position order for the adapter.
                val path = AppSettings.getTempFilePath(context, System.currentTimeMillis())
                BZMedia.getImageFromVideoAtTime(videoPath, path, pos.toLong())
                thumbnailList.add(path)
                pos += interval
            }
            // Adapter and view changes have to run on the main thread, so they are posted there
            // after all ten frames have been requested.
            GlobalScope.launch(Dispatchers.Main) {
                binding.clipView.setClipDuration(start, end)
                adapter.items = thumbnailList
                binding.images.scheduleLayoutAnimation()
                visibility = VISIBLE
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
