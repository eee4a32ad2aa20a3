package com.cydelor.justshot.editor.cut;

import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerItem;

/**
 * Picture layer of the cut-out editor that a filter can be applied to.
 */
public class FilterItem extends StickerItem {

    private final FBEditorEffectInfo info;

    public FilterItem(int id, BaseSticker sticker, FBEditorEffectInfo info) {
        super(id, sticker);
        this.info = info;
    }

    public FBEditorEffectInfo getInfo() {
        return info;
    }
}
