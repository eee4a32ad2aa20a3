/*
 * Holds every setting of one video edit as a value that Gson can serialize under fixed JSON keys
 * and that Android can pass in a Parcel. These settings are the source video and audio paths,
 * crop, clip, adjustments, filters, stickers, effects, watermark, transform, sticker effects and
 * output size. writeToParcel and CREATOR.createFromParcel walk the fields in the same order. So
 * any field added, removed or reordered must change both together, or later fields are read from
 * the wrong bytes.
 */
package com.cydelor.component.videoeditor.param

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.cydelor.component.videoeditor.param.sticker.EffectStateParam
import com.cydelor.component.videoeditor.param.sticker.ResultSizeParam

/**
 * Every constructor parameter has a default, so Gson and callers can build a partly filled
 * instance; the transform is never null.
 */
data class VideoEditParam(
    @SerializedName("origin_video_path")
    var originVideoPath: String = "",
    @SerializedName("origin_audio_path")
    var originAudioPath: String? = null,
    @SerializedName("replaced_audio_path")
    var replacedAudioPath: String? = null,
    @SerializedName("crop_param")
    var cropParam: CropParam? = null,
    @SerializedName("clip_param")
    var clipParam: ClipParam? = null,
    @SerializedName("adjust_param")
    var adjustParam: MutableList<AdjustParam> = mutableListOf(),
    @SerializedName("filter_param")
    var filterParam: FilterParam? = null,
    @SerializedName("sticker_param")
    var stickerParam: FilterParam? = null,
    @SerializedName("effect_param")
    var effectParam: MutableList<FilterParam> = mutableListOf(),
    @SerializedName("effect_play_param")
    var effectPlayParam: MutableList<FilterParam> = mutableListOf(),
    @SerializedName("watermark_param")
    var watermarkParam: WatermarkParam? = null,
    @SerializedName("transform_param")
    private var transformParam: TransformParamWrapper = TransformParamWrapper(),
    @SerializedName("sticker_effect_param")
    var effectStickerParam: MutableList<EffectParam> = mutableListOf(),
    @SerializedName("sticker_effect_state_param")
    var effectStickerSateParam: EffectStateParam? = null,
    @SerializedName("sticker_result_size_param")
    var resultSizeParam: ResultSizeParam? = null
) : Parcelable {

    /**
     * transformParam is private, so outside code reads and replaces it only through this getter
     * and setter pair.
     */
    fun getTransformParam(): TransformParamWrapper = transformParam

    fun setTransformParam(param: TransformParamWrapper) {
        transformParam = param
    }

    /**
     * A replaced track wins unless it is null or empty. For example, replaced "" with origin
     * "a.aac" returns "a.aac", and both null returns null.
     */
    fun getAudioPath(): String? {
        return if (replacedAudioPath.isNullOrEmpty()) {
            originAudioPath
        } else {
            replacedAudioPath
        }
    }

    /**
     * Delegates to the transform wrapper, so the crop size follows whatever transform is currently
     * set.
     */
    fun getCropSize(src: PointF): PointF = transformParam.getCropSize(src)

    /**
     * Only the play-time effects are checked, not effectParam. The loop returns at the first
     * segment resource, and an empty list gives false.
     */
    fun hasSegmentFilter(): Boolean {
        effectPlayParam.forEach { if (it.isSegmentRes()) return true }
        return false
    }

    /**
     * Layout per field: strings directly, then Parcelables written with writeParcelable, then 0/1
     * presence flags before optional objects, then count-prefixed lists.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originVideoPath)
        parcel.writeString(originAudioPath)
        parcel.writeString(replacedAudioPath)
        parcel.writeParcelable(cropParam, flags)
        // The presence flag is 0 for null and 1 before the object's own fields; createFromParcel
        // reads this flag to decide whether to call ClipParam.CREATOR.
        clipParam.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // The count comes first so the reader knows how many items follow, for example 2 then two
        // AdjustParam bodies; an empty list writes just 0.
        parcel.writeInt(adjustParam.size)
        adjustParam.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(filterParam, flags)
        parcel.writeParcelable(stickerParam, flags)
        parcel.writeInt(effectParam.size)
        effectParam.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(effectPlayParam.size)
        effectPlayParam.forEach {
            parcel.writeParcelable(it, flags)
        }
        watermarkParam.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // Written with no presence flag because the transform is non-null, and the reader always
        // builds one.
        transformParam.writeToParcel(parcel, flags)
        parcel.writeInt(effectStickerParam.size)
        effectStickerParam.forEach {
            it.writeToParcel(parcel, flags)
        }
        effectStickerSateParam.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        resultSizeParam.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where the Android Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoEditParam> {
            override fun createFromParcel(parcel: Parcel): VideoEditParam {
                // The arguments are positional and must match the write order above exactly.
                return VideoEditParam(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(VideoEditParam::class.java.classLoader),
                    if (parcel.readInt() == 0) null else ClipParam.CREATOR.createFromParcel(parcel),
                    mutableListOf<AdjustParam>().apply {
                        // Reads the count first, then exactly that many items; a count of 0 yields
                        // an empty mutable list.
                        repeat(parcel.readInt()) {
                            add(AdjustParam.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readParcelable(VideoEditParam::class.java.classLoader),
                    parcel.readParcelable(VideoEditParam::class.java.classLoader),
                    mutableListOf<FilterParam>().apply {
                        repeat(parcel.readInt()) {
                            // Elements of a FilterParam list are never null when written, so the
                            // non-null assertion expects a value for every counted item.
                            add(parcel.readParcelable<FilterParam>(VideoEditParam::class.java.classLoader)!!)
                        }
                    },
                    mutableListOf<FilterParam>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable<FilterParam>(VideoEditParam::class.java.classLoader)!!)
                        }
                    },
                    if (parcel.readInt() == 0) null else WatermarkParam.CREATOR.createFromParcel(parcel),
                    TransformParamWrapper.CREATOR.createFromParcel(parcel),
                    mutableListOf<EffectParam>().apply {
                        repeat(parcel.readInt()) {
                            add(EffectParam.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else EffectStateParam.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ResultSizeParam.CREATOR.createFromParcel(parcel)
                )
            }

            // Required by Parcelable.Creator for building typed arrays; the slots start as null.
            override fun newArray(size: Int): Array<VideoEditParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
