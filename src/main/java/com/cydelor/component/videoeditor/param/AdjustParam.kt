/*
 * Holds one adjustment, a type and an integer strength plus a native id, and round-trips it
 * through a Parcel. Equality and hashing look only at type, so two params of the same type count
 * as one in sets or maps whatever their strength or id.
 */
package com.cydelor.component.videoeditor.param

import android.os.Parcel
import android.os.Parcelable

/**
 * @param type 参数类型
 * @param strength 参数强度
 *
 */
data class AdjustParam(
    var type: AdjustType = AdjustType.BRIGHTNESS,
    var strength: Int = 0,
    override var nativeId: Int = -1
) : IEditParam {

    override fun equals(other: Any?): Boolean {
        if (other !is AdjustParam) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    fun mapValue(): Int {
        // Integer division of 100 by the type's range runs first: with minValue 0 and maxValue 50
        // it gives 2, so strength 20 maps to 40.
        return (strength - type.minValue) * (100 / (type.maxValue - type.minValue))
    }

    override fun toString(): String {
        return "AdjustParam(type=$type, strength=$strength, nativeId=$nativeId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(strength)
        dest.writeInt(nativeId)
    }

    companion object CREATOR : Parcelable.Creator<AdjustParam> {

        override fun createFromParcel(source: Parcel): AdjustParam {
            return AdjustParam(
                AdjustType.valueOf(source.readString()!!), source.readInt(), source.readInt()
            )
        }

        override fun newArray(size: Int): Array<AdjustParam?> {
            return arrayOfNulls(size)
        }
    }
}
