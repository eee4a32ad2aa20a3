/*
 * Draws two drag handles over the bottom 36dp of the view, joined by thin bars, to mark the edges
 * of one track effect, and lets the user drag either handle to retime it. Touch-down picks a
 * handle and snapshots the track's range. Each move turns the pixel delta into time and updates a
 * candidate range. The change is applied, and passed to the TrackTouchListener, only when the
 * length, bounds and overlap checks all pass. tMap must be set through setMaps before any drag.
 * contentWidth and the handle rectangles only hold real values once onMeasure and onLayout have
 * run.
 */
package com.cydelor.fx.view.track

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cydelor.fx.R
import com.cydelor.fx.helper.RangeUtil
import com.cydelor.fx.helper.VibratorUtil
import com.cydelor.fx.listener.TrackTouchListener
import com.cydelor.fx.view.track.model.TrackEffect
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

class FxSpecialDurationChangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0
    private var contentWidth = 0f

    /**
     * Pixel shifts of the left and right handles, set only by applyTrack. endOffset is zero or
     * negative and moves the right handle inward.
     */
    private var startOffset = 0
    private var endOffset = 0

    var duration = 0

    private var listener: TrackTouchListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var mSelectorWidth = 0
    private var touchDownX = 0f

    var mContextW = 0
    var offsetXTotal = 0

    /**
     * -1 means no handle is grabbed. It is reset on every up or cancel.
     */
    private var touchMode = -1    //  0 左边  1 右边

    /**
     * Candidate start and end times for the edited track. They are changed on every move and
     * checked before the view is moved.
     */
    var calculateSeqIn = 0L
    var calculateSeqOut = 0L

    /**
     * Limits taken from the track's sourceStart and sourceEnd at touch-down. A drag may not extend
     * the range past them.
     */
    var lastSeqIn = 0L
    var lastSeqOut = 0L

    /**
     * Shared map of all tracks, used only for the overlap check. It is lateinit, so a drag before
     * setMaps throws.
     */
    lateinit var tMap: ConcurrentHashMap<Long, TrackEffect>

    var mSpecialTrack: TrackEffect? = null

    private val leftDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clip_white_selector_left)
    private val rightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clip_white_selector_right)

    private val leftRect = Rect(0, 0, 0, 0)
    private val rightRect = Rect(0, 0, 0, 0)

    private val leftGapRect = Rect(0, 0, 0, 0)
    private val rightGapRect = Rect(0, 0, 0, 0)

    init {
        paint.color = Color.parseColor("#FFFFFF")
        paint.style = Paint.Style.FILL
        touchMode = -1
    }


    //像素转换
    private fun toPx(unit: Int, value: Float): Float {
        return TypedValue.applyDimension(unit, value, (if (context == null) Resources.getSystem() else context.resources).displayMetrics)
    }

    private fun getTimeFromPosition(position: Float): Float {
        // Maps a pixel offset to time from the right end. With contentWidth 928, endOffset -232
        // and duration 5000, this gives 696 / 928 × 5000 = 3750.
        return (contentWidth - abs(position)) / contentWidth * duration
    }

    private fun getPositionFromTime(time: Float): Float {
        // Returns time / contentWidth × duration, so an offset of 0 always yields 0.
        return (time / contentWidth) * duration
    }


    @SuppressLint("MissingPermission")
    private fun isNoOverlap(): Boolean {

        // Skips the edited track itself, matched by sequence. It reports an overlap if either
        // candidate edge lies inside another track, or either edge of that track lies inside the
        // candidate. The first hit vibrates for 70 ms and stops the scan.
        tMap.forEach { (_, v) ->
            if (v.sequence != mSpecialTrack!!.sequence) {
                if ((RangeUtil.isInRange(calculateSeqIn.toFloat(), v.startTime.toFloat(), v.endTime.toFloat())) ||
                    RangeUtil.isInRange(calculateSeqOut.toFloat(), v.startTime.toFloat(), v.endTime.toFloat()) ||
                    RangeUtil.isInRange(v.startTime.toFloat(), calculateSeqIn.toFloat(), calculateSeqOut.toFloat()) ||
                    RangeUtil.isInRange(v.endTime.toFloat(), calculateSeqIn.toFloat(), calculateSeqOut.toFloat())
                ) {

                    VibratorUtil.vibrate(context,70)

                    return false
                }
            }

        }

        return true
    }

    private fun applyTrack(track: TrackEffect, view: FxSpecialDurationChangeView) {

        val inPointArg = track.inPoint
        val outPointArg = track.outPoint

        // The start offset is fixed at 0, so the left handle always sits at the view's left edge
        // after applyTrack.
        val x = 0

        // outPoint, truncated to Int, becomes this view's duration and the divisor for both handle
        // offsets.
        val totalDuration = outPointArg.toInt()

        view.duration = totalDuration

        val realLength = view.contentWidth

        val startPoint = x * realLength / totalDuration
        // Negated so the right handle moves left by ((outPoint − inPoint) / outPoint) ×
        // contentWidth. If contentWidth is still 0 because layout has not run, both offsets stay
        // 0.
        val endPoint = -((totalDuration - inPointArg) / totalDuration) * realLength

        view.startOffset = startPoint.toInt()
        view.endOffset = endPoint.toInt()

        view.updateRects()
        view.invalidate()

    }

    private fun updateRects() {
        leftRect.left = startOffset + 0
        leftRect.right = leftRect.left + mSelectorWidth
        // Both handles span the bottom 36dp of the view, whatever its height.
        leftRect.top = (viewHeight - toPx(TypedValue.COMPLEX_UNIT_DIP, 36f)).toInt()
        leftRect.bottom = viewHeight

        // The right handle ends at viewWidth + endOffset. With width 1000, selector 36 and
        // endOffset -200, it covers 764 to 800.
        rightRect.left = viewWidth - mSelectorWidth + endOffset
        rightRect.right = rightRect.left + mSelectorWidth
        rightRect.top = (viewHeight - toPx(TypedValue.COMPLEX_UNIT_DIP, 36f)).toInt()
        rightRect.bottom = viewHeight

        leftGapRect.left = leftRect.right
        leftGapRect.right = rightRect.left
        leftGapRect.top = leftRect.top
        // The two 1.5dp bars run between the inner edges of the handles, one along the top of the
        // band and one along the bottom, giving a frame outline.
        leftGapRect.bottom = (leftGapRect.top + toPx(TypedValue.COMPLEX_UNIT_DIP, 1.5f)).toInt()

        rightGapRect.left = leftRect.right
        rightGapRect.right = rightRect.left
        rightGapRect.top = (leftRect.bottom - toPx(TypedValue.COMPLEX_UNIT_DIP, 1.5f)).toInt()
        rightGapRect.bottom = leftRect.bottom
    }


    fun setListener(listener: TrackTouchListener) {
        this.listener = listener
    }

    fun setMaps(tMap :  ConcurrentHashMap<Long, TrackEffect> ) {
        this.tMap = tMap
    }


    @SuppressLint("LongLogTag")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let { c ->
            leftDrawable?.let {
                it.setBounds(leftRect.left, leftRect.top, leftRect.right, leftRect.bottom)
                it.draw(c)
            }
            rightDrawable?.let {
                it.setBounds(rightRect.left, rightRect.top, rightRect.right, rightRect.bottom)
                it.draw(c)
            }

            c.drawRect(leftGapRect, paint)
            c.drawRect(rightGapRect, paint)

            Log.d("FxSpecialDurationChangeView", "onDraw  ------------")
        }
    }

    @SuppressLint("LongLogTag")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)


        viewWidth = width
        viewHeight = height
        // Handle widths are taken off so times map only onto the space between them. For example,
        // 1000 − 2 × 36 = 928.
        contentWidth = viewWidth - (mSelectorWidth * 2).toFloat()

        Log.d("FxSpecialDurationChangeView", "view width: $viewWidth, height: $viewHeight, content width: $contentWidth")

        // Rectangles depend on the view size and selector width, so they are rebuilt on each
        // layout.
        updateRects()
    }

    @SuppressLint("LongLogTag")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec sizes directly, whatever the measure mode.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)

        Log.d("FxSpecialDurationChangeView", "onMeasure view width: $w, height: $h")

        setMeasuredDimension(w, h)

        leftDrawable?.apply {
            // The handle width comes from the left drawable, with 18dp used if its intrinsic width
            // is 0. If the drawable is missing, the width stays 0.
            mSelectorWidth = intrinsicWidth
            if (mSelectorWidth == 0) {
                mSelectorWidth = toPx(TypedValue.COMPLEX_UNIT_DIP, 18f).toInt()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility", "LongLogTag")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event == null) {
            return super.onTouchEvent(event)
        }

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                if (leftRect.contains(event.x.toInt(), event.y.toInt())) {
                    touchMode = 0

                    Log.d("FxSpecialDurationChangeView", "SELECT_LEFT")
                } else if (rightRect.contains(event.x.toInt(), event.y.toInt())) {
                    Log.d("FxSpecialDurationChangeView", "SELECT_RIGHT")

                    touchMode = 1
                } else if (listener != null && mSpecialTrack != null) {
                    listener?.onTrackClipChanged(mSpecialTrack!!)
                }

                touchDownX = event.x
                offsetXTotal = 0
                // Snapshots the range to edit and its source limits, so each gesture starts from
                // the track's stored values.
                mSpecialTrack?.apply {
                    calculateSeqIn = this.startTime
                    calculateSeqOut = this.endTime
                    lastSeqIn = this.sourceStart
                    lastSeqOut = this.sourceEnd
                }

                // Called on every down, including with -1 when no handle was hit.
                listener?.onTrackSelected(touchMode)

            }

            MotionEvent.ACTION_MOVE -> {
                when (touchMode) {
                    0 -> {

                        // A delta since the previous event, not since touch-down, because
                        // touchDownX is updated after each move.
                        val offsetX = (event.x - touchDownX).toInt()

                        mSpecialTrack?.apply {
                            // Pixels become time by scaling with outPoint / zIndex. For example,
                            // 10 px with outPoint 5000 and zIndex 1000 gives 50.
                            val timeChange = offsetX * outPoint / zIndex


                            calculateSeqIn += timeChange

                            // The change is accepted only if the length stays between 990 and
                            // inPoint, no other track overlaps, and the start is neither negative
                            // nor earlier than sourceStart. The overlap scan runs only after the
                            // length test passes.
                            if (RangeUtil.isInRange((calculateSeqOut - calculateSeqIn).toFloat(), 990f, inPoint.toFloat()) && isNoOverlap() && calculateSeqIn >= 0L && calculateSeqIn >= lastSeqIn) {
                                // Moves the view's own left bound, so the handles follow the
                                // finger.
                                layout(left + offsetX, top, right, bottom)

                                listener?.onTouchUp(event, offsetX, timeChange)

                                Log.d("FxSpecialDurationChangeView", "左边 移动偏移量 offsetX: $offsetX offsetXTotal: $offsetXTotal")
                            }

                        }


                    }

                    1 -> {

                        val offsetX = (event.x - touchDownX).toInt()

                        mSpecialTrack?.apply {
                            val timeChange = offsetX * outPoint / zIndex

                            calculateSeqOut += timeChange

                            // The right side mirrors the left, but the end may not pass outPoint
                            // or sourceEnd. Only right drags add to offsetXTotal.
                            if (RangeUtil.isInRange((calculateSeqOut - calculateSeqIn).toFloat(), 990f, inPoint.toFloat()) && isNoOverlap() && calculateSeqOut <= this.outPoint && calculateSeqOut <= lastSeqOut) {

                                layout(left, top, right + offsetX, bottom)

                                listener?.onTouchDown(event, offsetX, timeChange)

                                offsetXTotal += offsetX

                                Log.d("FxSpecialDurationChangeView", "右边 移动偏移量 offsetX: $offsetX offsetXTotal: $offsetXTotal")
                            }

                        }

                    }
                }

                touchDownX = event.x
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchMode != -1) {
                    // Reports only when a handle was grabbed. startOffset and endOffset come from
                    // the last applyTrack, not from this drag, so the drag itself does not change
                    // these values.
                    listener?.onScroll(getPositionFromTime(startOffset.toFloat()), getTimeFromPosition(endOffset.toFloat()))
                }

                touchMode = -1

                touchDownX = 0F
                offsetXTotal = 0
            }
        }

        // Always claims the event so the view keeps receiving the rest of the gesture.
        return true
    }


    fun setClipDuration(track: TrackEffect) {

        mSpecialTrack = track


        // applyTrack reads contentWidth, which is only set in onLayout. The 300 ms post runs it
        // later on the UI thread.
        postDelayed({

            applyTrack(track, this)

        }, 300)
    }


}
