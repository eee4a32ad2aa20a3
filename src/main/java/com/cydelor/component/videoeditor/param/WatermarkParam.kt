/*
 * Describes a watermark for the video editor, given as a drawable resource identifier or a file
 * path, plus a placement rectangle in the 0 to 1 range, and sends it through a Parcel.
 * normalizeRect builds that rectangle from pixel bounds. writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.cydelor.component.videoeditor.param

import android.content.Context
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class WatermarkParam(
    var identifier: String? = null,
    var filePath: String? = null,
    // 0 ~ 1，以画面 left top 点为坐标原点
    var area: RectF = RectF(),
    override var nativeId: Int = -1,
) : Parcelable, IEditParam {

    /**
     * A watermark is valid when at least one of identifier or filePath is non-empty. It is invalid
     * only when both are null or empty.
     */
    fun isValid() = !(identifier.isNullOrEmpty() && filePath.isNullOrEmpty())

    /**
     * Uses the identifier argument, not the property of the same name. Returns 0 when the argument
     * is null, and getIdentifier also returns 0 when no drawable with that name exists in the app
     * package.
     */
    fun findDrawableIdentifier(context: Context, identifier: String?) =
        identifier?.let {
            context.resources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0

    /**
     * 根据传入的坐标信息（像素坐标系），计算坐标系为 [0, 1] 的坐标信息
     */
    fun normalizeRect(
        viewLeft: Int,
        viewTop: Int,
        viewWidth: Int,
        viewHeight: Int,
        canvasWidth: Int,
        canvasHeight: Int
    ) = RectF().apply {
        left = viewLeft / canvasWidth.toFloat()
        top = viewTop / canvasHeight.toFloat()
        // Right and bottom add the normalized size to the normalized origin. For example, viewLeft
        // 100 and viewWidth 200 on a 1000-pixel-wide canvas give left 0.1 and right 0.3.
        right = left + viewWidth / canvasWidth.toFloat()
        bottom = top + viewHeight / canvasHeight.toFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(filePath)
        parcel.writeParcelable(area, flags)
        parcel.writeInt(nativeId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkParam> {
            override fun createFromParcel(parcel: Parcel): WatermarkParam {
                return WatermarkParam(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(WatermarkParam::class.java.classLoader)!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WatermarkParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
