/*
 * Parcelable description of a frame sampling request: a source path, a sample count and start and
 * end positions held as longs, all defaulting to empty or zero. Writing and reading both follow
 * the order string, int, long, long, and changing one side without the other misreads every later
 * field.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable

data class FrameReaderConfig(
    var path: String = "",
    var sampleNumber: Int = 0,
    var sampleStart: Long = 0,
    var sampleEnd: Long = 0
) :
    IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        out.writeInt(sampleNumber)
        out.writeLong(sampleStart)
        out.writeLong(sampleEnd)
    }

    companion object CREATOR : Parcelable.Creator<FrameReaderConfig> {
        override fun createFromParcel(parcel: Parcel): FrameReaderConfig {
            return FrameReaderConfig(
                parcel.readString()!!, parcel.readInt(), parcel.readLong(), parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<FrameReaderConfig?> {
            return arrayOfNulls(size)
        }
    }
}
