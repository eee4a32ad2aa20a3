/*
 * Non-cancelable full-screen dialog that plays the app's animated loading drawable through Fresco,
 * optionally turned a quarter turn.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydelor.fx.R;

/**
 * A simple loading dialog to show app is waiting for response or background process.
 */

public class LoadingDialog extends BaseDialog {
    /**
     * Degrees applied to the loading view in onCreate; it stays 0 with the two-argument
     * constructor.
     */
    private float rotationAngle = 0;

    public LoadingDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public static LoadingDialog createDefault(Context context) {
        return new LoadingDialog(context, R.style.Theme_DimDisable_FullScreen_Dialog);
    }

    public static LoadingDialog createWithTheme(Context context, int type) {
        return new LoadingDialog(context, type, R.style.Theme_DimDisable_FullScreen_Dialog);
    }

    public LoadingDialog(Context context, int type, int themeId) {
        super(context, themeId);
        // Type 0 turns the animation 90 degrees; any other value leaves it upright.
        rotationAngle = type == 0 ? 90 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fx_loading);
        SimpleDraweeView loadingView = findViewById(R.id.loading_view);
        loadingView.setRotation(rotationAngle);

        Uri uri = Uri.parse("res://" + getContext().getPackageName()
                + "/" + R.drawable.ic_app_loading);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setAutoPlayAnimations(true).build();
        loadingView.setController(controller);
        // Neither back nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
