/*
 * Parcels a nullable path string and a boolean flag together with the shared nativeId and success
 * fields, and createFromParcel mirrors the write order field for field.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class InitStickerEffectParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var defaultPath: String? = "",
    var isEncrypt: Boolean = false
) : IStickerEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(nativeId)
            writeInt(if (success) 1 else 0)
            // writeString accepts null and readString returns it, so a null path survives the
            // round trip even though the constructor default is an empty string.
            writeString(defaultPath)
            writeInt(if (isEncrypt) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<InitStickerEffectParam> {
        override fun createFromParcel(parcel: Parcel): InitStickerEffectParam {
            return InitStickerEffectParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<InitStickerEffectParam?> {
            return arrayOfNulls(size)
        }
    }
}
