/*
 * Reports scoped value changes, angle changes with a direction flag, and touch start.
 */
package com.cydelor.fx.listener;

public interface ValueTouchListener {

    void onValueChanged(int surfScope, float value);

    void onAngleChanged(boolean toLeft, float newRotate);

    void onStartTrackingTouch();
}
