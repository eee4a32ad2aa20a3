package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager for full-screen browsing. Each touch first tells the {@link DispatchListener} whether the
 * pager shows any page; the multi-touch errors ViewPager raises for pointers it lost track of are
 * swallowed.
 */
public class TouchViewPager extends ViewPager {

    private DispatchListener dispatchListener;

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            PagerAdapter adapter = getAdapter();
            dispatchListener.onDispatch(adapter == null || adapter.getCount() == 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Told on every touch whether the pager has no page to show.
     */
    public interface DispatchListener {
        void onDispatch(boolean noPage);
    }
}
