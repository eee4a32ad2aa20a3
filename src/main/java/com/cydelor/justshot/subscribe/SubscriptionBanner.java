/*
 * A horizontal banner on BannerBaseLinearLayout: it supplies a horizontal LinearLayoutManager and
 * a BannerAdapter, and keeps the inherited mCurrentIndex in step with the scroll position, calling
 * onIndexChanged whenever the index moves. The index changes when the first visible item's right
 * edge crosses 80% or 20% of the banner width, when a scroll-state change finds exactly one item
 * visible, or through setIndex.
 */
package com.cydelor.justshot.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SubscriptionBanner extends BannerBaseLinearLayout<BannerModel, LinearLayoutManager, BaseBannerAdapter> {
    private BaseBannerAdapter mBaseBannerAdapter;

    public SubscriptionBanner(Context context) {
        super(context);
        initViews();
    }

    public SubscriptionBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscriptionBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
    }

    public void reset() {
    }

    @Override
    protected LinearLayoutManager createLayoutManager(Context pContext, int pSpan) {
        return new LinearLayoutManager(pContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected BaseBannerAdapter createAdapter(Context pContext, List<BannerModel> pList) {
        mBaseBannerAdapter = new BannerAdapter(pContext, pList);
        return mBaseBannerAdapter;
    }

    /**
     * Adds pIndex to the current index rather than setting it; for example, current 2 with
     * setIndex(1) scrolls to position 3.
     */
    public void setIndex(int pIndex) {
        mCurrentIndex += pIndex;
        mRecyclerView.scrollToPosition(mCurrentIndex);
        onIndexChanged();
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With fewer than two items there is no other position to hand over to.
        if (mItemCount < 2) {
            return;
        }

        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem =  mLayoutManager.findViewByPosition(firstVisibleItemPosition);
        float listViewWidth = getWidth();
        // Before layout the width is zero and the first visible view may not exist, so no ratio is
        // taken.
        if (listViewWidth == 0 || firstVisibleItem == null) {
            return;
        }
        // For example, with a 1000 px banner, a right edge at 850 gives 0.85 and keeps the first
        // item current, while 150 gives 0.15 and hands over to the next one. Between 0.2 and 0.8
        // the index stays put.
        double firstVisibleItemRatio = firstVisibleItem.getRight() / listViewWidth;

        // mostly visible first item is current, mostly hidden one hands over to the next
        if (firstVisibleItemRatio > 0.8) {
            if (mCurrentIndex != firstVisibleItemPosition) {
                mCurrentIndex = firstVisibleItemPosition;
                onIndexChanged();
            }
        } else if (firstVisibleItemRatio < 0.2) {
            // The pre-increment makes the comparison and the assignment both use the next
            // position.
            if (mCurrentIndex != ++firstVisibleItemPosition) {
                mCurrentIndex = firstVisibleItemPosition;
                onIndexChanged();
            }
        }
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only when exactly one item fills the view does the state change fix the index on it.
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem =  mLayoutManager.findLastVisibleItemPosition();
        if (mCurrentIndex != firstItem && firstItem == lastItem) {
            mCurrentIndex = firstItem;
            onIndexChanged();
        }
    }
}
