/*
 * Draws a trim bar for a clip: two handles on a track inset by one handle width at each edge,
 * dimmed areas outside the selection, a highlight while the whole range is dragged, a progress
 * line, and a time label. The selection is kept as two pixel offsets: leftTransX, measured from
 * the left edge, and rightTransX, measured from the right edge. onLayout sets the sizes and
 * rectangles, touch events change the offsets and call updateLayoutRects, and onDraw paints from
 * those rectangles. Offsets map to time through contentWidth and duration, and ClipListener
 * receives the resulting start and end values. Conversions need a layout pass first, because
 * contentWidth is 0 until onLayout runs.
 */
package com.cydelor.fx.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cydelor.fx.R
import kotlin.math.abs

class FxSpecialVideoClipView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attr, defStyleAttr) {

    /**
     * Selection codes stored in mSelectedPart and passed to ClipListener.onPartSelected.
     */
    companion object {
        const val SELECT_LEFT = 0
        const val SELECT_RIGHT = 1

        /**
         * center equals to clip progress bar selected,
         * which means clip progress bar can be dragged as a whole
         */
        const val SELECT_CENTER = 2

        /**
         * unselected
         */
        const val UNSELECTED = -1

        private const val TAG = "VideoClipView"
    }

    /**
     * Start and end values are in the same unit as duration. onPartSelected fires on every
     * ACTION_DOWN, even when the touch hit no part. It then carries the current mSelectedPart,
     * which is UNSELECTED after a completed gesture.
     */
    interface ClipListener {
        fun onPartSelected(type: Int)

        fun onSideReleased(start: Float, end: Float)

        /**
         * Fires on every move while a part is selected, including moves that were rejected and
         * left the offsets unchanged.
         */
        fun onPartChanged(start: Float, end: Float)

        fun onCenterReleased(start: Float, end: Float)
    }


    /** view width */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Pixel shift of the left handle from the view's left edge; drags keep it at 0 or above.
     */
    private var leftTransX = 0
    /**
     * Pixel shift of the right handle from the right edge; drags keep it at 0 or below, with
     * negative values moving the handle left.
     */
    private var rightTransX = 0
    /**
     * Track length between the two handle widths, which maps linearly onto 0..duration; e.g. width
     * 1000 and handleWidth 50 give 900.
     */
    private var contentWidth: Float = 0f
    /**
     * Total time the track stands for. The label divides it by 1000 and prints "s", and drag
     * limits use 1000..60000, so it is treated as milliseconds.
     */
    var duration: Int = 0

    private var listener: ClipListener? = null

    /** progress location */
    var progress: Float = 0.toFloat()
        set(value) {
            if (field != value) {
                field = value
                updateProgressRect(value)
                invalidate()
            }
        }

    /**
     * X of the previous touch event; it is reset after each move, so every move applies only the
     * delta since the last event.
     */
    private var downX: Float = 0.toFloat()

    private val whitePaint: Paint
    private val highlightPaint: Paint
    private val dimPaint: Paint
    private val centerPaint: Paint
    private val textPaint: TextPaint

    /* left white selector drawable */
    private val whiteLeftHandle: Drawable?

    /* right white selector drawable */
    private val whiteRightHandle: Drawable?

    /* left blue selector drawable */
    private val blueLeftHandle: Drawable?

    /* right blue selector drawable */
    private val blueRightHandle: Drawable?

    /* time label background drawable */
    private val labelBackground: Drawable?

    /* selector handle width */
    private val handleWidth: Int

    /* time label width */
    private val selectorWidth: Int

    /* time label height */
    private val labelHeight: Int

    private val leftHandleRect: Rect

    private val rightHandleRect: Rect

    private val centerRect: Rect

    private val leftBarRect: Rect

    private val rightBarRect: Rect

    private val leftDimRect: Rect
    private val rightDimRect: Rect
    private val labelRect: Rect
    private var progressRect: RectF

    /**
     *
     * Selected part
     */
    private var mSelectedPart: Int

    init {
        whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        whitePaint.color = Color.parseColor("#FFFFFF")
        whitePaint.style = Paint.Style.FILL

        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        highlightPaint.color = Color.parseColor("#8079FBFF")
        highlightPaint.style = Paint.Style.FILL

        dimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dimPaint.color = Color.parseColor("#80000000")
        dimPaint.style = Paint.Style.FILL

        centerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        centerPaint.color = Color.parseColor("#8079FBFF")
        centerPaint.style = Paint.Style.FILL

        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = context.resources.getDimension(R.dimen.dp_10)
        textPaint.color = Color.parseColor("#333333")
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL

        whiteLeftHandle = ContextCompat.getDrawable(context, R.drawable.ic_clip_white_selector_left)
        whiteRightHandle = ContextCompat.getDrawable(context, R.drawable.ic_clip_white_selector_right)
        blueLeftHandle = ContextCompat.getDrawable(context, R.drawable.ic_clip_blue_selector_left)
        blueRightHandle = ContextCompat.getDrawable(context, R.drawable.ic_clip_blue_selector_right)
        labelBackground = ContextCompat.getDrawable(context, R.drawable.shape_color_ffffff_cor_4)

        handleWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_18)
        selectorWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_56)
        labelHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_20)

        leftHandleRect = Rect(0, 0, 0, 0)
        rightHandleRect = Rect(0, 0, 0, 0)
        centerRect = Rect(0, 0, 0, 0)
        leftBarRect = Rect(0, 0, 0, 0)
        rightBarRect = Rect(0, 0, 0, 0)
        leftDimRect = Rect(0, 0, 0, 0)
        rightDimRect = Rect(0, 0, 0, 0)
        labelRect = Rect(0, 0, 0, 0)
        progressRect = RectF(0f, 0f, 0f, 0f)
        mSelectedPart = UNSELECTED

    }

    /**
     * The absolute value makes the sign of the offset irrelevant; e.g. contentWidth 900, duration
     * 90000, offset -180 gives (900 - 180) / 900 * 90000 = 72000.
     */
    private fun rightOffsetToTime(rightSelectorOffset: Float): Float {
        return (contentWidth - Math.abs(rightSelectorOffset)) / contentWidth * duration
    }

    /**
     * Linear pixel-to-time mapping; e.g. offset 300 with contentWidth 900 and duration 90000 gives
     * 30000.
     */
    private fun leftOffsetToTime(leftSelectorOffset: Float): Float {
        return leftSelectorOffset / contentWidth * duration
    }

    /**
     * Places a dp_2-wide line at the given percentage of the track, shifted by handleWidth,
     * spanning from dp_60 to dp_4 above the bottom; e.g. 50 with contentWidth 900 and handleWidth
     * 50 gives left = 500.
     */
    private fun updateProgressRect(newProgress: Float) {
        val defPaddingBottom = height - context.resources.getDimension(R.dimen.dp_4)
        val defPaddingTop = height - context.resources.getDimension(R.dimen.dp_60)
        progressRect.left = newProgress / 100f * contentWidth + handleWidth
        progressRect.right = progressRect.left + context.resources.getDimension(R.dimen.dp_2)
        progressRect.top = defPaddingTop
        progressRect.bottom = defPaddingBottom
    }

    /**
     * Rebuilds every rectangle from the two offsets and the cached width and height. It must run
     * after any offset or size change and before invalidate, or onDraw paints stale positions.
     */
    private fun updateLayoutRects() {
        leftHandleRect.left = leftTransX + 0
        leftHandleRect.right = leftHandleRect.left + handleWidth
        leftHandleRect.top = height - context.resources.getDimensionPixelOffset(R.dimen.dp_57)
        leftHandleRect.bottom = height - context.resources.getDimensionPixelOffset(R.dimen.dp_8)

        // The right handle starts one handle width from the right edge and shifts left by the
        // negative rightTransX.
        rightHandleRect.left = width - handleWidth + rightTransX
        rightHandleRect.right = rightHandleRect.left + handleWidth
        rightHandleRect.top = height - context.resources.getDimensionPixelOffset(R.dimen.dp_57)
        rightHandleRect.bottom = height - context.resources.getDimensionPixelOffset(R.dimen.dp_8)

        centerRect.left = leftHandleRect.right
        centerRect.right = rightHandleRect.left
        centerRect.top = height - context.resources.getDimensionPixelOffset(R.dimen.dp_57)
        centerRect.bottom = height - context.resources.getDimensionPixelOffset(R.dimen.dp_8)

        // The two bars are dp_2 strips along the top and bottom of the handles, spanning the gap
        // between them.
        leftBarRect.left = leftHandleRect.right
        leftBarRect.right = rightHandleRect.left
        leftBarRect.top = leftHandleRect.top
        leftBarRect.bottom = leftHandleRect.top + context.resources.getDimensionPixelOffset(R.dimen.dp_2)

        rightBarRect.left = leftHandleRect.right
        rightBarRect.right = rightHandleRect.left
        rightBarRect.top = leftHandleRect.bottom - context.resources.getDimensionPixelOffset(R.dimen.dp_2)
        rightBarRect.bottom = leftHandleRect.bottom

        // The dim areas cover the trimmed parts of the track, from handleWidth to the left
        // handle's right edge and mirrored on the right. Both are empty when the offsets are 0.
        leftDimRect.left = handleWidth
        leftDimRect.right = leftHandleRect.right
        leftDimRect.top = leftBarRect.top
        leftDimRect.bottom = rightBarRect.bottom

        rightDimRect.left = rightHandleRect.left
        rightDimRect.right = width - leftDimRect.left
        rightDimRect.top = leftBarRect.top
        rightDimRect.bottom = rightBarRect.bottom

        // For SELECT_CENTER the else branch places the label over the right handle, matching the
        // end time onDraw prints for that case.
        if(mSelectedPart == UNSELECTED){
            labelRect.setEmpty()
        }else{
            if (mSelectedPart == SELECT_LEFT) {
                // The label sits dp_19 left of the handle and dp_11 above its top, and is
                // selectorWidth by labelHeight in size.
                labelRect.left = leftHandleRect.left - context.resources.getDimensionPixelOffset(R.dimen.dp_19)
                labelRect.bottom = leftHandleRect.top - context.resources.getDimensionPixelOffset(R.dimen.dp_11)
            } else {
                labelRect.left = rightHandleRect.left - context.resources.getDimensionPixelOffset(R.dimen.dp_19)
                labelRect.bottom = rightHandleRect.top - context.resources.getDimensionPixelOffset(R.dimen.dp_11)
            }
            labelRect.right = labelRect.left + selectorWidth
            labelRect.top = labelRect.bottom - labelHeight
        }
    }

    fun setListener(listener: ClipListener) {
        this.listener = listener
    }

    /**
     * Paint order matters: dims first, then the center fill, the progress line (only when nothing
     * is selected), the handles and bars (blue with the center selected, white otherwise), and the
     * label last so it stays on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.drawRect(leftDimRect, dimPaint)
        canvas.drawRect(rightDimRect, dimPaint)

        if(mSelectedPart == SELECT_CENTER){
            canvas.drawRect(centerRect, centerPaint)
        }

        if (mSelectedPart == UNSELECTED) {
            canvas.drawRoundRect(progressRect, resources.getDimension(R.dimen.dp_1),
                    resources.getDimension(R.dimen.dp_1), whitePaint)
        }

        if(mSelectedPart == SELECT_CENTER){
            blueRightHandle?.apply {
                setBounds(rightHandleRect.left, rightHandleRect.top, rightHandleRect.right, rightHandleRect.bottom)
                draw(canvas)
            }

            blueLeftHandle?.apply {
                setBounds(leftHandleRect.left, leftHandleRect.top, leftHandleRect.right, leftHandleRect.bottom)
                draw(canvas)
            }

            canvas.drawRect(leftBarRect, highlightPaint)
            canvas.drawRect(rightBarRect, highlightPaint)

        }else{
            whiteRightHandle?.apply {
                setBounds(rightHandleRect.left, rightHandleRect.top, rightHandleRect.right, rightHandleRect.bottom)
                draw(canvas)
            }

            whiteLeftHandle?.apply {
                setBounds(leftHandleRect.left, leftHandleRect.top, leftHandleRect.right, leftHandleRect.bottom)
                draw(canvas)
            }

            canvas.drawRect(leftBarRect, whitePaint)
            canvas.drawRect(rightBarRect, whitePaint)
        }

        if(mSelectedPart != UNSELECTED && !labelRect.isEmpty){
            labelBackground?.apply {
                setBounds(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom)
                draw(canvas)
            }

            // Shows the dragged side's time in seconds with one decimal, and the end time for a
            // center drag; e.g. 30000 becomes "30.0s".
            val timeText = if(mSelectedPart == SELECT_LEFT){
                String.format("%.1fs", leftOffsetToTime(leftTransX.toFloat()) / 1000)
            }else{
                String.format("%.1fs", rightOffsetToTime(rightTransX.toFloat()) / 1000)
            }

            val fontMetrics = textPaint.fontMetrics
            // Centres the text vertically: centerY plus half the font height, minus the descent
            // below the baseline.
            val baseLine = labelRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            canvas.drawText(timeText, labelRect.centerX().toFloat(), baseLine, textPaint)
        }
    }

    /**
     * The first point where contentWidth is known; the rectangles and progress line depend on it,
     * so both are rebuilt here.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth()
        height = getHeight()
        contentWidth = (width - handleWidth * 2).toFloat()
        Log.d(TAG, "view width: $width, height: $height, content width: $contentWidth")
        updateLayoutRects()
        updateProgressRect(progress)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (leftHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    mSelectedPart = SELECT_LEFT
                    Log.d(TAG, "SELECT_LEFT")

                } else if (rightHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    Log.d(TAG, "SELECT_RIGHT")
                    mSelectedPart = SELECT_RIGHT

                } else if (centerRect.contains(event.x.toInt(), event.y.toInt())) {
                    Log.d(TAG, "SELECT_CENTER")
                    mSelectedPart = SELECT_CENTER
                }
                // A touch outside all three rectangles leaves mSelectedPart unchanged; the layout
                // update positions the label for the new selection.
                downX = event.x
                updateLayoutRects()
                invalidate()
                listener?.onPartSelected(mSelectedPart)
            }

            MotionEvent.ACTION_MOVE -> {
                var needRefresh = false
                when(mSelectedPart){
                    // A move is accepted only if the left offset stays at 0 or above, the handles
                    // cannot cross, and the selected span stays within 1000..60000. The local
                    // duration shadows the property. E.g. left 300 and right -180 give a span of
                    // 42000; a move of +10 gives 41000 and is accepted.
                    SELECT_LEFT -> {
                        val offsetXl = (event.x - downX).toInt()
                        val newTransL = leftTransX + offsetXl
                        val duration = rightOffsetToTime(rightTransX.toFloat()) - leftOffsetToTime(newTransL.toFloat())
                        if (abs(newTransL) + abs(rightTransX) <= contentWidth && newTransL >= 0 && duration >= 1000 && duration <= 60000) {
                            leftTransX = newTransL
                            needRefresh = true
                        }
                    }

                    // This mirrors the left-handle case: the right offset must stay at 0 or below,
                    // with the same crossing and span limits.
                    SELECT_RIGHT -> {
                        val offsetXr = (event.x - downX).toInt()
                        val newTransR = rightTransX + offsetXr
                        val duration = rightOffsetToTime(newTransR.toFloat()) - leftOffsetToTime(leftTransX.toFloat())
                        if (newTransR <= 0 && abs(newTransR) + abs(leftTransX) <= contentWidth && duration >= 1000 && duration <= 60000) {
                            rightTransX = newTransR
                            needRefresh = true
                        }
                    }

                    // Shifts both offsets by the same delta, so the span is unchanged and no
                    // duration check is needed. A delta that would pass either edge is rejected
                    // whole rather than clamped.
                    SELECT_CENTER -> {
                        val offsetX = (event.x - downX).toInt()
                        var newTransL = leftTransX + offsetX
                        var newTransR = rightTransX + offsetX
                        Log.d(TAG, "newTransL:$newTransL mLeftSelectorTransX:$leftTransX  mContentWidth:$contentWidth")
                        Log.d(TAG, "newTransR:$newTransR mRightSelectorTransX:$rightTransX  mContentWidth:$contentWidth")
                        if (newTransL >= 0 && newTransR <= 0) {
                            leftTransX = newTransL
                            rightTransX = newTransR
                            needRefresh = true
                        }
                    }
                }
                Log.d(TAG, "current selected: $mSelectedPart")
                Log.d(TAG, "mLeftTransX: $leftTransX, mRightTransX: $rightTransX")
                Log.d(TAG, "current X: ${event.x}, downX: $downX")
                if (needRefresh) {
                    updateLayoutRects()
                    invalidate()
                }
                // downX advances even after a rejected move, so the rejected distance is dropped
                // rather than built up.
                downX = event.x
                if(mSelectedPart != UNSELECTED){
                    listener?.onPartChanged(leftOffsetToTime(leftTransX.toFloat()), rightOffsetToTime(rightTransX.toFloat()))
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Handle drags report onSideReleased, and center drags report onCenterReleased
                // with the same start and end conversion.
                if(mSelectedPart != UNSELECTED && mSelectedPart != SELECT_CENTER){
                    listener?.onSideReleased(leftOffsetToTime(leftTransX.toFloat()), rightOffsetToTime(rightTransX.toFloat()))
                }
                if(mSelectedPart == SELECT_CENTER) {
                    listener?.onCenterReleased(leftOffsetToTime(leftTransX.toFloat()), rightOffsetToTime(rightTransX.toFloat()))
                }
                // Clearing the selection brings the progress line back and hides the label on the
                // next draw.
                labelRect.setEmpty()
                mSelectedPart = UNSELECTED
                downX = 0F
                invalidate()
            }
        }
        return true
    }

    /**
     * Converts a start and end time back into offsets; it needs a completed layout and a nonzero
     * duration. E.g. with contentWidth 900 and duration 90000, start 30000 gives 300 and end 72000
     * gives -(900 * 18000 / 90000) = -180. The results are truncated to whole pixels, and no
     * listener is notified.
     */
    fun setClipDuration(start: Float, end: Float){
        leftTransX = (start * contentWidth / duration).toInt()
        rightTransX = - (contentWidth * ((duration - end) / duration)).toInt()
        updateLayoutRects()
        invalidate()
    }
}
