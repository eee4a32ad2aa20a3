package com.cydelor.component.videoeditor.param.sticker

import com.cydelor.component.videoeditor.param.IEditParam

/**
 * A sticker operation sent to the renderer; [success] tells whether the renderer carried it out.
 */
interface IStickerEditParam : IEditParam {
    var success: Boolean
}
