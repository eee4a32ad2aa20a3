/*
 * Holds the result of changing a sticker effect's time interval and sends it through a Parcel. It
 * keeps the interval before and after the change, plus the adjustment mode. All seven fields
 * travel as ints in constructor order, so any change to writeToParcel must be copied into CREATOR.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

// 编辑贴纸区间属性
data class AdjustBorderStickerEffectParam(
    override var nativeId: Int = -1,             // 贴纸效果 id
    override var success: Boolean = false,       // 操作是否成功
    var preStartMs: Int = 0,                     // 调整前贴纸区间信息
    var preEndMs: Int = 0,                       // 调整前贴纸区间信息
    var startMs: Int = 0,                        // 调整后贴纸区间信息
    var endMs: Int = 0,                          // 调整后贴纸区间信息
    var mode: Int = 0,                           // 调整模式
) : Parcelable, IStickerEditParam {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nativeId)
        // success is written as 1 or 0, and createFromParcel reads any nonzero int as true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeInt(preStartMs)
        parcel.writeInt(preEndMs)
        parcel.writeInt(startMs)
        parcel.writeInt(endMs)
        parcel.writeInt(mode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdjustBorderStickerEffectParam> {
            override fun createFromParcel(parcel: Parcel): AdjustBorderStickerEffectParam {
                return AdjustBorderStickerEffectParam(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<AdjustBorderStickerEffectParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
