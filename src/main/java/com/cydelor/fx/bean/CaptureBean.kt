/*
 * Models one captured video item and the optional trimmed clip cut from it, and lets both travel
 * between Android components as a Parcelable. CaptureBean holds the source video, thumbnail,
 * width, duration and an audio override, and nests a ClipBean with the clip's path, cover and
 * start and end times. The playbackPath and clipDuration getters prefer the clip's values and fall
 * back to the source when no clip is set. Each writeToParcel must write fields in exactly the
 * order its Parcel constructor reads them, with the nested ClipBean written and read last.
 */
package com.cydelor.fx.bean

import android.os.Parcel
import android.os.Parcelable

data class CaptureBean(
    private val captureId: Int = 0,
    val duration: Int = 0,
    var videoPath: String = "",
    var width: Int = 0,
    var imgPath: String = "",
    var overrideAudio: String = "",
    var clipBean: ClipBean = ClipBean()
) : Parcelable {

    /**
     * Falls back to the source: with clipVideoPath empty, for instance after ClipBean.reset(),
     * this returns videoPath.
     */
    val playbackPath: String
        get() {
            return if (clipBean.clipVideoPath.isNotEmpty()) {
                clipBean.clipVideoPath
            } else {
                videoPath
            }
        }

    /**
     * A zero clip span means no trim, so for startTime 1000 and endTime 3500 this gives 2500,
     * while equal times give duration as a Float; a reversed span gives a negative value, which is
     * returned as is.
     */
    val clipDuration: Float
        get() {
            return if (clipBean.getDuration() != 0f) {
                clipBean.getDuration()
            } else {
                duration.toFloat()
            }
        }

    override fun toString(): String {
        return """
            |id: $captureId
            |duration: ${duration}s
            |origin video path: $videoPath
            |origin imgPath: $imgPath
            |item width: ${width}px
            |$clipBean
            |
            """.trimMargin()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeInt(captureId)
        parcel?.writeInt(duration)
        parcel?.writeString(videoPath)
        parcel?.writeInt(width)
        parcel?.writeString(imgPath)
        parcel?.writeString(overrideAudio)
        parcel?.writeParcelable(clipBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class ClipBean(
        var clipVideoPath: String = "",
        var startTime: Float = 0f,
        var endTime: Float = 0f,
        var clipImg: String = "",
    ) : Parcelable {
        /**
         * Plain difference with no clamping, in the same units as startTime and endTime.
         */
        fun getDuration(): Float {
            return endTime - startTime
        }

        fun reset() {
            clipVideoPath = ""
            startTime = 0f
            endTime = 0f
            clipImg = ""
        }

        override fun toString(): String {
            return """
                |clipVideoPath: $clipVideoPath
                |clipImg: $clipImg
                |start time: ${startTime}ms
                |end time: ${endTime}ms
                """.trimMargin()
        }

        constructor(
            clipVideoPath: String = "",
            startTime: Float = 0f,
            endTime: Float = 0f
        ) : this(clipVideoPath, startTime, endTime, "")

        // A missing string is read as "null", not rejected
        constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readString().toString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(clipVideoPath)
            parcel.writeFloat(startTime)
            parcel.writeFloat(endTime)
            parcel.writeString(clipImg)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ClipBean> {
            override fun createFromParcel(parcel: Parcel): ClipBean {
                return ClipBean(parcel)
            }

            override fun newArray(size: Int): Array<ClipBean?> {
                return arrayOfNulls(size)
            }
        }
    }



    /**
     * Sets only the id; every other field gets the same empty value as the primary constructor's
     * defaults.
     */
    constructor(captureId: Int) : this(
        captureId = captureId,
        duration = 0,
        videoPath = "",
        width = 0,
        imgPath = "",
        overrideAudio = "",
        clipBean = ClipBean()
    )

    constructor(captureId: Int, duration: Int) : this(captureId, duration, "", 0, "", "")

    /**
     * Reads int, int, string, int, string, string, then the ClipBean, mirroring writeToParcel; a
     * null ClipBean makes the !! throw NullPointerException, and null strings become the text
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readParcelable<ClipBean>(ClipBean.CREATOR.javaClass.classLoader)!!
    ) {}

    companion object CREATOR : Parcelable.Creator<CaptureBean> {
        override fun createFromParcel(parcel: Parcel): CaptureBean {
            return CaptureBean(parcel)
        }

        override fun newArray(size: Int): Array<CaptureBean?> {
            return arrayOfNulls(size)
        }
    }
}
