/*
 * Shows a dimmed, non-dismissable-by-outside-touch dialog that loops a Lottie loading animation.
 * The constructors set up the window. The animation is loaded and started on each show().
 */
package com.cydelor.justshot.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import fx.camera.effects.R;

/**
 * The dim defaults to 0.8 and can be overridden through the second constructor. The back key
 * cancels the dialog, but touches outside it do not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        this(context, 0.8f);
    }
    public LoadingDialog(@NonNull Context context, float dimAmount) {
        super(context, R.style.Theme_chat_dialog);
        setContentView(R.layout.dialog_waiting_dialog);
        // dimAmount only darkens the content behind the dialog because FLAG_DIM_BEHIND is added
        // two lines below.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = dimAmount;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        // The view lookup follows super.show(), so the Lottie view is configured against the shown
        // dialog content.
        super.show();
        LottieAnimationView lottieWaiting = findViewById(R.id.lottie_loading);
        // The animation JSON and its image folder come from the app assets, and the whole setup is
        // repeated on every call to show().
        lottieWaiting.setAnimation("lottie/allLoading/data.json");
        lottieWaiting.setImageAssetsFolder("lottie/allLoading/images");
        lottieWaiting.setRepeatCount(LottieDrawable.INFINITE);
        lottieWaiting.playAnimation();

    }
}
