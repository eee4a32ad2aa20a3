package com.cydelor.justshot.advanceedit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fx.camera.effects.R;

/**
 * Message dialogs of the editors and the camera (layout dialog_alert: message
 * alter_dialog_main_text, buttons alter_dialog_confirm and alter_dialog_cancel, title tv_title).
 * A null text keeps the layout's text; a button without a listener closes the dialog. Callers
 * may set their own listeners on the buttons afterwards.
 */
public class AdvancedEditDialogs {

    public static Dialog createDialog(Context context, String message, String okText, String cancelText) {
        return build(context, null, message, okText, cancelText, null, null);
    }

    /** An alert, shown at once: its callers only set the button listeners. */
    public static Dialog createAlertDialog(Context context, String message, String okText, String cancelText) {
        Dialog dialog = build(context, null, message, okText, cancelText, null, null);
        dialog.show();
        return dialog;
    }

    /** A confirmation, shown at once: its callers only set the button listeners. */
    public static Dialog createConfirmDialog(Context context, String message, String okText, String cancelText) {
        Dialog dialog = build(context, null, message, okText, cancelText, null, null);
        dialog.show();
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, String message, String okText, String cancelText,
                                             View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        return build(context, null, message, okText, cancelText, onConfirm, onCancel);
    }

    /**
     * Like createConfirmDialog, and shown at once.
     */
    public static Dialog showConfirmDialog(Context context, String message, String okText, String cancelText,
                                           View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        Dialog dialog = build(context, null, message, okText, cancelText, onConfirm, onCancel);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog explaining why a permission is asked, with a title, shown at once: its caller only
     * makes it not cancelable.
     */
    public static Dialog createPermissionDialog(Context context, String title, String message, String okText,
                                                String cancelText, View.OnClickListener onConfirm,
                                                View.OnClickListener onCancel) {
        Dialog dialog = build(context, title, message, okText, cancelText, onConfirm, onCancel);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static Dialog build(Context context, String title, String message, String okText, String cancelText,
                                View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_alert);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            if (title != null) {
                titleView.setText(title);
            }
        }
        setText(dialog, R.id.alter_dialog_main_text, message);
        setText(dialog, R.id.alter_dialog_confirm, okText);
        setText(dialog, R.id.alter_dialog_cancel, cancelText);
        dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(
                onConfirm != null ? onConfirm : v -> dialog.dismiss());
        dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(
                onCancel != null ? onCancel : v -> dialog.dismiss());
        return dialog;
    }

    private static void setText(Dialog dialog, int id, String text) {
        TextView view = dialog.findViewById(id);
        if (view != null && text != null) {
            view.setText(text);
        }
    }
}
