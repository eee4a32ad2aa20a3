/*
 * Parcelable param with a native id, a success flag and two floats, degree and scale, both
 * defaulting to 0f. The two float reads in createFromParcel must stay in the same order as the
 * writes, or degree and scale swap without any error.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class RotateAndScaleStickerEffectParam(
    override var nativeId: Int = -1, override var success: Boolean = false,
    var degree: Float = 0f, var scale: Float = 0f
) : IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeFloat(degree)
        parcel.writeFloat(scale)
    }

    /**
     * Zero because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0;
    }

    companion object CREATOR : Parcelable.Creator<RotateAndScaleStickerEffectParam> {
        override fun createFromParcel(parcel: Parcel): RotateAndScaleStickerEffectParam {
            return RotateAndScaleStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        /**
         * Every slot starts as null until the caller fills it.
         */
        override fun newArray(size: Int): Array<RotateAndScaleStickerEffectParam?> {
            return arrayOfNulls(size)
        }
    }
}
