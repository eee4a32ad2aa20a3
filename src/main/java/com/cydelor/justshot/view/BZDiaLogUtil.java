/*
 * Shows a one-off confirm dialog with a message and a confirm button, plus a cancel button unless
 * the TIP style is used. The static show method builds a non-cancelable Dialog from a fixed
 * layout, styles and sizes its buttons, fills in the text and wires both buttons to dismiss and
 * then report to the optional DiaLogCallback. showTip is a shortcut for the single-button TIP
 * style.
 */
package com.cydelor.justshot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;

import fx.camera.effects.R;

public class BZDiaLogUtil {
    /**
     * Receives the user's choice; each method runs after the dialog has already been dismissed.
     */
    public interface DiaLogCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * DEFAULT shows confirm and cancel; TIP hides cancel and shows only confirm.
     */
    public enum DiaLogStyle {
        DEFAULT, TIP
    }

    /**
     * A null content logs and returns without creating a dialog; style must be non-null because
     * the switch below dereferences it.
     */
    public static void show(Context context, final DiaLogStyle style, final String content, final DiaLogCallback callback) {
        if (null == content) {
            LogUtils.d("bz_BZDiaLogUtil","null == content");
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_back);
        // Back and outside taps do nothing, so the dialog only closes through one of its two
        // buttons.
        dialog.setCancelable(false);

        // API 21+ gets a ripple background on both buttons; older releases fall back to a
        // pressed-state selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View confirmView = (View) dialog.findViewById(R.id.back_dialog_confirm);
            confirmView.setBackgroundResource(R.drawable.ripple_bg);

            View cancelView = (View) dialog.findViewById(R.id.back_dialog_cancel);
            cancelView.setBackgroundResource(R.drawable.ripple_bg);
        } else {
            View confirmView = (View) dialog.findViewById(R.id.back_dialog_confirm);
            confirmView.setBackgroundResource(R.drawable.dialog_text_black_selector);

            View cancelView = (View) dialog.findViewById(R.id.back_dialog_cancel);
            cancelView.setBackgroundResource(R.drawable.dialog_text_black_selector);
        }

        final TextView confirmButton = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        final TextView cancelButton = (TextView) dialog.findViewById(R.id.back_dialog_cancel);

        // The cast requires the confirm button's parent to be a RelativeLayout; its width is fixed
        // at 120dp converted to pixels for the current density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        layoutParams.width = (int) DensityUtil.dip2px(context, 120);
        confirmButton.setLayoutParams(layoutParams);

        TextView main_text = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        main_text.setText(content);

        switch (style) {
            case TIP:
                cancelButton.setVisibility(View.GONE);
                confirmButton.setText(context.getResources().getString(R.string.sure));
                break;

            case DEFAULT:
            // Any style other than TIP gets the two-button layout.
            default:
                confirmButton.setText(context.getResources().getString(R.string.sure));
                cancelButton.setText(context.getResources().getString(com.tapjoy.sdk.R.string.cancel));
                break;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with the dialog already closed, so it
                // can safely open another dialog.
                dialog.dismiss();
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });

        dialog.show();
    }

    public static void showTip(Context context, final String content, final DiaLogCallback callback) {
        show(context, DiaLogStyle.TIP, content, callback);
    }
}
