/*
 * Carries raw image bytes with their width, height and a format code, and can be stored through
 * Java serialization.
 */
package com.cydelor.component.videoeditor.bean

import java.io.Serializable

class SegmentImage(
    val data: ByteArray = ByteArray(0),
    val width: Int = 0,
    val height: Int = 0,
    val format: Int = 2050
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -1
    }

    /**
     * Multiplies the pixel count by multiple and truncates, e.g. width 4, height 2 and multiple
     * 1.5 give 12.
     */
    fun srcLength(multiple: Float = 1f): Int {
        return (width * height * multiple).toInt()
    }

    override fun toString(): String {
        return "SegmentImage(data=${data.size}, width=$width, height=$height)"
    }

}
