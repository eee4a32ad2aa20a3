/*
 * Holds a 2D transform made of translate, scale, flip and rotation, plus a normalized crop
 * rectangle, and builds a Matrix from them. getMatrix resets and returns the one Matrix field m,
 * so that returned object changes on every later call. The setters write into the existing arrays,
 * and reset swaps in identity arrays of length 2, or 4 for crop.
 */
package com.cydelor.component.videoeditor.param

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class TransformParamWrapper(
        var translate: FloatArray = FloatArray(9),
        var scale: FloatArray = FloatArray(9),
        var flip: FloatArray = FloatArray(9),
        var rotate: Float = 0.0f,
        var crop: FloatArray = FloatArray(9)
) : Parcelable {

    val m = Matrix()

    /**
     * Arrays are compared by content and m is left out. In-place setter writes change hashCode,
     * which matters for instances already held in hash sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TransformParamWrapper

        if (!translate.contentEquals(other.translate)) return false
        if (!scale.contentEquals(other.scale)) return false
        if (!flip.contentEquals(other.flip)) return false
        if (rotate != other.rotate) return false
        if (!crop.contentEquals(other.crop)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = translate.contentHashCode()
        result = 31 * result + scale.contentHashCode()
        result = 31 * result + flip.contentHashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + crop.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "TransformWrapper(translate=${translate.contentToString()}, " +
                "scale=${scale.contentToString()}, " +
                "flip=${flip.contentToString()}, " +
                "rotate=$rotate, " +
                "crop=${crop.contentToString()}) "
    }

    /**
     * 应用变换得到裁剪尺寸
     */
    fun getCropSize(src: PointF): PointF {
        // mapRect gives the bounding box of the transformed source size, and crop[2] and crop[3]
        // scale it: 100x50 rotated 90 degrees becomes 50x100, and crop 0.5 by 1 then gives 25x100.
        val tMatrix = getMatrix()
        val tGlobalRect = RectF(0f, 0f, src.x, src.y)
        tMatrix.mapRect(tGlobalRect)
        return PointF(
            tGlobalRect.width() * crop[2],
            tGlobalRect.height() * crop[3])
    }

    fun getMatrix(): Matrix {
        // Centre on the unit square, rotate in degrees, mirror, scale, translate, then shift back,
        // so the point 0.5,0.5 ends at 0.5+tx, 0.5+ty whatever the rotation or scale.
        m.reset()
        m.postTranslate(-0.5f, -0.5f)
        m.postRotate(rotate)
        m.postScale(flip[0], flip[1])
        m.postScale(scale[0], scale[1])
        m.postTranslate(translate[0], translate[1])
        m.postTranslate(0.5f, 0.5f)
        return m
    }

    /**
     * 重置为默认参数
     */
    fun reset() {
        translate = floatArrayOf(0f, 0f)
        scale = floatArrayOf(1f, 1f)
        flip = floatArrayOf(1f, 1f)
        rotate = 0f
        crop = floatArrayOf(0f, 0f, 1f, 1f)
    }

    fun setCrop(start: Float, top: Float, width: Float, height: Float) {
        crop[0] = start
        crop[1] = top
        crop[2] = width
        crop[3] = height
    }

    fun setFlip(flipH: Boolean, flipV: Boolean) {
        flip[0] = if (flipH) -1f else 1f
        flip[1] = if (flipV) -1f else 1f
    }

    fun setScale(sx: Float, sy: Float) {
        // A zero factor is stored as 1, so the matrix never collapses on that axis.
        scale[0] = if (sx == 0f) 1f else sx
        scale[1] = if (sy == 0f) 1f else sy
    }

    fun setTranslate(tx: Float, ty: Float) {
        translate[0] = tx
        translate[1] = ty
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must stay in step with createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloatArray(translate)
        out.writeFloatArray(scale);
        out.writeFloatArray(flip)
        out.writeFloat(rotate)
        out.writeFloatArray(crop)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TransformParamWrapper> = object : Parcelable.Creator<TransformParamWrapper> {
            override fun createFromParcel(input: Parcel): TransformParamWrapper {
                return TransformParamWrapper(
                        input.createFloatArray()!!,
                        input.createFloatArray()!!,
                        input.createFloatArray()!!,
                        input.readFloat(),
                        input.createFloatArray()!!)
            }

            override fun newArray(size: Int): Array<TransformParamWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
