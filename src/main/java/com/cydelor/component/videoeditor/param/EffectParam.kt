/*
 * Pairs a native id with a tool id and a priority, compares and hashes all three, and passes them
 * through a Parcel.
 */
package com.cydelor.component.videoeditor.param

import android.os.Parcel
import android.os.Parcelable

data class EffectParam(
    override var nativeId: Int = -1,
    var toolId: Int = 0,
    var priority: Int = 0
) : IEditParam {

    // region Parcelable 实现
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written in the same order as the constructor parameters, which lets
        // createFromParcel pass the three reads straight into the constructor; changing either
        // order swaps the values without any error.
        dest.writeInt(nativeId)
        dest.writeInt(toolId)
        dest.writeInt(priority)
    }

    companion object CREATOR : Parcelable.Creator<EffectParam> {
        override fun createFromParcel(parcel: Parcel): EffectParam {
            return EffectParam(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<EffectParam?> {
            return arrayOfNulls(size)
        }
    }
    // endregion

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EffectParam) return false

        if (nativeId != other.nativeId) return false
        if (toolId != other.toolId) return false
        if (priority != other.priority) return false

        return true
    }

    override fun hashCode(): Int {
        // The standard 31-based combination of the same three fields that equals compares, so
        // equal params share a hash.
        var result = nativeId
        result = 31 * result + toolId
        result = 31 * result + priority
        return result
    }

    override fun toString(): String {
        return "EffectParam(nativeId=$nativeId, toolId=$toolId, priority=$priority)"
    }
}
