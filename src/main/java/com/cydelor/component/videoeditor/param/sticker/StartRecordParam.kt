/*
 * Minimal Parcelable param carrying only a native id, defaulting to -1, and a success flag,
 * written as two ints.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

/**
 * A plain class rather than a data class, so instances compare by identity and have no copy or
 * componentN functions.
 */
class StartRecordParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false
) : IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if (success) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartRecordParam> {
        override fun createFromParcel(parcel: Parcel): StartRecordParam {
            return StartRecordParam(
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StartRecordParam?> {
            return arrayOfNulls(size)
        }
    }
}
