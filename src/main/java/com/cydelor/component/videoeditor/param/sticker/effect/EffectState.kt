/*
 * Keeps an effect's placement on a frame timeline: its current start and end frames, the span it
 * first covered, a shift of the whole span (translate) and a shift into its own frames (dStart),
 * plus position records that each hold a PositionState over an inclusive frame range.
 * addNewPositionStateRecord creates the first record. updatePositionStateRecord then stretches the
 * last record or appends a new one as the end frame grows, so at least one record must exist
 * before it is called. adjust moves or trims the current span against the original one, and the
 * lookup methods map a timeline frame to an effect frame or to the PositionState in force. The
 * whole state can be compared, cloned and written to or read from a Parcel.
 */
package com.cydelor.component.videoeditor.param.sticker.effect

import android.os.Parcel
import android.os.Parcelable

/**
 * Frame bounds are inclusive, since isBelong and the state lookups test both ends; translate and
 * dStart start at zero and only adjust changes them.
 */
data class EffectState(
    var path: String = "",
    var startFrame: Int = 0, // 贴图的播放开始的帧数
    var endFrame: Int = 0, // 贴图的播放结束的帧数
    var originalStartFrame: Int = 0, // 贴图作为特效贴图的时候，他的原始开始帧
    var originalEndFrame: Int = 0, // 贴图作为特效贴图时的原始结束帧
    var translate: Int = 0, // 偏移的帧数
    var dStart: Int = 0, // 偏移的帧数
    var positionStateRecordList: ArrayList<PositionStateRecord> = ArrayList()
) : Cloneable, Parcelable {


    private fun adjustPositionStateRecord() {
        val iterator: MutableIterator<PositionStateRecord> = positionStateRecordList.iterator()
        while (iterator.hasNext()) {
            val mutableStateRange: PositionStateRecord = iterator.next()
            if (mutableStateRange.range[PositionStateRecord.END] >= startFrame) {
                mutableStateRange.range[PositionStateRecord.START] = startFrame
                break
            }
            iterator.remove()
        }
        positionStateRecordList.reverse()
        val iterator2: MutableIterator<PositionStateRecord> = positionStateRecordList.iterator()
        while (iterator2.hasNext()) {
            val mutableStateRange2: PositionStateRecord = iterator2.next()
            if (mutableStateRange2.range[PositionStateRecord.START] <= endFrame) {
                mutableStateRange2.range[PositionStateRecord.END] = endFrame
                break
            }
            iterator2.remove()
        }
        positionStateRecordList.reverse()
    }

    /**
     * Compares the new pose only with the most recent record; on an empty list, indexing at size -
     * 1 throws.
     */
    private fun checkMove(xIn: Float, yIn: Float, scaleIn: Float, degreeIn: Float): Boolean {
        val lastIndex: Int = positionStateRecordList.size - 1
        val lastRecord: PositionStateRecord = positionStateRecordList[lastIndex]
        val lastState: PositionState = lastRecord.positionSate
        return lastState.isMove(xIn, yIn, scaleIn, degreeIn)
    }

    /**
     * 添加新的状态
     *
     */
    fun addNewPositionStateRecord(frame: Int, xIn: Float, yIn: Float, scaleIn: Float, degreeIn: Float) {
        // A new record covers the single frame [frame, frame]; updatePositionStateRecord later
        // widens its END while the pose stays the same.
        val newPositionStateRecord = PositionStateRecord()
        newPositionStateRecord.positionSate.x = xIn
        newPositionStateRecord.positionSate.y = yIn
        newPositionStateRecord.positionSate.scale = scaleIn
        newPositionStateRecord.positionSate.degree = degreeIn
        newPositionStateRecord.range[PositionStateRecord.START] = frame
        newPositionStateRecord.range[PositionStateRecord.END] = frame
        positionStateRecordList.add(newPositionStateRecord)
    }

    /**
     *
     * 调整数据对齐
     *
     * @param adjustStart
     * @param adjustEnd
     *
     * @return 当前数据是否可以调整
     */
    fun adjust(adjustStart: Int, adjustEnd: Int): Boolean {
        val adjustLen = adjustEnd - adjustStart
        val originSpan: Int = originalEndFrame - originalStartFrame
        // 判断数据是否可以调整
        if (originSpan < adjustLen) { // 如果调整长度超过了原始长度则调整数据无效
            return false
        }
        val curSpan = endFrame - startFrame
        // The same length as the current span means a pure move, so only translate changes.
        // Example: original 10..30, current 10..30, adjust(15, 35) has length 20, so translate
        // becomes 5 and the span becomes 15..35.
        if (adjustLen == curSpan) {
            // 整体平移数据
            val dx: Int = adjustStart - startFrame
            translate += dx
        } else {
            val startInRange: Int = translate + originalStartFrame
            val endInRange: Int = translate + originalEndFrame
            // A resize must stay inside the original span shifted by translate. Continuing the
            // example, the window is 15..35: adjust(18, 30) succeeds and adds 3 to dStart, while
            // adjust(12, 25) returns false and changes nothing.
            if (adjustStart >= startInRange && adjustEnd <= endInRange) {
                // 调整范围在偏移之后的原范围之内才是合理的调整
                val dx: Int = adjustStart - startFrame
                dStart += dx
            } else {
                return false
            }
        }
        // Reached only on success, so a rejected call never moves startFrame or endFrame.
        startFrame = adjustStart
        endFrame = adjustEnd
        return true
    }

    /**
     * 判断处理区间是否包含了当前数据
     *
     * @param spanStart
     * @param spanEnd
     *
     * @return 返回与处理区间交集的长度
     */
    fun containThisSpan(spanStart: Int, spanEnd: Int): Int {
        val commonStartIndex: Int = Math.max(spanStart, startFrame)
        val commonEndIndex: Int = Math.min(spanEnd, endFrame)
        // Spans that only touch, such as 10..20 against 20..30, pass this test but give 0; 5..20
        // against 10..30 gives 10.
        if (commonStartIndex > commonEndIndex) { // 没有交集
            return 0
        }
        return commonEndIndex - commonStartIndex
    }

    fun getEffectIndex(index: Int): Int {
        // Frames outside the span return 0, which equals the first effect frame when dStart is 0.
        // Inside the span, the offset from startFrame is shifted by dStart, so with startFrame 18
        // and dStart 3, frame 20 maps to 5.
        return if (index > endFrame || index < startFrame) {
            0
        } else (index - startFrame) + dStart
    }

    fun getStateByFrameOrder(frameOrder: Int): PositionState? {
        // Returns the first record whose unshifted inclusive range holds the frame, or null when
        // none does.
        for (positionStateRecord in positionStateRecordList) {
            val positionState: PositionState = positionStateRecord.positionSate
            val range = positionStateRecord.range
            val start = range[PositionStateRecord.START]
            val end = range[PositionStateRecord.END]
            if (frameOrder >= start && frameOrder <= end) {
                return positionState
            }
        }
        return null
    }

    fun getStateByFrameOrderMove(frameOrder: Int): PositionState? {
        for (positionStateRecord in positionStateRecordList) {
            val positionState: PositionState = positionStateRecord.positionSate
            val range = positionStateRecord.range
            // Adding translate maps the stored ranges onto the moved span; with translate 5, a
            // record 5..10 answers frames 10..15.
            val start = range[PositionStateRecord.START] + translate
            val end = range[PositionStateRecord.END] + translate
            if (frameOrder >= start && frameOrder <= end) {
                return positionState
            }
        }
        return null
    }

    fun isBelong(index: Int): Boolean {
        return index in startFrame..endFrame
    }

    fun isHandle(adjustStart: Int, adjustEnd: Int): Boolean {
        // Unlike containThisSpan, spans that only touch at an end count here.
        return adjustEnd >= startFrame && adjustStart <= endFrame
    }

    fun isThisSpan(spanStart: Int, spanEnd: Int): Boolean {
        return spanStart == startFrame && spanEnd == endFrame
    }

    fun replaceRes(path: String) {
        this.path = path
    }

    fun updatePositionStateRecord(endFrame: Int, xIn: Float, yIn: Float, scaleIn: Float, degreeIn: Float) {
        // originalEndFrame is reset as well, so a later adjust measures its length limit against
        // the new end.
        this.endFrame = endFrame
        originalEndFrame = endFrame
        // A changed pose opens a new single-frame record; an unchanged pose stretches the last
        // record's END to the new frame.
        if (checkMove(xIn, yIn, scaleIn, degreeIn)) {
            addNewPositionStateRecord(endFrame, xIn, yIn, scaleIn, degreeIn)
        } else {
            val lastIndex: Int = positionStateRecordList.size - 1
            val positionStateRecord: PositionStateRecord = positionStateRecordList[lastIndex]
            positionStateRecord.range[PositionStateRecord.END] = endFrame
        }
    }

    override fun toString(): String {
        val rangeList = StringBuilder()
        for (rangeState in positionStateRecordList) {
            rangeList.append("    ").append(rangeState.toString()).append("\n")
        }
        // trimIndent removes the shared leading whitespace and the blank first and last lines of
        // the assembled text.
        return ("\n" +
                "                 ResState{" +
                "path='" + path + '\'' +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", translate=" + translate +
                ", dStart=" + dStart +
                ", positionStateRangeList=" + "\n" +
                "                 " + rangeList +
                '}' + "\n" +
                "                 " + "\n" +
                "                 ").trimIndent()
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares positionStateRecordList and its
     * records with this instance.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): EffectState {
        return super.clone() as EffectState
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Checks the same fields that hashCode mixes in, so equal states always hash alike; the record
     * lists are compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EffectState) return false
        if (path != other.path) return false
        if (startFrame != other.startFrame) return false
        if (endFrame != other.endFrame) return false
        if (originalStartFrame != other.originalStartFrame) return false
        if (originalEndFrame != other.originalEndFrame) return false
        if (translate != other.translate) return false
        if (dStart != other.dStart) return false
        if (positionStateRecordList != other.positionStateRecordList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + startFrame
        result = 31 * result + endFrame
        result = 31 * result + originalStartFrame
        result = 31 * result + originalEndFrame
        result = 31 * result + translate
        result = 31 * result + dStart
        result = 31 * result + positionStateRecordList.hashCode()
        return result
    }

    /**
     * The write order must match the read order in createFromParcel exactly; a count comes before
     * the records, and each record writes itself.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        out.writeInt(startFrame)
        out.writeInt(endFrame)
        out.writeInt(originalStartFrame)
        out.writeInt(originalEndFrame)
        out.writeInt(translate)
        out.writeInt(dStart)
        val records = positionStateRecordList
        out.writeInt(records.size)
        for (r in records) {
            r.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<EffectState> {
        override fun createFromParcel(parcel: Parcel): EffectState {
            // path was written from a non-null String, which the !! below depends on.
            val path = parcel.readString()
            val startFrame = parcel.readInt()
            val endFrame = parcel.readInt()
            val originalStartFrame = parcel.readInt()
            val originalEndFrame = parcel.readInt()
            val translate = parcel.readInt()
            val dStart = parcel.readInt()
            val size = parcel.readInt()
            // The count read first sizes the list, and repeat reads exactly that many records
            // through PositionStateRecord.CREATOR.
            val records = ArrayList<PositionStateRecord>(size)
            repeat(size) {
                records.add(PositionStateRecord.CREATOR.createFromParcel(parcel))
            }
            return EffectState(
                path!!, startFrame, endFrame,
                originalStartFrame, originalEndFrame, translate, dStart, records
            )
        }

        override fun newArray(size: Int): Array<EffectState?> {
            return arrayOfNulls(size)
        }
    }


}
