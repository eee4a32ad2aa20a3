package com.cydelor.component.videoeditor.param

import android.os.Parcelable

/**
 * An edit applied to the preview or the export (adjust, audio, clip, crop, effect, filter,
 * watermark, sticker operations). [nativeId] is the id of the render node that carries the edit,
 * -1 until one is assigned.
 */
interface IEditParam : Parcelable {
    var nativeId: Int
}
