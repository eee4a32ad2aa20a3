/*
 * Describes a video by path, size in pixels, duration, bitrate, frame rate, rotation and size. It
 * can be built from a codec VideoInfo and passed across an Android Parcel, with the two parcel
 * methods sharing one field order.
 */
package com.cydelor.component.videoeditor.bean

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.codecsdk.base.bean.VideoInfo

data class VideoBean(
    var path: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0,
    var bitrate: Int = 0,
    var frameRate: Float = 0f,
    var rotation: Int = 0, //角度
    var size: Float = 0f
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoBean> = object : Parcelable.Creator<VideoBean> {
            override fun createFromParcel(parcel: Parcel): VideoBean {
                // Fields come back in exactly the order writeToParcel writes them. The !! on path
                // holds because path is non-null and is always written as a string.
                return VideoBean(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<VideoBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies VideoInfo field by field and maps a null path to an empty string, so path is
         * never null here.
         */
        fun from(videoInfo: VideoInfo): VideoBean {
            return VideoBean(
                videoInfo.path ?: "",
                videoInfo.width,
                videoInfo.height,
                videoInfo.duration,
                videoInfo.bitrate,
                videoInfo.frameRate,
                videoInfo.rotation,
                videoInfo.size
            )
        }
    }

    /**
     * This order is the read order in createFromParcel, so adding, removing or reordering a field
     * means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(duration)
        parcel.writeInt(bitrate)
        parcel.writeFloat(frameRate)
        parcel.writeInt(rotation)
        parcel.writeFloat(size)
    }

    override fun describeContents(): Int {
        return 0
    }
}
