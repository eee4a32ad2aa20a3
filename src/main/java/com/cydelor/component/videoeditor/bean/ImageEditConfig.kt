/*
 * Parcelable settings for making video from a still image: a duration defaulting to 10000 and a
 * frame rate of 30, plus an optional target size. Its default instance is the shared
 * VideoEditorSDK.imageConfig.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageEditConfig(
    var duration: Long = 10000,
    var frameRate: Int = 30,
    var width: Int = 0,
    var height: Int = 0
) :
    IEditorConfig {

    /**
     * For 1080 x 1920 the product is 2073600, so this returns true; with height left at 0 the
     * product is 0, so it returns false.
     */
    fun shouldCompress(): Boolean {
        return width * height > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order long, int, int, int must match the constructor arguments in createFromParcel.
        out.writeLong(duration)
        out.writeInt(frameRate)
        out.writeInt(width)
        out.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<ImageEditConfig> {
        override fun createFromParcel(parcel: Parcel): ImageEditConfig {
            return ImageEditConfig(
                parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ImageEditConfig?> {
            return arrayOfNulls(size)
        }
    }
}
