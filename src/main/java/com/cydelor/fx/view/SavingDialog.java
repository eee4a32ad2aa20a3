/*
 * Full-screen, non-cancelable progress dialog that shows a percentage through the formatted
 * str_saving string and a progress bar. It also has a cancel view that resets the display to 0 and
 * then calls a CancelListener. Values pushed with setProgress reach the views only after onCreate
 * has looked them up. When built with landscape false, the content is turned a quarter turn.
 */
package com.cydelor.fx.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelor.fx.R;
import com.cydelor.util.ViewUtils;

import java.util.IllegalFormatException;

public class SavingDialog extends BaseDialog {
    /**
     * -1 marks no value yet, so the first setProgress call, even with 0, updates the views.
     */
    private int progress = -1;
    private boolean landscape;
    private ProgressBar progressBar;
    private TextView progressText;
    private CancelListener cancelListener;

    public SavingDialog(Context context, int themeId, boolean landscape) {
        super(context, themeId);
        this.landscape = landscape;
    }

    public static SavingDialog createPortrait(Activity hostActivity) {
        return new SavingDialog(hostActivity, R.style.Theme_DimEnabled_FullScreen_Dialog, true);
    }

    public static SavingDialog createWithOrientation(Activity hostActivity, boolean landscape) {
        return new SavingDialog(hostActivity, R.style.Theme_DimEnabled_FullScreen_Dialog, landscape);
    }

    /**
     * Without a listener a click does nothing. With one, the text and bar drop to 0 before the
     * listener runs.
     */
    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            updateProgressText();
            cancelListener.onCancel();
        }
    }

    /**
     * Formats str_saving with 0. If the string's format does not take an int, the
     * IllegalFormatException is logged and the bar is not reset either, because that call comes
     * after the format.
     */
    private void updateProgressText() {
        try {
            String saving = getContext().getResources().getString(R.string.str_saving);
            progressText.setText(String.format(saving, 0));
            progressBar.setProgress(0);
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setProgress(int value) {
        // A repeated value returns early without touching the views. Before onCreate both views
        // are null, so only the field changes.
        if (value != progress) {
            progress = value;
            if (progressBar != null) {
                progressBar.setProgress(value);
            }
            if (progressText != null) {
                try {
                    String saving = getContext().getResources().getString(R.string.str_saving);
                    progressText.setText(String.format(saving, progress));
                } catch (IllegalFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_saving);
        // The window animations are taken from the dialogWindowAnim style.
        window.setWindowAnimations(R.style.dialogWindowAnim);

        progressBar = findViewById(R.id.pb_progress);
        progressText = findViewById(R.id.tv_progress);
        updateProgressText();

        View canceLayout = findViewById(R.id.tv_left);
        ViewUtils.addClickEffect(canceLayout);
        canceLayout.setOnClickListener(v -> onCancelClicked(v));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (!landscape) {
            findViewById(R.id.content_layout).setRotation(90);
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
