/*
 * Swaps a view's visibility and plays a 223 ms linear fade joined with an 8 dp vertical or 16 dp
 * horizontal slide. Each method returns early for a null view or an unchanged visibility, sets the
 * new visibility first, then starts the animation set.
 */
package com.cydelor.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.cydelor.common.utils.DensityUtil;

public class ViewAnimUtils {

    /**
     * Hiding fades out while sliding 8 dp down; showing fades in while rising from 8 dp below its
     * place.
     */
    public static void animateVisibilityVertical(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        int transY = DensityUtil.dpToPx(view.getContext(), 8.0f);
        view.setVisibility(visibility);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = null;
        TranslateAnimation translation = null;
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                // TranslateAnimation takes fromX, toX, fromY and toY in pixels, which is why the
                // dp offset is converted first.
                translation = new TranslateAnimation(0, 0, 0, transY);
                break;
            case View.VISIBLE:
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                translation = new TranslateAnimation(0, 0, transY, 0);
                break;
        }
        set.addAnimation(alphaAnimation);
        set.addAnimation(translation);
        // AnimationSet(true) shares this interpolator, and the duration set on the set applies to
        // both child animations.
        set.setDuration(223);
        set.setInterpolator(new LinearInterpolator());
        view.startAnimation(set);
    }

    /**
     * 可见性切换动画：显示时从左向右移入，隐藏时向左移出
     */
    public static void animateVisibilityFromLeft(final View layout, int visibility) {
        if (layout == null || layout.getVisibility() == visibility) {
            return;
        }
        int transX = DensityUtil.dpToPx(layout.getContext(), 16.0f);
        layout.setVisibility(visibility);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = null;
        TranslateAnimation translation = null;
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                // A negative x moves left: hiding ends 16 dp left of the view, and showing starts
                // from there.
                translation = new TranslateAnimation(0, -transX, 0, 0);
                break;
            case View.VISIBLE:
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                translation = new TranslateAnimation(-transX, 0, 0, 0);
                break;
        }
        set.addAnimation(alphaAnimation);
        set.addAnimation(translation);
        set.setDuration(223);
        set.setInterpolator(new LinearInterpolator());
        layout.startAnimation(set);
    }

    /**
     * Mirrors the left variant: hiding slides 16 dp right while fading out, and showing slides in
     * from 16 dp right.
     */
    public static void animateVisibilityFromRight(View layout, int visibility) {
        if (layout == null || layout.getVisibility() == visibility) {
            return;
        }
        int transX = DensityUtil.dpToPx(layout.getContext(), 16.0f);
        layout.setVisibility(visibility);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = null;
        TranslateAnimation translation = null;
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                translation = new TranslateAnimation(0, transX, 0, 0);
                break;
            case View.VISIBLE:
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                translation = new TranslateAnimation(transX, 0, 0, 0);
                break;
        }
        set.addAnimation(alphaAnimation);
        set.addAnimation(translation);
        set.setDuration(223);
        set.setInterpolator(new LinearInterpolator());
        layout.startAnimation(set);
    }
}
