/*
 * Shows a horizontal strip of capture slots whose widths follow clip durations, with a draggable
 * cursor and a save button, and reports seek, layout, save and save-state events to listeners.
 * Clips arrive through updateData or postUpdateData. layoutClips splits the track width among the
 * slots, and getClipOffset turns a slot index into an x offset. Both the touch handler and
 * setSeekBarProgress use these to map between cursor position and a 0..100 progress. When a slot
 * gets a clip, generateThumbnails grabs frames off the main thread, stitches them into one image
 * and refreshes that slot on the main thread. The adapter's captures list and selectedPosition are
 * the shared state, and slot widths are only right once onLayout has set contentWidth.
 */
package com.cydelor.fx.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cydelor.advanceditor.editbase.util.BitmapSaver
import com.cydelor.bzmedia.BZMedia
import com.cydelor.fx.R
import com.cydelor.fx.adapter.FxIndicatorAdapter
import com.cydelor.fx.bean.CaptureBean
import com.cydelor.fx.binding.FxIndicatorBinding
import com.cydelor.fx.helper.ImageUtils
import com.cydelor.fx.listener.BooleanCallback
import com.cydelor.fx.listener.RangeListener
import com.cydelor.fx.listener.SeekListener
import com.cydelor.fx.listener.SimpleCallback
import com.cydelor.util.AppSettings
import com.cydelor.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * The lint suppression covers the raw touch listener set on the cursor in init.
 */
@SuppressLint("ClickableViewAccessibility")
class FxIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Setting this forwards the index to the adapter's selection. updateClip and removeClip change
     * adapter.selectedPosition directly without touching this field, so the two can differ.
     */
    var position = 0
        set(value) {
            field = value
            adapter.selectedPosition = value
        }

    /**
     * Last progress applied by setSeekBarProgress. A repeated value skips repositioning the
     * cursor.
     */
    private var lastProgress = 0F
    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * Pixel width shared by all slots, excluding gaps and the dp_85 margin; set by layoutClips.
     */
    private var trackWidth = 0F
    /**
     * Touch x at ACTION_DOWN, relative to the cursor, used as the drag anchor.
     */
    private var touchDownX = 0F

    /**
     * While true, setSeekBarProgress leaves the cursor where the finger put it.
     */
    private var isDragging = false

    private var layoutListener: RangeListener? = null
    private var saveListener: SimpleCallback? = null
    private var progressListener: SeekListener? = null
    private var statusListener: BooleanCallback? = null

    private val adapter = FxIndicatorAdapter()
    val mBinding = FxIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var layoutManager: LinearLayoutManager

    init {
        with(mBinding) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            items.layoutManager = layoutManager
            items.adapter = adapter
            (items.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Adds a dp_3 gap after every slot, matching the list.size * dp_3 that layoutClips
            // subtracts.
            items.addItemDecoration(ItemSpacingDecoration(items))
            save.setOnClickListener { handleSaveClick(it) }
            cursor.setOnTouchListener { v, event -> handleTouch(v, event) }

        }
    }

    private fun handleSaveClick(view: View?) {
        saveListener?.onDone()
    }

    /**
     * Returning true from every branch keeps the touch stream, so MOVE and UP events keep reaching
     * this handler after DOWN.
     */
    private fun handleTouch(cursor: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
                touchDownX = event.x
                progressListener?.onStartTrackingTouch()
            }

            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                val newX = cursor.translationX + event.x - touchDownX
                var endX = trackWidth
                var startX = 0F
                // isAllEmpty() true means every slot has a videoPath, in which case the cursor may
                // roam the whole track.
                if (!isAllEmpty() && adapter.selectedPosition in adapter.captures.indices) {
                    startX = getClipOffset(adapter.selectedPosition)
                    endX = startX + adapter.captures[adapter.selectedPosition].width
                }
                // The drag is dropped, not clamped, when it leaves the allowed span. When
                // isAllEmpty() is false and a clip is selected, the span is that clip,
                // [offset, offset + width]; otherwise it is 0..trackWidth.
                if (newX in startX..endX) {
                    cursor.translationX = newX
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                // With every slot filled, progress is measured over the whole strip. Example: slot
                // widths 204 and 613 with dp_3 as 6 px give trackWidth 818 and max 824, so
                // cursor.x 412 maps to 50.
                val progress = if (isAllEmpty()) {
                    val offsetX = mBinding.cursor.x
                    val dp3 = resources.getDimension(R.dimen.dp_3)
                    val itemCount = adapter.captures.size
                    // This is a percentage over the whole strip, the track plus the dp_3 gaps
                    // between clips, matching the seek mapping.
                    val max = trackWidth + ((itemCount - 1) * dp3)
                    (offsetX * 100f / max).toInt()

                } else {
                    // Otherwise progress is relative to the selected slot. Example: slot 1 starts
                    // at 210 with width 613, so cursor.x 516 maps to 49. A missing slot yields 0.
                    val offsetX = mBinding.cursor.x
                    val clipStartTime = getClipOffset(adapter.selectedPosition)
                    adapter.captures.getOrNull(adapter.selectedPosition)?.let {
                        (((offsetX - clipStartTime) * 100f) / it.width).toInt()
                    } ?: 0
                }
                progressListener?.onProgressChanged(progress)
            }
        }

        return true
    }

    /**
     * Gives each capture a width proportional to its duration. Example: contentWidth 1000, dp_3 =
     * 6, dp_85 = 170, two clips gives trackWidth 818; durations 2000 and 6000 give widths 204 and
     * 613 after truncation. If every duration is 0, 0/0 is NaN and each width becomes 0.
     */
    private fun layoutClips(list: ArrayList<CaptureBean>) {
        // 计算子项总宽度
        val spaceDp =
            list.size * resources.getDimension(R.dimen.dp_3)
        val offsetDp = resources.getDimension(R.dimen.dp_85)
        trackWidth = (contentWidth - spaceDp - offsetDp)
        var totalDuration = 0L
        list.forEach {
            // Durations are read once here for the total and read again per item below.
            val duration = getClipDuration(it)
            totalDuration += duration
        }

        list.forEach {
            val duration = getClipDuration(it)
            val itemWidth: Int =
                ((trackWidth * duration) / totalDuration).toInt()
            it.width = itemWidth
        }
    }

    private fun setSaveButtonEnabled(enabled: Boolean) {
        mBinding.save.isEnabled = enabled
        // The listener always hears the same flag the button was set to.
        statusListener?.onResult(enabled)
    }

    /**
     * Sums width plus one dp_3 gap for each slot before position. Example: widths 204 and 613 with
     * a 6 px gap give 210 for position 1 and 829 for position 2. Position 0 or less returns 0.
     */
    private fun getClipOffset(position: Int): Float {
        var offset = 0F
        for (i in 0 until position) {
            val item = adapter.captures.getOrNull(i)
            if (item != null) {
                offset += item.width.toFloat() + resources.getDimension(R.dimen.dp_3)
            }
        }
        return offset
    }

    private fun getClipDuration(it: CaptureBean): Long {
        // The media duration is preferred; a value of 0 or below falls back to the bean's own
        // clipDuration.
        val duration = BZMedia.getMediaDuration(it.playbackPath)
        return if (duration <= 0) {
            it.clipDuration.toLong()
        } else {
            duration.toLong()
        }
    }

    private fun generateThumbnails(bean: CaptureBean, position: Int, done: () -> Unit) {
        // Runs off the main thread; only the final adapter refresh is switched back to Main below.
        GlobalScope.launch {
            val mediaDuration: Int
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(bean.playbackPath)
            // The duration comes from the file's metadata, in milliseconds, or 0 when absent.
            mediaDuration = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toInt() ?: 0
            mediaMetadataRetriever.release()
            val paths = ArrayList<String>()
            val frameCount = 10
            // Ten evenly spaced sample times. Example: 5000 ms gives 0, 500, … 4500, never the
            // very end.
            val interval = mediaDuration.toFloat() / frameCount
            var currentTime = 0f
            // 按等间隔截取视频帧
            for (i in 0..frameCount - 1) {
                val timeUs = System.currentTimeMillis()
                val tempFilePath = AppSettings.getTempFilePath(context, timeUs)
                currentTime.toLong().let {
                    BZMedia.getImageFromVideoAtTime(bean.playbackPath, tempFilePath, it)
                }
                paths.add(tempFilePath)
                currentTime += interval
            }

            // Each frame becomes a dp_24 by dp_40 tile, so the strip is ten tiles wide.
            val size = resources.getDimensionPixelOffset(R.dimen.dp_40)
            val width = resources.getDimensionPixelOffset(R.dimen.dp_24)
            val thumbnails = drawThumbnails(paths, width, size)
            // The single frames are deleted once stitched; only the combined image is kept as
            // imgPath.
            paths.forEach { FileUtils.deleteFile(it) }
            val timeUs = System.currentTimeMillis()
            val tempFilePath = AppSettings.getTempFilePath(context, timeUs)
            BitmapSaver.saveBitmap(thumbnails, tempFilePath)
            bean.imgPath = tempFilePath

            // Adapter and view changes must run on the main thread, so they are posted there after
            // imgPath is set.
            GlobalScope.launch(Dispatchers.Main) {
                // UI线程操作
                adapter.notifyItemChanged(position) // 更新缩略图
                setCursorVisibility(View.GONE)
                done()
            }
        }
    }

    /**
     * Posting defers the width calculation until queued layout has run, so onLayout has set
     * contentWidth before layoutClips uses it.
     */
    fun postUpdateData(clipList: ArrayList<CaptureBean>) {
        Log.d("FxIndicatorView", "updateData size: ${clipList.size}")
        post {
            applyClips(clipList)
        }
    }

    private fun applyClips(clipList: ArrayList<CaptureBean>) {
        layoutClips(clipList)
        adapter.captures = clipList
    }

    private fun drawThumbnails(
        list: List<String>,
        width: Int,
        size: Int
    ): Bitmap {
        // The canvas is sized for every path. A frame that fails to decode or scale is skipped
        // without advancing dX, leaving the right end transparent.
        val galleryBitmap = Bitmap.createBitmap(
            width * list.size, size,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(galleryBitmap)
        var dX = 0f
        list.forEach {
            val tempBitmap = ImageUtils.decodeFile(File(it))
            val zoomBitmap = ImageUtils.zoomBitmap(tempBitmap, width, size)
            if (zoomBitmap != null) {
                canvas.drawBitmap(zoomBitmap, dX, 0f, null)
                dX += width
            }
        }
        return galleryBitmap
    }

    private fun applyCursorVisibility(visibility: Int) {
        mBinding.cursor.visibility = visibility
    }

    /**
     * Selection is cleared and widths are recomputed at once, while the thumbnail arrives later
     * through generateThumbnails and its own notifyItemChanged.
     */
    fun updateClip(
        position: Int,
        clip: CaptureBean.ClipBean,
        done: () -> Unit
    ) {
        val data = adapter.captures.getOrNull(position)
        if (data != null) {
            data.clipBean = clip
            generateThumbnails(data, position, done)
        }
        adapter.selectedPosition = -1
        setCursorVisibility(View.GONE)
        layoutClips(adapter.captures)
        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike postUpdateData, this does not recompute slot widths.
     */
    fun updateData(clipList: ArrayList<CaptureBean>) {
        Log.d("FxIndicatorView", "updateData size: ${clipList.size}")
        adapter.captures = clipList
    }

    /**
     *  设置裁剪视频path路径
     */
    fun updateVideoPath(videoPath: String, position: Int, done: () -> Unit) {
        val data = adapter.captures.getOrNull(position)
        if (data != null) {
            data.videoPath = videoPath
            generateThumbnails(data, position, done)
        }
        // The save button turns on only when isAllEmpty() reports every slot filled.
        setSaveButtonEnabled(isAllEmpty())
    }

    fun getChildView(index: Int): View? {
        return layoutManager.getChildAt(index)
    }

    fun getData(): List<CaptureBean> {
        return adapter.captures
    }

    fun getClipStart(position: Int): Float {
        return adapter.captures.getOrNull(position)?.clipBean?.startTime ?: 0f
    }

    /**
     * Prefers the very next slot when empty, else the first empty slot from the start, else stays
     * put. Example: paths "a", "", "b", "" with current 3 has no next slot, so the scan returns 1.
     */
    fun findNextEmptySlot(currentPosition: Int): Int {
        val nextItem = adapter.captures.getOrNull(currentPosition + 1)
        if (nextItem != null && nextItem.videoPath.isEmpty()) {
            return currentPosition + 1
        }
        for (i in 0 until adapter.captures.size) {
            if (adapter.captures[i].videoPath.isEmpty()) {
                return i
            }
        }
        return currentPosition
    }

    fun getClipPath(position: Int): String {
        return adapter.captures.getOrNull(position)?.videoPath ?: ""
    }

    fun getClipEnd(position: Int): Float {
        return adapter.captures.getOrNull(position)?.clipBean?.endTime ?: 0F
    }

    /**
     * Content size excludes padding and is reported to the layout listener on every layout pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.d("FxIndicatorView", "onLayout width: $width, height: $height")
        // 计算实际可用区域（减去Padding）
        contentWidth = width - paddingLeft - paddingRight
        contentHeight = height - paddingBottom - paddingTop
        layoutListener?.onRangeChanged(contentWidth, contentHeight)
    }

    /**
     *  是否全部已填充裁剪结果
     */
    fun isAllEmpty(): Boolean {
        adapter.captures.forEach {
            if (it.videoPath.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     *  指定Item是否填充了裁剪结果
     */
    fun isClipFilled(position: Int): Boolean {
        val clip = adapter.captures.getOrNull(position) ?: return false
        return clip.videoPath.isNotEmpty()
    }

    /**
     * The 100 ms delay lets this win over changes queued just before it. Calls with the same delay
     * apply in call order.
     */
    fun setCursorVisibility(visibility: Int) {
        postDelayed({
            applyCursorVisibility(visibility)
        }, 100)
    }

    /**
     * Rotates the view 90 degrees and shifts it by half the screen size less dp_32. Passing false
     * leaves any earlier transform in place.
     */
    fun setLandSpace(enable: Boolean) {
        if (enable) {
            val screenWidth = AppSettings.getScreenSize(context).width
            val screenHeight = AppSettings.getScreenSize(context).height
            translationY = resources.getDimension(R.dimen.dp_32) - screenWidth / 2f
            rotation = 90f
            translationX =
                resources.getDimension(R.dimen.dp_32) - screenHeight / 2f
        }
    }

    fun setOnLayoutChangedListener(layoutCallback: RangeListener) {
        layoutListener = layoutCallback
    }

    fun setOnSaveListener(saveListener: SimpleCallback) {
        this.saveListener = saveListener
    }

    fun setOnSeekBarChangeListener(progressListener: SeekListener) {
        this.progressListener = progressListener
    }

    fun setSaveStatusChangedListener(saveStatusChange: BooleanCallback) {
        this.statusListener = saveStatusChange
    }

    fun setSeekBarProgress(progress: Float) {
        Log.d("FxIndicatorView", "progress: $progress")
        // Skipped while dragging or when progress equals the last applied value, but the cursor is
        // still made visible at the end.
        if (progress - lastProgress != 0F && !isDragging) {
            val clipOffset = getClipOffset(adapter.selectedPosition)
            val currentClip = adapter.captures.getOrNull(adapter.selectedPosition)
            val currentWidth = currentClip?.width ?: 0
            var start: Float
            var clipWidth: Int
            if (isAllEmpty()) {
                // getClipOffset(-1) is 0, so the whole strip starts at the left edge.
                start = getClipOffset(-1)
                var index = 0
                adapter.captures.forEach {
                    // Summing width plus gap and then removing one trailing gap gives the strip
                    // length. Example: widths 204 and 613 with a 6 px gap give 823, so progress 50
                    // moves the cursor to 411.5.
                    index += it.width + resources.getDimensionPixelOffset(R.dimen.dp_3)
                }
                clipWidth = index - resources.getDimensionPixelOffset(R.dimen.dp_3)
            } else {
                start = clipOffset
                clipWidth = currentWidth
            }
            val newX = start + ((progress / 100f) * clipWidth)
            mBinding.cursor.translationX = newX
            lastProgress = progress
        }
        setCursorVisibility(View.VISIBLE)
    }

    fun setOnItemChangeListener(listener: (position: Int, content: Boolean) -> Unit) {
        // The caller's listener runs at once. The empty-slot check waits 100 ms and then schedules
        // a hide that waits another 100 ms.
        adapter.setOnItemClickListener { index, content ->
            postDelayed({
                if (!isClipFilled(index)) {
                    setCursorVisibility(View.GONE)
                }
            }, 100)
            listener(index, content)
        }
    }

    /**
     * Clears the slot's path, deletes its thumbnail file and resets its clip range, then selects
     * it. Save is disabled because a slot is now empty.
     */
    fun removeClip(currentPos: Int) {
        val curCapture = adapter.captures.getOrNull(currentPos)
        if (curCapture != null) {
            curCapture.videoPath = ""
            FileUtils.deleteFile(curCapture.imgPath)

            curCapture.imgPath = ""
            curCapture.clipBean?.reset()
        }
        adapter.selectedPosition = currentPos// 记录当前选择位置

        setSaveButtonEnabled(false)
        setCursorVisibility(View.GONE)
        Log.d("FxIndicatorView", "remake Cursor GONE")
        layoutClips(adapter.captures)
        adapter.notifyDataSetChanged()
    }


    private class ItemSpacingDecoration(private val recyclerView: RecyclerView) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.right =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_3)
        }
    }
}
