/*
 * Callback carrying two int values, cover and range, for a range selection.
 */
package com.cydelor.fx.listener;

/**
 * 范围选择监听
 */
public interface RangeListener {
    void onRangeChanged(int cover, int range);
}
