package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;

/**
 * Layer of the cut-out editor made from a picture (a cut-out person or an added photo).
 */
public class CutImageSticker extends BaseSticker {

    private FBEditorEffectInfo effectInfo;

    public CutImageSticker(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public FBEditorEffectInfo getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(FBEditorEffectInfo effectInfo) {
        this.effectInfo = effectInfo;
    }
}
