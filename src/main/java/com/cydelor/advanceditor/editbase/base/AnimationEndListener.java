package com.cydelor.advanceditor.editbase.base;

import android.view.animation.Animation;

/**
 * Told when an editor view's exit animation has ended.
 */
public interface AnimationEndListener {
    void onAnimationEnd(Animation animation);
}
