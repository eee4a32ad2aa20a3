package com.cydelor.justshot.view;

import android.content.Context;

/**
 * "Share to unlock" prompt of the photo editor's stickers; the listener is told when the user
 * agrees to share.
 */
public class UnlockDialog extends StickerShareDialog {

    public UnlockDialog(Context context, Listener listener) {
        super(context, listener == null ? null : listener::onSuccess);
    }

    public interface Listener {
        void onSuccess();
    }
}
