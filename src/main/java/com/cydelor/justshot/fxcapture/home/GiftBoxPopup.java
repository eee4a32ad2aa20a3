/*
 * Full-screen popup over a dimmed background that shows a gift box with two Lottie animations, a
 * free button, a close button and a hidden discard panel. Each button forwards to a Listener given
 * at construction. animateShow fades and scales the content while fading the background, and when
 * hiding it dismisses the popup once content alpha reaches 0. showDiscard and hideDiscard switch
 * the discard panel, and while it is visible the free and close buttons are ignored and close is
 * disabled.
 */
package com.cydelor.justshot.fxcapture.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

public class GiftBoxPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private Listener listener;
    private View closeButton;
    private View discardLayout;

    public GiftBoxPopup(Activity activity, Listener listener, int waitTime) {
        this(activity, null, listener, waitTime);
    }

    public GiftBoxPopup(Activity activity, AttributeSet attrs, Listener listener, int waitTime) {
        this(activity, attrs, 0, listener, waitTime);
    }

    /**
     * Both Lottie animations start as soon as the layout is inflated, before the popup is shown.
     * The size is taken from SnapConfig's screen dimensions, so the popup covers the whole screen.
     * waitTime is passed straight to setAnimationStyle.
     */
    public GiftBoxPopup(Activity activity, AttributeSet attrs, int defStyleAttr, Listener listener, int waitTime) {
        super(activity, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.home_large_giftbox_pop, null);
        this.activity = activity;
        contentView = rootView;
        ((LottieAnimationView) contentView.findViewById(R.id.home_large_gift_lottie_view)).playAnimation();
        ((LottieAnimationView) contentView.findViewById(R.id.home_large_gift_free_btn_lottie_view)).playAnimation();
        contentView.findViewById(R.id.home_large_gift_free_btn).setOnClickListener(this::onFreeClick);
        closeButton = contentView.findViewById(R.id.home_large_gift_close);
        ViewUtils.applyPressEffect(closeButton);
        closeButton.setEnabled(true);
        closeButton.setOnClickListener(this::onCloseClick);
        contentView.findViewById(R.id.btn_discard).setOnClickListener(this::onDiscardClick);
        contentView.findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClick);
        discardLayout = contentView.findViewById(R.id.discard_layout);

        this.listener = listener;
        setContentView(contentView);

        // 设置宽高
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BF000000")));
        setWidth(SnapConfig.getInstance().screenWidth);
        setHeight(SnapConfig.getInstance().screenHeight);
        setAnimationStyle(waitTime);
    }

    /**
     * Runs on each frame of the content animator. It only dismisses while hiding, and only on the
     * frame where alpha is exactly 0, which is the end value of the hide animation. It skips
     * dismissing once the host activity is finishing or destroyed.
     */
    private void dismissWhenHidden(boolean show, ValueAnimator animator) {
        if (!show) {
            float alpha = (float) animator.getAnimatedValue("alpha");
            if (alpha == 0F && !activity.isFinishing() && !activity.isDestroyed()) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Maps the animated 0..1 value to a drawable alpha of 0..255; for example 0.5 gives (int)
     * 127.5 = 127. Nothing changes when no listener was supplied.
     */
    private void updateBackgroundAlpha(ValueAnimator animator) {
        if (listener != null) {
            float alpha = (float) animator.getAnimatedValue();
            if (getBackground() != null)
                getBackground().setAlpha((int) (alpha * 255));
        }
    }

    /**
     * While the discard panel is up, only its discard and continue buttons respond.
     */
    private void onFreeClick(View v) {
        if (isDiscardVisible()) {
            return;
        }
        if (listener != null) {
            listener.onFreeClick();
        }
    }

    private void onCloseClick(View v) {
        if (isDiscardVisible()) {
            return;
        }
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    private void onDiscardClick(View v) {
        if (listener != null) {
            listener.onDiscardClick();
        }
    }

    private void onContinueClick(View v) {
        if (listener != null) {
            listener.onContinueClick();
        }
    }

    /**
     * For show=true, alpha goes 0→1 and scale 0.4→1; for show=false both run in reverse. The
     * content and background animators run together for 600 ms. Call show(false) only after the
     * popup is showing, because the hide path ends in dismiss.
     */
    public void animateShow(boolean show) {
        // alpha
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha",
                show ? 0F : 1F, show ? 1F : 0F);
        // scale
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX",
                show ? 0.4F : 1F, show ? 1F : 0.4F);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY",
                show ? 0.4F : 1F, show ? 1F : 0.4F);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                alphaValuesHolder, scaleXValuesHolder, scaleYValuesHolder);
        objectAnimator.addUpdateListener(animation -> {
            dismissWhenHidden(show, animation);
        });

        // background alpha
        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(show ? 0F : 1F, show ? 1F : 0F);
        backgroundAnimator.addUpdateListener(animation -> {
            updateBackgroundAlpha(animation);
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.playTogether(objectAnimator, backgroundAnimator);
        set.start();
    }

    /**
     * closeButton is re-enabled before the panel leaves. The out animation is started and the view
     * is set to GONE right after, so isDiscardVisible returns false at once, even while the
     * animation plays.
     */
    public void hideDiscard(Context context) {
        if (discardLayout != null) {
            closeButton.setEnabled(true);
            discardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.home_gift_box_keep_pop_out));
            discardLayout.setVisibility(View.GONE);
        }
    }

    public boolean isDiscardVisible() {
        return discardLayout != null && discardLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The panel is made VISIBLE before its in animation starts so the animation can be seen.
     * Disabling close here pairs with the re-enable in hideDiscard.
     */
    public void showDiscard(Context context) {
        if (discardLayout != null) {
            closeButton.setEnabled(false);
            discardLayout.setVisibility(View.VISIBLE);
            discardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.home_gift_box_keep_pop_in));
        }
    }

    public interface Listener {
        void onFreeClick();

        void onCloseClick();

        void onDiscardClick();

        void onContinueClick();
    }
}
