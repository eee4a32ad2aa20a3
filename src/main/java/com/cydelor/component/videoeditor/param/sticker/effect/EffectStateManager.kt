/*
 * Keeps an ordered list of sticker effect segments, each covering a frame range with per-frame
 * position records, and edits it while frames are recorded. setEffectState is the recording entry
 * point: it trims or splits any segment already covering the frame, then either extends the
 * segment that ended on the previous frame with the same path or inserts a new one-frame segment
 * by start order. startRecord clones the list into a snapshot and endRecord either restores it or
 * drops short segments, so the two bracket each recording. Lookup, deletion, adjustment and
 * replacement locate a segment by frame or by span, with the seek mode choosing exact or
 * best-overlap span matching. The list and the shared StateResult are written to and read from a
 * Parcel.
 */
package com.cydelor.component.videoeditor.param.sticker.effect

import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

class EffectStateManager(
    private var effectStateContainer: ArrayList<EffectState>? = arrayListOf(),
    private var stateResult: StateResult = StateResult()
) : Parcelable {

    /**
     * Set by startRecord so that the first setEffectState of a recording always starts a new
     * segment; isBelongToPreviousSeg clears it on that first call.
     */
    private var isNew = false
    /**
     * Deep copy of the container taken by startRecord; null outside a recording and after
     * endRecord.
     */
    private var snapshot: ArrayList<EffectState>? = null
    /**
     * Chooses exact-span or largest-overlap matching for adjustEffect and replaceEffect.
     */
    private var seekMode: SeekMode = SeekMode.LOOSE

    private fun hasEffectAtCurrentFrame(currentFrame: Int): Boolean {
        val container = effectStateContainer ?: return false
        for (i in container.indices) {
            val effectMoveModel = container[i]
            if (effectMoveModel.isBelong(currentFrame)) {
                return true
            }
        }
        return false
    }

    /**
     * Frees currentFrame in the first segment covering it so the new record can own that frame.
     * Example: segment 10..20 and frame 15 leave 10..14, plus a clone 16..20 inserted by start
     * order; frame 10 instead moves the start to 11, frame 20 moves the end to 19.
     */
    private fun handleCurrentFrame(currentFrame: Int) {
        val index = getEffectIndexByFrame(currentFrame)
        if (index != -1) {
            val preState = effectStateContainer!![index]
            if (preState.startFrame == currentFrame) { // 贴纸 挪到下一帧处理
                preState.startFrame = currentFrame + 1
            } else if (preState.endFrame == currentFrame) { // 贴纸在上一帧挪到这帧 把帧号往前移
                preState.endFrame = currentFrame - 1
            } else { // 需要生成新贴纸
                val newEffect = preState.clone()
                newEffect.startFrame = currentFrame + 1
                preState.endFrame = currentFrame - 1
                val addIndex = getAddIndex(newEffect.startFrame)
                if (addIndex != -1) {
                    effectStateContainer!!.add(addIndex, newEffect)
                }
            }
        }

    }

    /**
     * Returns the index of the first segment starting after start, or the size to append, which
     * keeps a start-ordered list ordered. Example: starts 0, 10, 30 and start 20 give 2; an equal
     * start goes after the existing one.
     */
    private fun getAddIndex(start: Int): Int {
        val container = effectStateContainer!!
        for (i in container.indices) {
            val state = container[i]
            if (start < state.startFrame) {
                return i
            }
        }
        return container.size
    }

    private fun getEffectIndexByFrame(frame: Int): Int {
        val container = effectStateContainer ?: return -1
        for (i in container.indices) {
            val state = container[i]
            if (state.isBelong(frame)) {
                return i
            }
        }
        return -1
    }

    /**
     * True when some segment ends exactly one frame before currentFrame and has the same path, so
     * the new record continues it. The first call after startRecord returns false whatever the
     * list holds.
     */
    private fun isBelongToPreviousSeg(currentFrame: Int, effectPath: String): Boolean {
        if (isNew) {
            isNew = false
            return false
        }
        val container = effectStateContainer!!
        for (i in container.indices) {
            val state = container[i]
            if (currentFrame - state.endFrame == 1 && effectPath == state.path) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike isBelongToPreviousSeg, the path is not compared; the first segment ending on the
     * previous frame is returned.
     */
    private fun getCurrentIndex(currentFrame: Int): Int {
        val container = effectStateContainer ?: return -1
        for (i in container.indices) {
            val state = container[i]
            if (currentFrame - state.endFrame == 1) {
                return i
            }
        }
        return -1
    }

    /**
     * Builds a one-frame segment whose current and original bounds all equal currentFrame, holding
     * a single position record.
     */
    private fun createResState(
        currentFrame: Int,
        effectPath: String,
        x: Float,
        y: Float,
        degree: Float,
        scale: Float
    ): EffectState {
        val effectState = EffectState()
        effectState.path = effectPath
        effectState.startFrame = currentFrame
        effectState.endFrame = currentFrame
        effectState.originalStartFrame = currentFrame
        effectState.originalEndFrame = currentFrame
        effectState.addNewPositionStateRecord(currentFrame, x, y, degree, scale)
        return effectState
    }

    /**
     * Writes the position for currentFrame into resState through its updatePositionStateRecord.
     */
    private fun updateCurrentEffectState(
        currentFrame: Int,
        effectPath: String,
        x: Float,
        y: Float,
        degree: Float,
        scale: Float,
        resState: EffectState
    ) {
        resState.updatePositionStateRecord(currentFrame, x, y, degree, scale)
    }

    /**
     * Records one frame of a sticker and returns true once stored. Example: after startRecord,
     * frames 5, 6, 7 with path p create 5..5 on frame 5, then frames 6 and 7 find the segment
     * ending on the previous frame with path p and update it.
     */
    fun setEffectState(
        frame: Int,
        effectPath: String,
        x: Float,
        y: Float,
        degree: Float,
        scale: Float
    ): Boolean {
        val hasEffect = hasEffectAtCurrentFrame(frame)
        // Evaluated before handleCurrentFrame, so the continuation check sees the segments as they
        // were before trimming around this frame.
        val isBelongToPreviousSeg = isBelongToPreviousSeg(frame, effectPath)
        if (hasEffect) {
            handleCurrentFrame(frame)
        }
        if (!isBelongToPreviousSeg) {
            val addIndex = getAddIndex(frame)
            if (addIndex == -1) return false
            val state = createResState(frame, effectPath, x, y, degree, scale)
            effectStateContainer!!.add(addIndex, state)
        } else {
            val currentIndex = getCurrentIndex(frame)
            val state = effectStateContainer!![currentIndex]
            updateCurrentEffectState(frame, effectPath, x, y, degree, scale, state)
        }
        return true
    }

    /**
     * Returns the one shared stateResult, overwritten by each call, so a caller keeping it sees
     * later values; null when no segment covers the frame or the covering segment yields no move
     * state.
     */
    fun getStateByFrameOrder(frameOrder: Int): StateResult? {
        val container = effectStateContainer!!
        for (i in container.indices) {
            val state = container[i]
            if (state.isBelong(frameOrder)) {
                val pair = state.getStateByFrameOrderMove(frameOrder) ?: return null
                val (centerX, centerY, scale, degree) = pair
                stateResult.effectPath = state.path
                stateResult.x = centerX
                stateResult.y = centerY
                stateResult.scale = scale
                stateResult.degree = degree
                // Integer division: indexes 0 and 1 give 0, indexes 2 and 3 give 1.
                stateResult.effectIndex = state.getEffectIndex(frameOrder) / 2
                return stateResult
            }
        }
        return null
    }

    /**
     * A null mode keeps the current one.
     */
    fun setSeekMode(seekMode: SeekMode?) {
        if (seekMode != null) {
            this.seekMode = seekMode
        }
    }

    /**
     * Must precede the setEffectState calls of a recording, since it arms isNew and takes the
     * snapshot endRecord relies on.
     */
    fun startRecord() {
        isNew = true
        // 新建快照
        createSnapshot()
    }

    /**
     * Each segment is cloned, so edits made while recording leave the snapshot as it was.
     */
    private fun createSnapshot() {
        snapshot?.apply {
            clear()
            snapshot = null
        }
        snapshot = arrayListOf()
        effectStateContainer!!.forEach {
            val result = it.clone()
            snapshot!!.add(result)
        }
    }

    /**
     * With commit false the list returns to its state at startRecord; with commit true segments
     * shorter than duration frames are removed and the snapshot is dropped.
     */
    fun endRecord(commit: Boolean, duration: Int) {
        if (commit.not()) {
            // 清空effectStateContainer 重新赋值成snapshot
            restoreSnapshot()
        } else {
            // 清除snapshot
            // 检查贴纸长度是否小于duration,如果小于,删掉这个贴纸
            checkValid(duration)
            clearSnapShot()
        }
    }

    /**
     * The snapshot list itself becomes the container; with no snapshot, such as on a second
     * endRecord, nothing changes.
     */
    private fun restoreSnapshot() {
        if (snapshot != null) {
            effectStateContainer!!.clear()
            effectStateContainer = snapshot
            snapshot = null
        }
    }

    private fun clearSnapShot() {
        snapshot?.apply {
            clear()
            snapshot = null
        }
    }

    /**
     * Returns false when a segment covering frame spans fewer than duration frames. Example with
     * duration 3: segment 4..5 gives 1 < 2 and fails, 4..6 passes.
     */
    fun checkValid(frame: Int, duration: Int): Boolean {
        effectStateContainer?.iterator()?.run {
            while (hasNext()) {
                val next = next()
                if (next.isBelong(frame) && next.endFrame - next.startFrame < duration - 1) {
                    return false
                }
            }
        }
        return true
    }

    // 删除长度不足duration的贴纸, 有删除时返回false
    private fun checkValid(duration: Int): Boolean {
        var removed = false
        effectStateContainer?.iterator()?.run {
            while (hasNext()) {
                val next = next()
                // This also removes segments where end < start, such as those left behind by
                // handleCurrentFrame, whatever the duration.
                if (next.endFrame < next.startFrame || next.endFrame - next.startFrame < duration - 1) {
                    remove()
                    removed = true
                }
            }
        }
        return !removed
    }

    /**
     * Destructures each EffectState through its first three components as path, start and end.
     */
    fun getEffectSegment(): List<EffectSegment> {
        val list = mutableListOf<EffectSegment>()
        effectStateContainer!!.forEach {
            val (path, start, end) = it
            list.add(EffectSegment().apply {
                this.resPath = path
                this.start = start
                this.end = end
            })
        }
        return list
    }

    /**
     * Removes only the first segment covering targetFrame.
     */
    fun deleteEffect(targetFrame: Int): Boolean {
        val iterator = effectStateContainer!!.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isBelong(targetFrame)) {
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Locates the segment by seek mode, then applies EffectState.adjust only if no other segment
     * accepts the new start..end in isHandle; otherwise returns false unchanged.
     */
    fun adjustEffect(targetFrame: Int, newFrame: Int, start: Int, end: Int): Boolean {
        val adjustFrame = getAdjustPositionMode(targetFrame, newFrame)
        if (adjustFrame == -1) return false
        var result = false
        if (checkCanAdjust(adjustFrame, start, end)) {
            result = effectStateContainer!![adjustFrame].adjust(start, end)
        }
        return result
    }

    private fun getAdjustPositionMode(targetFrame: Int, newFrame: Int): Int {
        return when (seekMode) {
            SeekMode.STRICT -> getAdjustPositionStrict(targetFrame, newFrame)
            SeekMode.LOOSE -> getAdjustPositionLoose(targetFrame, newFrame)
        }
    }

    /**
     * Returns the first segment whose isThisSpan accepts the span, or -1.
     */
    private fun getAdjustPositionStrict(
        targetFrame: Int,
        newFrame: Int
    ): Int {
        effectStateContainer!!.forEachIndexed { index, effectState ->
            if (effectState.isThisSpan(targetFrame, newFrame)) {
                return index
            }
        }
        return -1
    }

    /**
     * Scores every segment by containThisSpan and returns the first one with the highest score; a
     * top score of 0 means no match. Example: scores [0, 3, 3] give index 1.
     */
    private fun getAdjustPositionLoose(
        targetFrame: Int,
        newFrame: Int
    ): Int {
        val list = mutableListOf<Int>()
        effectStateContainer!!.forEach {
            val containThisSpan = it.containThisSpan(targetFrame, newFrame)
            list.add(containThisSpan)
        }
        return if (list.isEmpty()) {
            -1
        } else {
            val max = Collections.max(list)
            if (max == 0) -1 else list.indexOf(max)
        }
    }

    /**
     * Returns the first segment accepted by isHandle whose neighbours lie outside the span: the
     * previous one ends before targetFrame and the next one starts after newFrame; a missing
     * neighbour skips its test.
     */
    private fun getAdjustPosition(
        targetFrame: Int,
        newFrame: Int
    ): Int {
        effectStateContainer!!.forEachIndexed { index, effectState ->
            val nextEffect = if (index + 1 < effectStateContainer!!.size) {
                effectStateContainer!![index + 1]
            } else {
                null
            }
            val preEffect = if (index - 1 >= 0) {
                effectStateContainer!![index - 1]
            } else {
                null
            }
            if (preEffect != null && nextEffect != null) { // 说明中间部分
                if (effectState.isHandle(targetFrame, newFrame)
                    && preEffect.endFrame < targetFrame && nextEffect.startFrame > newFrame
                ) {
                    return index
                }
            }
            if (preEffect != null && nextEffect == null) { // 说明尾部分
                if (effectState.isHandle(targetFrame, newFrame)
                    && preEffect.endFrame < targetFrame
                ) {
                    return index
                }
            }
            if (preEffect == null && nextEffect != null) { // 说明头部分
                if (effectState.isHandle(targetFrame, newFrame)
                    && nextEffect.startFrame > newFrame
                ) {
                    return index
                }
            }
            if (nextEffect == null && preEffect == null) {
                if (effectState.isHandle(targetFrame, newFrame)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * False when any segment other than index accepts the new range in isHandle, which keeps the
     * adjusted range from overlapping another segment.
     */
    private fun checkCanAdjust(index: Int, newStart: Int, newEnd: Int): Boolean {
        effectStateContainer!!.forEachIndexed { i, effectState ->
            if (index == i) return@forEachIndexed
            if (effectState.isHandle(newStart, newEnd)) {
                return false
            }
        }
        return true
    }

    /**
     * A null resPath throws NullPointerException once a matching segment is found.
     */
    fun replaceEffect(targetFrame: Int, newFrame: Int, resPath: String?): Boolean {
        val adjustFrame = getAdjustPositionMode(targetFrame, newFrame)
        if (adjustFrame == -1) return false
        val state = effectStateContainer!![adjustFrame]
        state.replaceRes(resPath!!)
        return true
    }

    /**
     * 根据targetFrame和newFrame查找包含它的区间, 针对有重叠部分，找出包含程度最大的区间
     *
     * @return 区间的起止帧, 没有找到时为null
     */
    fun getEffectSegmentSpan(targetFrame: Int, newFrame: Int): IntArray? {
        // Always uses loose matching, whatever seekMode is.
        val adjustFrame = getAdjustPositionLoose(targetFrame, newFrame)
        if (adjustFrame == -1) return null
        return intArrayOf(effectStateContainer!![adjustFrame].startFrame, effectStateContainer!![adjustFrame].endFrame)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        effectStateContainer!!.forEach {
            sb.append(it.toString())
        }
        return "ResStateManager{$sb}"
    }

    /**
     * STRICT matches a segment by exact span through isThisSpan; LOOSE picks the segment with the
     * largest containThisSpan score.
     */
    enum class SeekMode {
        STRICT,
        LOOSE
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: a 0/1 presence flag, then the size and each segment, then stateResult serialized;
     * createFromParcel reads in this same order. Seek mode, snapshot and isNew are not written, so
     * a rebuilt manager starts with their defaults.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (effectStateContainer == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(effectStateContainer!!.size)
            for (i in effectStateContainer!!) {
                i.writeToParcel(out, flags)
            }

        }
        out.writeSerializable(stateResult)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectStateManager> = object : Parcelable.Creator<EffectStateManager> {
            override fun createFromParcel(parcel: Parcel): EffectStateManager {
                // A 0 flag restores a null container; otherwise the size is read and then that
                // many segments.
                val container = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<EffectState>(size)
                    for (i in 0 until size) {
                        list.add(EffectState.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val result = parcel.readSerializable() as StateResult
                return EffectStateManager(container, result)
            }

            override fun newArray(size: Int): Array<EffectStateManager?> {
                return arrayOfNulls(size)
            }
        }
    }
}
