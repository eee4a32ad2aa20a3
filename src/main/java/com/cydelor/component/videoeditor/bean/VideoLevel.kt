/*
 * Names three x-by-y video sizes, and each one can step down to a smaller size.
 */
package com.cydelor.component.videoeditor.bean

enum class VideoLevel(val x: Int, val y: Int) {
    LOW(540, 960),
    MIDDLE(720, 1280),
    HEIGHT(1080, 1920);

    /**
     * HEIGHT gives MIDDLE, while MIDDLE and LOW both give LOW.
     */
    fun degrade(): VideoLevel {
        return when (this) {
            HEIGHT -> MIDDLE
            else -> LOW
        }
    }
}
