/*
 * Carries a sticker replacement's native id, success flag, start and end positions and path
 * through a Parcel. writeToParcel and createFromParcel must keep one field order, since the parcel
 * stores bare values without names.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class ReplaceStickerEffectParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var startPosition: Int = 0,
    var endPosition: Int = 0,
    var path: String = ""
) : IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        // Written as 1 or 0; reading maps any nonzero value back to true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeInt(startPosition)
        parcel.writeInt(endPosition)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplaceStickerEffectParam> {
        override fun createFromParcel(parcel: Parcel): ReplaceStickerEffectParam {
            // The !! makes a null string in the parcel throw rather than build a param.
            return ReplaceStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ReplaceStickerEffectParam?> {
            return arrayOfNulls(size)
        }
    }
}
