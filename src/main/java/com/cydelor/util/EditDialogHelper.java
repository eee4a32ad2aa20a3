/*
 * Wraps an editable text dialog for an activity: the constructor builds the dialog once,
 * showDialog and dismissDialog toggle it, and the dialog's outside-click listener hands the
 * current text to OnTextConfirmListener. When the dialog appears, the field takes focus and the
 * soft keyboard is requested. The activity is held only weakly, and the dialog is created with it
 * during construction, while the caller still holds the activity.
 */
package com.cydelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cydelor.justshot.view.OutsideTouchDialog;

import fx.camera.effects.R;

import java.lang.ref.WeakReference;

public class EditDialogHelper implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Weak, so the helper does not keep a finished activity alive; showKeyboard checks both the
     * reference and its target for null before use.
     */
    private WeakReference<Activity> activityRef;
    private OutsideTouchDialog       dialog;
    private EditText                 editText;
    private OnTextConfirmListener    listener;

    public EditDialogHelper(Activity activity, String hint, OnTextConfirmListener l) {
        activityRef = new WeakReference<>(activity);
        listener = l;
        setupDialog(hint);
    }

    private void bindConfirmClick() {
        dialog.setOutsideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time, so the listener gets whatever the field holds,
                // possibly empty; the dialog is not dismissed here.
                String e = editText.getText().toString();
                if (null != listener) {
                    listener.onConfirm(e);
                }
            }
        });
    }

    private void setupDialog(String hint) {
        dialog = new OutsideTouchDialog(activityRef.get(), R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_edit);
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(true);
        editText = (EditText) dialog.findViewById(R.id.dialog_edit);
        // The hint argument becomes the starting text, not an EditText hint, and the cursor goes
        // after it; e.g. "abc" leaves the selection at 3.
        editText.setText(hint);
        editText.setSelection(editText.length());
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animator);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        // Focus and the keyboard wait until the dialog window is shown, since the input method can
        // only attach to a visible window.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
                showKeyboard();
            }
        });
        bindConfirmClick();
    }

    private void showKeyboard() {
        if (null != activityRef) {
            Activity activity = activityRef.get();
            if (null != activity) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // showSoftInput only shows the keyboard for the field, so a keyboard that is
                // already showing stays open.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public void dismissDialog() {
        // Both guards make repeated calls no-ops, so callers can show and dismiss without tracking
        // the dialog's state.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public interface OnTextConfirmListener {
        void onConfirm(String text);
    }
}
