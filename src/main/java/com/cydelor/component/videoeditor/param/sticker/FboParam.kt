/*
 * Parcels a full-screen boolean together with the shared nativeId and success fields as three
 * ints, which createFromParcel reads back in the same order.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

class FboParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var isFullScreen: Boolean = false
) : IStickerEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(nativeId)
            writeInt(if (success) 1 else 0)
            // Written as 1 or 0, and on reading any nonzero int becomes true.
            writeInt(if (isFullScreen) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FboParam> {
        override fun createFromParcel(parcel: Parcel): FboParam {
            return FboParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Only allocates an array of null slots of the requested size.
         */
        override fun newArray(size: Int): Array<FboParam?> {
            return arrayOfNulls(size)
        }
    }
}
