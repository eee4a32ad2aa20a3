/*
 * Two-button dialog showing a title plus left and right labels, all fixed when it is built. Clicks
 * on either button and the back key are forwarded to a ButtonListener. No handler here dismisses
 * the dialog, so it stays up until the listener or the caller closes it. The content card can be
 * turned a quarter turn for a sideways layout.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydelor.fx.R;
import com.cydelor.util.ViewUtils;

/**
 * A simple dialog with only one title and two buttons.
 */

public class SimpleDialog extends BaseDialog {
    private final String title;
    private final String leftText;
    private final String rightText;
    /**
     * True keeps the content card at 0 degrees; false turns it 90 degrees in onCreate.
     */
    private final boolean upright;
    /**
     * May be null, in which case both buttons and back do nothing.
     */
    private ButtonListener listener;

    public SimpleDialog(Context context, int themeId, String title, String leftText,
                        String rightText, boolean upright) {
        super(context, themeId);
        this.upright = upright;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public static SimpleDialog createSimple(Context context, String title, String leftText,
                                            String rightText) {
        return new SimpleDialog(context, R.style.Theme_DimEnabled_FullScreen_Dialog, title,
                leftText, rightText, true);
    }

    public static SimpleDialog createWithOrientation(Context context, String title,
                                                     String leftText, String rightText,
                                                     boolean upright) {
        return new SimpleDialog(context, R.style.Theme_DimEnabled_FullScreen_Dialog, title,
                leftText, rightText, upright);
    }

    private void onLeftClicked(View v) {
        if (listener != null) {
            listener.onLeft();
        }
    }

    private void onRightClicked(View v) {
        if (listener != null) {
            listener.onRight();
        }
    }

    public void setListener(ButtonListener l) {
        listener = l;
    }

    @Override
    public void onBackPressed() {
        onLeftClicked(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fx_simple);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.tv_title)).setText(title);

        TextView left = findViewById(R.id.tv_left);
        left.setText(leftText);
        left.setOnClickListener(this::onLeftClicked);
        // Click effects are added after the listeners, the same way for both buttons.
        ViewUtils.addClickEffect(left);

        TextView right = findViewById(R.id.tv_right);
        right.setText(rightText);
        right.setOnClickListener(this::onRightClicked);
        ViewUtils.addClickEffect(right);

        findViewById(R.id.cv_content).setRotation(upright ? 0 : 90);
    }

    public interface ButtonListener {
        void onLeft();

        void onRight();
    }
}
