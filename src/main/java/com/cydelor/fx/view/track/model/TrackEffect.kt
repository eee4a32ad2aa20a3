/*
 * Holds one effect clip on a track, with its timing, color, name, layer and level, ordered by
 * sequence number.
 */
package com.cydelor.fx.view.track.model

class TrackEffect : TrackItemBase, Comparable<TrackEffect> {

    val sequence: Long
    var startTime: Long
    var endTime: Long
    var color: Int = -16711936
    var frameName: String = ""
    val layer: Int
    var level: Int

    var sourceStart: Long = 0
    var sourceEnd: Long = 0
    val playStart: Long
    var playEnd: Long = 0

    var inPoint: Long = 0
    var outPoint: Long = 0
    var zIndex: Int = 0
    var alpha: Int = 0
    var rotation: Int = 0
    var scale: Float = 0f
    var blendMode: Int = 0

    /**
     * Short form: layer, level and playStart become 0, and the source and play ranges keep their
     * zero defaults.
     */
    constructor(
        sequence: Long,
        startTime: Long,
        endTime: Long
    ) : super(ByteParcel.create(ByteArray(0))) {
        this.sequence = sequence
        this.startTime = startTime
        this.endTime = endTime
        layer = 0
        level = 0
        playStart = 0
    }

    /**
     * Full form: startTime and endTime are copied into both the source range and the play range,
     * so a new clip starts with all three spans equal, e.g. 1000..4000 gives sourceStart 1000,
     * sourceEnd 4000, playStart 1000 and playEnd 4000.
     */
    constructor(
        sequence: Long,
        reserved: Int,
        startTime: Long,
        endTime: Long,
        color: Int,
        frameName: String,
        layer: Int,
        level: Int
    ) : super(ByteParcel.create(ByteArray(0))) {
        this.sequence = sequence
        this.startTime = startTime
        this.endTime = endTime
        sourceStart = startTime
        sourceEnd = endTime
        playStart = startTime
        playEnd = endTime
        this.color = color
        this.frameName = frameName
        this.layer = layer
        this.level = level
    }

    /**
     * The track geometry written back by the layout is not kept by the clip.
     */
    fun setTrackHeight(slot: Int) {}

    fun setTrackLeft(slot: Int) {}

    fun setTrackTop(slot: Int) {}

    /**
     * Orders clips by sequence alone, so two clips with equal sequence compare as 0 whatever their
     * times.
     */
    override fun compareTo(other: TrackEffect): Int {
        return sequence.compareTo(other.sequence)
    }
}
