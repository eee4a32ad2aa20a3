/*
 * Full-screen dialog built from the hard-error layout whose OK view only dismisses it. Outside
 * touches are ignored, while back still cancels because setCancelable is left at Dialog's default.
 */
package com.cydelor.fx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cydelor.fx.R;

/**
 * A dialog to inform user that unrecoverable errors are met.
 */
public class HardErrorDialog extends Dialog {

    public HardErrorDialog(Context context) {
        super(context, R.style.Theme_DimDisable_FullScreen_Dialog);
    }

    private void onConfirmClicked(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fx_hard_error);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_ok).setOnClickListener(this::onConfirmClicked);
    }
}
