/*
 * Holds the result of deleting a sticker effect: its native id, a success flag and the position of
 * the selected sticker. It sends these through a Parcel.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

data class DeleteStickerEffectParam(
    override var nativeId: Int = -1,             // 贴纸效果 id
    override var success: Boolean = false,       // 操作是否成功
    var position: Long = 0,                      // 选中贴纸的位置
) : Parcelable, IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        parcel.writeInt(if (success) 1 else 0)
        // position is a Long, so it must stay paired with readLong in CREATOR. Reading it as an
        // int would misalign the fields that follow.
        parcel.writeLong(position)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeleteStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): DeleteStickerEffectParam {
                return DeleteStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<DeleteStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
