/*
 * Carries an effect state, a map of string lists and a set of resolution, ratio and view sizes
 * across a Parcel, alongside the nativeId and success fields required by IStickerEditParam.
 * writeToParcel writes the fields in a fixed order, and createFromParcel reads them back in that
 * same order, so the two methods must always change together. Each nullable member is preceded by
 * an int presence flag: 1 for present and 0 for null.
 */
package com.cydelor.component.videoeditor.param.sticker

import android.os.Parcel
import android.os.Parcelable

import com.cydelor.component.videoeditor.param.sticker.effect.EffectStateManager

data class EffectStateParam(
    override var nativeId: Int = -1,
    override var success: Boolean = false,
    var effectState: EffectStateManager? = null,
    var frameMap: Map<String, List<String>>? = null,
    var resWidth: Int = 0,
    var resHeight: Int = 0,
    var defaultResWidth: Int = 0,
    var defaultResHeight: Int = 0,
    var fboWidthRatio: Float = 0.0f,
    var fboHeightRatio: Float = 0.0f,
    var viewWidth: Int = 0,
    var viewHeight: Int = 0
) : IStickerEditParam {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(nativeId)
            // Booleans travel as ints, and the reader treats any nonzero value as true.
            writeInt(if (success) 1 else 0)
            val state = effectState
            if (state == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The nested state writes itself into the same parcel between its flag and the
                // frame map, so EffectStateManager.CREATOR must consume exactly what this call
                // writes.
                state.writeToParcel(out, flags)
            }

            val map = frameMap
            if (map == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The entry count comes before the entries so the reader knows how many key and
                // list pairs to read. An empty map writes flag 1 and then count 0, and it reads
                // back as an empty map rather than null.
                writeInt(map.size)
                for (entry in map) {
                    writeString(entry.key)
                    writeStringList(entry.value)
                }
            }
            writeInt(resWidth)
            writeInt(resHeight)
            writeInt(defaultResWidth)
            writeInt(defaultResHeight)
            writeFloat(fboWidthRatio)
            writeFloat(fboHeightRatio)
            writeInt(viewWidth)
            writeInt(viewHeight)
        }
    }

    companion object CREATOR : Parcelable.Creator<EffectStateParam> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): EffectStateParam {
            return EffectStateParam(
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) EffectStateManager.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // Keys and values are stored as read, without null checks
                    LinkedHashMap<String?, List<String>?>(size).apply {
                        repeat(size) { put(parcel.readString(), parcel.createStringArrayList()) }
                    } as Map<String, List<String>>
                } else {
                    null
                },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EffectStateParam?> {
            return arrayOfNulls(size)
        }
    }
}
