/*
 * Shows a dialog, built in code, for editing one string. onCreate lays out a multi-line field
 * prefilled with the constructor's text, plus cancel and OK buttons. OK reads the field, dismisses
 * the dialog, then passes the text to the listener set with setOnResultListener. Cancel only
 * dismisses, so nothing is reported. getText gives the constructor's text until onCreate has
 * created the field.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog to type the text of a text layer. OK reports the typed text (possibly empty), cancel
 * reports nothing.
 */
public class FontEditDialog extends Dialog {

    /**
     * Invoked only from the OK button, after the dialog is dismissed, with the field's text, which
     * may be empty.
     */
    public interface OnResultListener {
        void onResult(String text);
    }

    private final String initialText;
    private OnResultListener resultListener;
    private EditText editText;

    public FontEditDialog(Context context, String text) {
        super(context);
        // Null is kept as an empty string, so onCreate can take its length for the cursor
        // position.
        this.initialText = text == null ? "" : text;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    private int dp(float value) {
        // Converts dp to whole pixels for this display, e.g. 16 dp at density 2 gives 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView below; requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(16), dp(16), dp(8));

        editText = new EditText(getContext());
        editText.setText(initialText);
        // Places the cursor after the last character of the prefilled text.
        editText.setSelection(initialText.length());
        editText.setMinLines(2);
        editText.setGravity(Gravity.TOP | Gravity.START);
        root.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // A null Editable is reported as an empty string.
            String text = editText.getText() == null ? "" : editText.getText().toString();
            dismiss();
            if (resultListener != null) {
                resultListener.onResult(text);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the white layout visible; the window
            // spans the full width and is as tall as its content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Opens the soft keyboard together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** The text in the field, or the initial text before the dialog was shown. */
    public String getText() {
        return editText == null ? initialText : String.valueOf(editText.getText());
    }
}
