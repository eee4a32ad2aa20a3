/*
 * Describes a clip as a start and end time, a native id and a flag for syncing the clip's suit
 * effect, and round-trips all four through a Parcel. Equality, hashing and toString cover every
 * field, and the Parcel order is start, end, id, flag.
 */
package com.cydelor.component.videoeditor.param

import android.os.Parcel
import android.os.Parcelable

/**
 * Clip Parameter
 *
 */
data class ClipParam(
    var startTime: Long = 0,
    var endTime: Long = 0,
    override var nativeId: Int = -1,
    var syncClipSuitEffect: Boolean = false
) : IEditParam {

    fun getDuration(): Long {
        // Nothing checks the order of the two times, so an endTime before startTime gives a
        // negative duration; start 1000 and end 4000 give 3000.
        return endTime - startTime
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipParam) return false

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (nativeId != other.nativeId) return false
        if (syncClipSuitEffect != other.syncClipSuitEffect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + nativeId
        result = 31 * result + (if (syncClipSuitEffect) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ClipParam(startTime=$startTime, endTime=$endTime, nativeId=$nativeId, syncClipSuitEffect=$syncClipSuitEffect)"

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(nativeId)
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (syncClipSuitEffect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClipParam> {
        override fun createFromParcel(parcel: Parcel): ClipParam {
            return ClipParam(
                parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ClipParam?> {
            return arrayOfNulls(size)
        }
    }

}
