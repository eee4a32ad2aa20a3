package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;

/**
 * Layer of the cut-out editor whose picture is the result of an effect applied to a source
 * picture.
 */
public class CutEffectSticker extends BaseSticker {

    private FBEditorEffectInfo effectInfo;

    public CutEffectSticker(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public FBEditorEffectInfo getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(FBEditorEffectInfo effectInfo) {
        this.effectInfo = effectInfo;
    }
}
