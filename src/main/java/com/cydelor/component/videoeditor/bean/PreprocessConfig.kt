/*
 * Holds an input path, an optional output path and a target width and height, and writes them to
 * and reads them from an Android Parcel. The read order in createFromParcel must match the write
 * order in writeToParcel.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable

data class PreprocessConfig(
    var inputPath: String,
    var outputPath: String? = null,
    var width: Int = 0,
    var height: Int = 0
) : IEditorConfig {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreprocessConfig> =
            object : Parcelable.Creator<PreprocessConfig> {
                override fun createFromParcel(parcel: Parcel): PreprocessConfig {
                    // Reads the fields back in the order writeToParcel wrote them. The !! throws
                    // if the first string comes back null.
                    return PreprocessConfig(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PreprocessConfig?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Width and height default to 0 when not set, and are written as plain ints after the two
     * strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(inputPath)
        dest.writeString(outputPath)
        dest.writeInt(width)
        dest.writeInt(height)
    }
}
