/*
 * ViewPager subclass whose two constructors only forward to ViewPager; it adds no behavior of its
 * own.
 */
package com.cydelor.justshot.menu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the sticker scenes.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
