/*
 * Records the state of a crop view: rotation, flips, scale, view translation, a normalized
 * translation point, the crop aspect and the crop area, plus a native id. As an open class rather
 * than a data class it supplies its own copy and has no equals override, so two instances compare
 * by identity. normalizeRect turns a screen rectangle into fractions of the video rectangle, and
 * the Parcel methods write and read the fields in one fixed order.
 */
package com.cydelor.component.videoeditor.param

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * Crop View Parameter
 *
 */
open class CropParam(
    var rotate: Int = 0,
    var flipX: Boolean = false,
    var flipY: Boolean = false,
    var scale: Float = 1f,
    var viewTransX: Float = 0f,
    var viewTransY: Float = 0f,
    var normalizedTransition: PointF = PointF(0F, 0F),
    var cropAspect: Float = RatioType.RATIO_ORIGIN.value,
    var cropArea: RectF = RectF(0f, 0f, 1f, 1f),
    override var nativeId: Int = -1
) : IEditParam {

    /**
     * The new instance receives the same PointF and RectF objects unless others are passed, so
     * mutating normalizedTransition or cropArea on the copy also changes the original.
     */
    fun copy(
        rotate: Int = this.rotate,
        flipX: Boolean = this.flipX,
        flipY: Boolean = this.flipY,
        scale: Float = this.scale,
        viewTransX: Float = this.viewTransX,
        viewTransY: Float = this.viewTransY,
        normalizedTransition: PointF = this.normalizedTransition,
        cropAspect: Float = this.cropAspect,
        cropArea: RectF = this.cropArea,
        nativeId: Int = this.nativeId
    ): CropParam {
        return CropParam(
            rotate, flipX, flipY, scale, viewTransX, viewTransY,
            normalizedTransition, cropAspect, cropArea, nativeId
        )
    }

    /**
     * Uses no fields of this object: each edge is offset by the video's origin and divided by its
     * size, so videoRect (100,200,500,600) and gridRect (200,300,400,500) give
     * (0.25,0.25,0.75,0.75). A zero-width or zero-height videoRect yields infinite or NaN values.
     */
    fun normalizeRect(gridRect: RectF, videoRect: RectF): RectF {
        val normalizeRectF = RectF()
        normalizeRectF.left = (gridRect.left - videoRect.left) / videoRect.width()
        normalizeRectF.top = (gridRect.top - videoRect.top) / videoRect.height()
        normalizeRectF.right = (gridRect.right - videoRect.left) / videoRect.width()
        normalizeRectF.bottom = (gridRect.bottom - videoRect.top) / videoRect.height()
        return normalizeRectF
    }

    // region Parcelable 实现
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(rotate)
        dest.writeInt(if (flipX) 1 else 0)
        dest.writeInt(if (flipY) 1 else 0)
        dest.writeFloat(scale)
        dest.writeFloat(viewTransX)
        dest.writeFloat(viewTransY)
        dest.writeParcelable(normalizedTransition, flags)
        dest.writeFloat(cropAspect)
        dest.writeParcelable(cropArea, flags)
        dest.writeInt(nativeId)
    }

    companion object CREATOR : Parcelable.Creator<CropParam> {
        override fun createFromParcel(parcel: Parcel): CropParam {
            return CropParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readParcelable(CropParam::class.java.classLoader)!!,
                parcel.readFloat(),
                parcel.readParcelable(CropParam::class.java.classLoader)!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<CropParam?> {
            return arrayOfNulls(size)
        }
    }
    // endregion
}
