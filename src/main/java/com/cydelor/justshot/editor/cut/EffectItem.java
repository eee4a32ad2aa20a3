/*
 * Wraps a sticker together with its layer settings, which are fixed when the item is made, so the
 * editor can read a layer's source, text and filter back from the sticker.
 */
package com.cydelor.justshot.editor.cut;

import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerItem;

/**
 * Effect layer of the cut-out editor (a {@link CutEffectSticker}).
 */
public class EffectItem extends StickerItem {

    private final FBEditorEffectInfo info;

    public EffectItem(int id, BaseSticker sticker, FBEditorEffectInfo info) {
        super(id, sticker);
        this.info = info;
    }

    public FBEditorEffectInfo getInfo() {
        return info;
    }
}
