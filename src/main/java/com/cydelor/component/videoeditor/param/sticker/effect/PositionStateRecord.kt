/*
 * Pairs a PositionState with a two-int range and carries both through a Parcel, the state's four
 * floats first and then the int array, which CREATOR reads back in that order. equals and hashCode
 * use the array's content, so records with equal states and equal range values match even when
 * they hold different arrays.
 */
package com.cydelor.component.videoeditor.param.sticker.effect

import android.os.Parcel
import android.os.Parcelable

data class PositionStateRecord(
    var positionSate: PositionState = PositionState(),
    var range: IntArray = IntArray(2),
) : Parcelable {

    // Compares the range by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PositionStateRecord

        if (positionSate != other.positionSate) return false
        if (!range.contentEquals(other.range)) return false

        return true
    }

    override fun hashCode(): Int {
        return positionSate.hashCode() * 31 + range.contentHashCode()
    }

    override fun toString(): String {
        return "PositionStateRange{positionSate=$positionSate, range=${range.contentToString()}}"
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        positionSate.writeToParcel(dest, flag)
        dest.writeIntArray(range)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * START and END hold 0 and 1, the two slots of the default two-element range.
         */
        var START = 0
        var END = 1

        @JvmField
        val CREATOR: Parcelable.Creator<PositionStateRecord> = object : Parcelable.Creator<PositionStateRecord> {

            override fun createFromParcel(parcel: Parcel): PositionStateRecord {
                return PositionStateRecord(
                    positionSate = PositionState.createFromParcel(parcel),
                    range = parcel.createIntArray()!!
                )
            }

            override fun newArray(size: Int): Array<PositionStateRecord?> {
                return arrayOfNulls(size)
            }
        }
    }
}
