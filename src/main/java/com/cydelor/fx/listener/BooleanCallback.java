/*
 * One-method callback that hands back a single boolean outcome.
 */
package com.cydelor.fx.listener;

/**
 * 带状态返回值的回调
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
