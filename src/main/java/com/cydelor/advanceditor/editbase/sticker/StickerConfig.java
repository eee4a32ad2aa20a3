package com.cydelor.advanceditor.editbase.sticker;

import android.content.Context;

import com.cydelor.advanceditor.editbase.util.TextFileReader;

import org.json.JSONObject;

/**
 * The JSON config of a single sticker ("Scene/Config"); tells whether the sticker follows a face.
 */
public class StickerConfig {
    private final JSONObject config;

    public StickerConfig(Context context, String configPath) {
        this.config = SceneConfigReader.parse(TextFileReader.read(context, configPath));
    }

    /** Whether the sticker needs the face tracker (config flag "needFaceTracker" or "faceTracker"). */
    public boolean needFaceTracker() {
        return SceneConfigReader.flag(config, false, "needFaceTracker", "faceTracker", "needFace");
    }
}
