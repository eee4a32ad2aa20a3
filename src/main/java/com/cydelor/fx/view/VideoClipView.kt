/*
 * Draws a trim selector: two handles, bars joining them, dimmed masks over the trimmed-away parts,
 * a thin progress line and, while a handle is dragged, a label with that handle's time. Handle
 * positions are kept as pixel offsets: leftTransX grows rightward from 0, and rightTransX grows
 * leftward from 0 as a negative value. Both are converted to milliseconds against contentWidth and
 * duration. onLayout must run before setClipDuration or touch input give useful results, since it
 * sets contentWidth, and the conversions need a nonzero duration. Touch moves change the offsets,
 * rebuild the rects, redraw and report times to the VideoClipListener.
 */
package com.cydelor.fx.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cydelor.fx.R
import kotlin.math.abs

/**
 * Video clip selector view.
 * Slip left or right trim pad and progress indicator in the view.
 */
class VideoClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Total length in milliseconds: times derived from it are divided by 1000 for the seconds
     * label. Setting it neither moves the handles nor redraws.
     */
    var duration = 0

    /**
     * The progress of block. The value is in [0, 100]
     */
    var progress = 0f
        set(value) {
            if (field != value) {
                field = value
                updateProgressRect(value)
                invalidate()
            }
        }

    private var width = 0
    private var height = 0
    /**
     * Track width between the two handles, width - 2 * handleWidth; set in onLayout and used as
     * the pixel span that maps onto duration.
     */
    private var contentWidth = 0f
    private var listener: VideoClipListener? = null

    //left and right trim pad offset
    private var leftTransX = 0
    /**
     * Stays at 0 or below: 0 puts the right handle at the view's right edge, and -250 moves it 250
     * px left.
     */
    private var rightTransX = 0
    /**
     * Last pointer x; each move applies the delta since the previous event, not since the press.
     */
    private var downX = 0f

    //trim pad and progress block paint
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFFFF")
        style = Paint.Style.FILL
    }

    //mask on left and right trim pad
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80000000")
        style = Paint.Style.FILL
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.resources.getDimension(R.dimen.dp_10)
        color = Color.parseColor("#333333")
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
    }

    private val leftDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clip_selector_left)
    private val rightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clip_selector_right)
    private val labelDrawable = ContextCompat.getDrawable(context, R.drawable.shape_color_ffffff_cor_4)

    private val handleWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_18)
    private val labelWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_56)
    private val labelHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_20)

    private val leftHandleRect = Rect()
    private val rightHandleRect = Rect()
    private val topBarRect = Rect()
    private val bottomBarRect = Rect()

    private val leftMaskRect = Rect()
    private val rightMaskRect = Rect()

    private val labelRect = Rect()

    private val progressRect = RectF(0f, 0f, 0f, 0f)

    /**
     * One of the VideoClipListener SELECT_ constants; it picks which offset a drag changes and
     * whether the label or the progress line is drawn.
     */
    private var selectedHandle = VideoClipListener.SELECT_NONE

    /**
     * Maps a right offset to the end time. With contentWidth 1000, duration 20000 and x = -250:
     * (1000 - 250) / 1000 * 20000 = 15000 ms. abs lets the negative offset be passed in directly.
     */
    private fun toRightTime(x: Float): Float {
        return (contentWidth - abs(x)) / contentWidth * duration
    }

    /**
     * Maps a left offset to the start time: with the same numbers, x = 100 gives 100 / 1000 *
     * 20000 = 2000 ms.
     */
    private fun toLeftTime(x: Float): Float {
        return x / contentWidth * duration
    }

    private fun updateProgressRect(x: Float) {
        // Progress 0..100 maps across the track after the left handle. If handleWidth were 54 and
        // contentWidth 1000, progress 50 would put the line at x = 54 + 500 = 554.
        progressRect.left = handleWidth + contentWidth * (x / 100f)
        progressRect.right = progressRect.left + context.resources.getDimension(R.dimen.dp_2)
        // The line spans from dp_64 above the bottom down to the bottom edge. It sticks out above
        // and below the handles, which run from dp_57 to dp_8 above the bottom.
        progressRect.top = height - context.resources.getDimension(R.dimen.dp_64)
        progressRect.bottom = height.toFloat()
    }

    private fun updateRects() {
        // Rebuilds the handle, bar, mask and label rects from the two offsets and the cached size,
        // so width and height must already be set by onLayout.
        leftHandleRect.left = 0 + leftTransX
        leftHandleRect.right = leftHandleRect.left + handleWidth
        leftHandleRect.top = height - context.resources.getDimensionPixelOffset(R.dimen.dp_57)
        leftHandleRect.bottom = height - context.resources.getDimensionPixelOffset(R.dimen.dp_8)

        // With rightTransX at 0 the handle sits flush with the right edge; negative offsets move
        // it inward.
        rightHandleRect.left = width - handleWidth + rightTransX
        rightHandleRect.right = rightHandleRect.left + handleWidth
        rightHandleRect.top = height - context.resources.getDimensionPixelOffset(R.dimen.dp_57)
        rightHandleRect.bottom = height - context.resources.getDimensionPixelOffset(R.dimen.dp_8)

        // The bars span only the gap between the handles' inner edges, so they shrink as the
        // handles close in.
        topBarRect.left = leftHandleRect.right
        topBarRect.right = rightHandleRect.left
        topBarRect.top = leftHandleRect.top
        topBarRect.bottom = topBarRect.top + context.resources.getDimensionPixelOffset(R.dimen.dp_2)

        bottomBarRect.left = leftHandleRect.right
        bottomBarRect.right = rightHandleRect.left
        bottomBarRect.top =
            leftHandleRect.bottom - context.resources.getDimensionPixelOffset(R.dimen.dp_2)
        bottomBarRect.bottom = leftHandleRect.bottom

        // Covers from the untrimmed inner edge to the handle's right side. It has zero width at
        // offset 0 and is 100 px wide at offset 100.
        leftMaskRect.left = handleWidth
        leftMaskRect.right = leftHandleRect.right
        leftMaskRect.top = topBarRect.top
        leftMaskRect.bottom = bottomBarRect.bottom

        rightMaskRect.left = rightHandleRect.left
        // Mirrors the left mask and ends handleWidth from the right edge, so it is empty while
        // rightTransX is 0.
        rightMaskRect.right = width - leftMaskRect.left
        rightMaskRect.top = topBarRect.top
        rightMaskRect.bottom = bottomBarRect.bottom

        // The label is laid out only while a handle is held; it sits dp_19 left of that handle and
        // dp_11 above it.
        if (selectedHandle == VideoClipListener.SELECT_NONE) {
            labelRect.setEmpty()
        } else {
            if (selectedHandle == VideoClipListener.SELECT_LEFT) {
                labelRect.left =
                    leftHandleRect.left - context.resources.getDimensionPixelOffset(R.dimen.dp_19)
                labelRect.bottom =
                    leftHandleRect.top - context.resources.getDimensionPixelOffset(R.dimen.dp_11)
            } else {
                labelRect.left =
                    rightHandleRect.left - context.resources.getDimensionPixelOffset(R.dimen.dp_19)
                labelRect.bottom =
                    rightHandleRect.top - context.resources.getDimensionPixelOffset(R.dimen.dp_11)
            }
            labelRect.right = labelRect.left + labelWidth
            labelRect.top = labelRect.bottom - labelHeight
        }
    }

    fun setClipListener(listener: VideoClipListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) return
        // Draw order sets the stacking: masks first, then the progress line, the handles, the bars
        // and finally the label on top.
        canvas.drawRect(leftMaskRect, maskPaint)
        canvas.drawRect(rightMaskRect, maskPaint)
        // The progress line is hidden while a handle is being dragged.
        if (selectedHandle == VideoClipListener.SELECT_NONE) {
            canvas.drawRect(progressRect, fillPaint)
        }
        rightDrawable?.apply {
            setBounds(rightHandleRect.left, rightHandleRect.top, rightHandleRect.right, rightHandleRect.bottom)
            draw(canvas)
        }
        leftDrawable?.apply {
            setBounds(leftHandleRect.left, leftHandleRect.top, leftHandleRect.right, leftHandleRect.bottom)
            draw(canvas)
        }
        canvas.drawRect(topBarRect, fillPaint)
        canvas.drawRect(bottomBarRect, fillPaint)
        if (selectedHandle != VideoClipListener.SELECT_NONE && !labelRect.isEmpty) {
            labelDrawable?.apply {
                setBounds(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom)
                draw(canvas)
            }
            // Label text is the held handle's time in seconds with one decimal; for example, 2000
            // ms reads "2.0s".
            val duration = if (selectedHandle == VideoClipListener.SELECT_LEFT) {
                "${String.format("%.1f", toLeftTime(leftTransX.toFloat()) / 1000)}s"
            } else {
                "${String.format("%.1f", toRightTime(rightTransX.toFloat()) / 1000)}s"
            }
            val fontMetrics = textPaint.fontMetrics
            // Shifts the baseline so the text's vertical extent, rather than its baseline, is
            // centred in the label.
            val baseline =
                labelRect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
            canvas.drawText(duration, labelRect.centerX().toFloat(), baseline, textPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Sizes are cached here, so the rects depend on layout having run. The progress rect is
        // rebuilt too, because it depends on height and contentWidth.
        width = getWidth()
        height = getHeight()
        contentWidth = width - 2f * handleWidth
        Log.d("VideoClipView", "view width: $width, height: $height, content width: $contentWidth")
        updateRects()
        updateProgressRect(progress)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Both handles are tested in turn, so a touch that hits both selects the right
                // one. A press on neither leaves SELECT_NONE and still reports it through
                // onSelect.
                if (leftHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    selectedHandle = VideoClipListener.SELECT_LEFT
                    Log.d("VideoClipView", "SELECT_LEFT")
                }
                if (rightHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    Log.d("VideoClipView", "SELECT_RIGHT")
                    selectedHandle = VideoClipListener.SELECT_RIGHT
                }
                downX = event.x
                listener?.onSelect(selectedHandle)
            }
            MotionEvent.ACTION_MOVE -> {
                var needUpdate = false
                if (selectedHandle == VideoClipListener.SELECT_LEFT) {
                    val offsetX = (event.x - downX).toInt()
                    val tempOffset = leftTransX + offsetX
                    val timeDis = toRightTime(rightTransX.toFloat()) - toLeftTime(tempOffset.toFloat())
                    // A move is accepted only if the left offset stays non-negative, the two
                    // offsets together fit within contentWidth and at least 1000 ms remain between
                    // start and end. Otherwise the handle stays put; for example, with the end at
                    // 15000 ms the left handle stops at 14000 ms.
                    if (tempOffset >= 0 && (abs(tempOffset) + abs(rightTransX) <= contentWidth) && timeDis >= 1000) {
                        leftTransX = tempOffset
                        needUpdate = true
                    }
                } else if (selectedHandle == VideoClipListener.SELECT_RIGHT) {
                    val offsetX = (event.x - downX).toInt()
                    val tempOffset = rightTransX + offsetX
                    val timeDis = toRightTime(tempOffset.toFloat()) - toLeftTime(leftTransX.toFloat())
                    // Same limits for the right handle, with its offset kept at or below 0.
                    if (tempOffset <= 0 && (abs(tempOffset) + abs(leftTransX) <= contentWidth) && timeDis >= 1000) {
                        rightTransX = tempOffset
                        needUpdate = true
                    }
                }
                Log.d("VideoClipView", "current selected: $selectedHandle")
                Log.d("VideoClipView", "mLeftTransX: $leftTransX, mRightTransX: $rightTransX")
                Log.d("VideoClipView", "current X: ${event.x}, downX: $downX")
                // Rects are rebuilt only after an accepted move, not on the press, so the label
                // first appears once a handle has actually moved.
                if (needUpdate) {
                    updateRects()
                    invalidate()
                }
                // downX advances even for rejected moves, so distance dragged while the handle was
                // blocked is never applied later.
                downX = event.x
                // Times are reported on every move while a handle is held, including moves that
                // were rejected.
                if (selectedHandle != VideoClipListener.SELECT_NONE) {
                    listener?.onClipChange(toLeftTime(leftTransX.toFloat()), toRightTime(rightTransX.toFloat()))
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Release or cancel reports the final times, then clears the selection so the
                // label hides and the progress line returns. No redraw is requested here, so that
                // change shows on the next redraw.
                if (selectedHandle != VideoClipListener.SELECT_NONE) {
                    listener?.onClipEnd(toLeftTime(leftTransX.toFloat()), toRightTime(rightTransX.toFloat()))
                }
                labelRect.setEmpty()
                selectedHandle = VideoClipListener.SELECT_NONE
                downX = 0f
            }
        }
        // Every event is consumed, including presses that miss both handles.
        return true
    }

    fun setClipDuration(start: Float, end: Float) {
        // Inverse of toLeftTime and toRightTime. Start 2000, end 15000, duration 20000 and
        // contentWidth 1000 give leftTransX 100 and rightTransX -250. Needs contentWidth from
        // onLayout and a nonzero duration.
        leftTransX = (start * contentWidth / duration).toInt()
        rightTransX = -(contentWidth * ((duration - end) / duration)).toInt()
        updateRects()
        invalidate()
    }

    /**
     * Callbacks receive millisecond times from toLeftTime and toRightTime, and onSelect receives
     * one of the constants below.
     */
    interface VideoClipListener {
        fun onSelect(selected: Int)
        fun onClipEnd(leftTime: Float, rightTime: Float)
        fun onClipChange(leftTime: Float, rightTime: Float)
        companion object {
            const val SELECT_NONE = -1
            const val SELECT_LEFT = 0
            const val SELECT_RIGHT = 1
        }
    }
}
