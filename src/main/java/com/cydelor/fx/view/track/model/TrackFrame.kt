/*
 * Holds one frame item on a track, ordered by its path string.
 */
package com.cydelor.fx.view.track.model

class TrackFrame(
    val index: Int,
    val path: String,
    var frameName: String,
    val color: Int,
    val level: Int
) : TrackItemBase(
    ByteParcel.create(ByteArray(0))
), Comparable<TrackFrame> {
    var startTime: Long = 0

    /**
     * Lexicographic String order, so "f10" sorts before "f2".
     */
    override fun compareTo(other: TrackFrame): Int = path.compareTo(other.path)
}
