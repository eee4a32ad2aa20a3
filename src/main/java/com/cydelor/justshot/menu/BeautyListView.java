/*
 * Wraps a horizontal RecyclerView inflated from beauty_list. It adds a delayed smooth scroll and
 * queries for the visible item range, all answered by its LinearLayoutManager.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;

import fx.camera.effects.R;

public class BeautyListView extends FrameLayout {

    private Context context = null;
    private RecyclerView recyclerView = null;
    /**
     * Bound to the looper of the thread that constructs the view, so posted scrolls run on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable scrollRunnable;

    public BeautyListView(Context context) {
        super(context);
        init();
    }

    public BeautyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        inflate(context, R.layout.beauty_list, this);
        recyclerView = findViewById(R.id.beauty_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * When isUp is true it scrolls forward by position plus 40dp, otherwise back by position
     * pixels. With position 100 at 3x density, forward is 100 + 120 = 220 px. The scroll runs 50
     * ms later; each call posts a new runnable and overwrites the field.
     */
    public void scrollBy(boolean isUp,int position){
        final int distance = isUp? position + DensityUtil.dpToPx(context, 40.0F) : -position;
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(distance,0);
            }
        };
        handler.postDelayed(scrollRunnable,50);
    }

    public int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        // Returns 0 when no LinearLayoutManager is set; with an empty list the manager itself
        // returns -1.
        if(layoutManager instanceof LinearLayoutManager){
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return 0;
    }

    public int getLastVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        // Returns 0 when no LinearLayoutManager is set; with an empty list the manager itself
        // returns -1.
        if(layoutManager instanceof LinearLayoutManager){
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return 0;
    }

    public int getVisibleItemCount(){
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){
            // Last minus first, plus one. With items 2 to 5 visible this gives 4. With no items
            // both are -1, giving 0.
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            return first == RecyclerView.NO_POSITION ? 0 : ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() - first + 1;
        }
        return 0;
    }

    /**
     * Exposes the inner list so callers can reach the RecyclerView directly.
     */
    public RecyclerView getmRecyclerView(){
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
