/*
 * Holds the result of adding a sticker effect: its native id, a success flag, the resource path
 * and the size. It sends these through a Parcel, and writeToParcel and CREATOR must use the same
 * field order.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class AddStickerEffectParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var resPath: String = "",
    var width: Int = 0,
    var height: Int = 0,
) : Parcelable, IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        // The Boolean is written as the int 1 or 0. CREATOR reads any nonzero value back as true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(resPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): AddStickerEffectParam {
                return AddStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<AddStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
