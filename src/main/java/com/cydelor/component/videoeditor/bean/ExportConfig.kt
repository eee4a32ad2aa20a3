/*
 * Parcelable bundle of an export's output path, frame size, frame rate and edit parameters, passed
 * around as an IEditorConfig. writeToParcel and createFromParcel must keep the same order: the
 * string, three ints, then the VideoEditParam fields.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.component.videoeditor.param.VideoEditParam

data class ExportConfig(
    var outputPath: String,
    var width: Int = 0,
    var height: Int = 0,
    var fps: Int = 0,
    var editParam: VideoEditParam
) :
    IEditorConfig {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(outputPath)
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(fps)
        // The edit parameters are written flat into this parcel with no type header, so the reader
        // has to call VideoEditParam.CREATOR directly at this same position.
        editParam.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<ExportConfig> {
        override fun createFromParcel(parcel: Parcel): ExportConfig {
            return ExportConfig(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                VideoEditParam.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ExportConfig?> {
            return arrayOfNulls(size)
        }
    }
}
