/*
 * Holds a position as x, y, scale and degree and carries it through Android Parcels; writeToParcel
 * writes the four floats in field order and CREATOR reads them back in that same order.
 */
package com.cydelor.component.videoeditor.param.sticker.effect

import android.os.Parcel
import android.os.Parcelable

data class PositionState(
    var x: Float = 0f, var y: Float = 0f, var scale: Float = 0f, var degree: Float = 0f
) : Parcelable {

    /**
     * True when any of the four values differs by exact float comparison, with no tolerance, so a
     * stored NaN always counts as moved.
     */
    fun isMove(x: Float, y: Float, scale: Float, degree: Float): Boolean =
        this.x != x || this.y != y || this.scale != scale || this.degree != degree

    override fun toString(): String {
        return "PositionSate{x=$x, y=$y, scale=$scale, degree=$degree}"
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        with(dest) {
            writeFloat(x)
            writeFloat(y)
            writeFloat(scale)
            writeFloat(degree)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PositionState> {

        override fun createFromParcel(parcel: Parcel): PositionState {
            return PositionState(
                parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PositionState?> {
            return arrayOfNulls(size)
        }
    }
}
