package com.melnetor.gallery.version2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of one gallery screen, read from the bundle given to
 * {@code GalleryBuilder.setExtras(Bundle)}:
 * <ul>
 * <li>{@value #KEY_SHOW_EXTRA_BUTTON} (boolean): show the extra button in the browser's title bar;</li>
 * <li>{@value #KEY_BUTTON_TEXT_PREFIX}&lt;caption&gt; (int string resource): label of the button
 * with that caption ("browseconfirmbtn" for the editor bar, "browseextrabtn" for the extra
 * button).</li>
 * </ul>
 */
public class GalleryParams {

    public static final String KEY_SHOW_EXTRA_BUTTON = "show_extra_button";
    public static final String KEY_BUTTON_TEXT_PREFIX = "button_text_";

    public final Map<String, ButtonConfig> buttonConfigs = new HashMap<>();
    public boolean showExtraButton;

    /** Parses the options; null gives the defaults (no extra button, no labels). */
    public static GalleryParams fromBundle(Bundle options) {
        GalleryParams params = new GalleryParams();
        if (options == null) {
            return params;
        }
        params.showExtraButton = options.getBoolean(KEY_SHOW_EXTRA_BUTTON, false);
        for (String key : options.keySet()) {
            if (key.startsWith(KEY_BUTTON_TEXT_PREFIX)) {
                int textRes = options.getInt(key, 0);
                if (textRes != 0) {
                    params.buttonConfigs.put(key.substring(KEY_BUTTON_TEXT_PREFIX.length()), new ButtonConfig(textRes));
                }
            }
        }
        return params;
    }

    /**
     * Look of one button.
     */
    public static class ButtonConfig {
        /** String resource of the label; 0 for none. */
        public final int textRes;

        public ButtonConfig(int textRes) {
            this.textRes = textRes;
        }
    }
}
