/*
 * Parcels a single int length limit with the shared nativeId and success fields. writeToParcel
 * emits three ints, and createFromParcel consumes them in the same order.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class RecordLimitLengthParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var recordLimitLength: Int = 0
) : IStickerEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(nativeId)
            writeInt(if (success) 1 else 0)
            // Written as a raw int with no range check, so zero and negative values round-trip
            // unchanged.
            writeInt(recordLimitLength)
        }
    }

    companion object CREATOR : Parcelable.Creator<RecordLimitLengthParam> {
        override fun createFromParcel(parcel: Parcel): RecordLimitLengthParam {
            return RecordLimitLengthParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RecordLimitLengthParam?> {
            return arrayOfNulls(size)
        }
    }
}
