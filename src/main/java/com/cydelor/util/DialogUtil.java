package com.cydelor.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import fx.camera.effects.R;

/**
 * Builds the two-button confirmation dialog (layout dialog_common) from any Context.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Returns the dialog unshown and without click listeners on back_dialog_confirm /
     * back_dialog_cancel; the caller wires them.
     */
    public static Dialog createConfirmDialog(Context context, int messageId, int confirmTextId) {
        Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_common);
        TextView message = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        if (message != null) {
            message.setText(messageId);
        }
        TextView confirm = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        if (confirm != null) {
            confirm.setText(confirmTextId);
        }
        return dialog;
    }
}
