/*
 * Parcelable result holding a native id, success flag, width and height, written and read back in
 * that fixed order.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class ResultSizeParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var resultWidth: Int = 0,
    var resultHeight: Int = 0
) : IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        // Stored as 1 or 0; createFromParcel maps any nonzero value back to true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeInt(resultWidth)
        parcel.writeInt(resultHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR yields the static CREATOR field that Android's Parcelable
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<ResultSizeParam> {

        override fun createFromParcel(parcel: Parcel): ResultSizeParam {
            return ResultSizeParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )
        }


        override fun newArray(size: Int): Array<ResultSizeParam?> {
            return arrayOfNulls(size);
        }
    }
}
