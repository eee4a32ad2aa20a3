/*
 * Parcelable param with just a native id and success flag, serialized as two consecutive ints in
 * that order.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

class StopRecordParam(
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

    companion object CREATOR : Parcelable.Creator<StopRecordParam> {
        /**
         * Reads in write order; for example, ints 5 then 2 give nativeId 5 and success true, since
         * only 0 maps to false.
         */
        override fun createFromParcel(parcel: Parcel): StopRecordParam {
            return StopRecordParam(
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StopRecordParam?> {
            return arrayOfNulls(size)
        }
    }
}
