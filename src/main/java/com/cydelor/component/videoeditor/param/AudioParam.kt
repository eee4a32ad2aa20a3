/*
 * Carries an audio source path and a native id, with value equality over both fields and Parcel
 * support that writes and reads them in the same order.
 */
package com.cydelor.component.videoeditor.param

import android.os.Parcel
import android.os.Parcelable

/**
 * @param path 原始路径
 *
 */
data class AudioParam(var path: String? = null, override var nativeId: Int = -1) : IEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioParam) return false

        if (path != other.path) return false
        if (nativeId != other.nativeId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null path hashes to 0, then nativeId is folded in with the usual 31 multiplier,
        // matching the two fields that equals compares.
        var result = path?.hashCode() ?: 0
        result = 31 * result + nativeId
        return result
    }

    override fun toString(): String {
        return "AudioParam(path=$path, nativeId=$nativeId)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Path may be null; readString in createFromParcel hands the null back.
        parcel.writeString(path)
        parcel.writeInt(nativeId)
    }

    companion object CREATOR : Parcelable.Creator<AudioParam> {

        override fun createFromParcel(parcel: Parcel): AudioParam {
            return AudioParam(
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AudioParam?> {
            return arrayOfNulls(size)
        }
    }
}
