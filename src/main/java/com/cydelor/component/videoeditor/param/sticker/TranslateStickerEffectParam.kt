/*
 * Parcelable param holding a native id, a success flag and an offX/offY float pair, each
 * defaulting to zero.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class it gets equals, hashCode and copy over all four constructor properties.
 */
data class TranslateStickerEffectParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var offX: Float = 0f,
    var offY: Float = 0f
) : IStickerEditParam {

    /**
     * Layout is int, int, float, float; createFromParcel must read the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeFloat(offX)
        parcel.writeFloat(offY)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TranslateStickerEffectParam> {
        override fun createFromParcel(parcel: Parcel): TranslateStickerEffectParam {
            return TranslateStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<TranslateStickerEffectParam?> {
            return arrayOfNulls(size)
        }
    }
}
