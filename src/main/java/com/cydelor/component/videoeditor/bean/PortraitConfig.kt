/*
 * Parcelable options for processing one video: skip-frame and disk-cache switches, both on by
 * default, and a thread count of 3. The booleans are stored as the ints 1 and 0 and read back with
 * any non-zero value counting as true.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable

data class PortraitConfig(
    val videoPath: String, var useSkipFrame: Boolean = true, var useDiskCache: Boolean = true, var threadCount: Int = 3
) : IEditorConfig {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(videoPath)
        out.writeInt(if (useSkipFrame) 1 else 0)
        out.writeInt(if (useDiskCache) 1 else 0)
        out.writeInt(threadCount)
    }

    companion object CREATOR : Parcelable.Creator<PortraitConfig> {
        override fun createFromParcel(parcel: Parcel): PortraitConfig = PortraitConfig(
            parcel.readString()!!, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt()
        )

        override fun newArray(size: Int): Array<PortraitConfig?> = arrayOfNulls(size)
    }
}
