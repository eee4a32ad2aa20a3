/*
 * One shared instance wraps the system clipboard service. copy replaces the primary clip with
 * plain text labelled "text" and tells whether a clipboard was there.
 */
package com.cydelor.justshot.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardHelper {

    /**
     * Created eagerly and holds no state, so every caller shares it.
     */
    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when there is no clipboard service.
     */
    public boolean copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
