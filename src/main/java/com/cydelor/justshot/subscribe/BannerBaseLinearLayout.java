package com.cydelor.justshot.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Paged banner: a RecyclerView that snaps one page at a time. Subclasses supply the layout
 * manager and the adapter and follow the scrolling to keep {@link #mCurrentIndex} up to date;
 * an adapter with more than one item is expected to repeat its items, so the list starts in the
 * middle and can be swiped both ways.
 *
 * @param <T> banner item
 * @param <L> layout manager
 * @param <A> adapter
 */
public abstract class BannerBaseLinearLayout<T, L extends LinearLayoutManager, A extends BaseBannerAdapter>
        extends LinearLayout {

    protected RecyclerView mRecyclerView;
    protected L mLayoutManager;
    protected A mAdapter;
    protected List<T> mBannerModels;
    /**
     * Adapter position of the page shown.
     */
    protected int mCurrentIndex;
    /**
     * Number of distinct banner items.
     */
    protected int mItemCount;
    private EventReporter eventReporter;

    public BannerBaseLinearLayout(Context context) {
        this(context, null);
    }

    public BannerBaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onListScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                onListScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Shows the given banners, starting with the first one.
     */
    @SuppressWarnings("unchecked")
    public void setBannerModels(List<T> models) {
        mBannerModels = models;
        mItemCount = models == null ? 0 : models.size();
        mLayoutManager = createLayoutManager(getContext(), 1);
        mAdapter = createAdapter(getContext(), models);
        if (eventReporter != null) {
            mAdapter.setBannerListener(eventReporter);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        if (mItemCount > 1) {
            int middle = Integer.MAX_VALUE / 2;
            mCurrentIndex = middle - middle % mItemCount;
        } else {
            mCurrentIndex = 0;
        }
        mRecyclerView.scrollToPosition(mCurrentIndex);
        onIndexChanged();
    }

    public void setEventReporter(EventReporter reporter) {
        this.eventReporter = reporter;
    }

    /**
     * Called whenever {@link #mCurrentIndex} changes; reports the banner item now shown.
     */
    protected void onIndexChanged() {
        if (eventReporter != null && mItemCount > 0) {
            eventReporter.onBannerShown(mCurrentIndex % mItemCount);
        }
    }

    protected abstract L createLayoutManager(Context context, int span);

    protected abstract A createAdapter(Context context, List<T> list);

    protected abstract void onListScrolled(RecyclerView recyclerView, int dx, int dy);

    protected abstract void onListScrollStateChanged(RecyclerView recyclerView, int newState);

    /**
     * Told which banner item is shown.
     */
    public interface EventReporter {
        void onBannerShown(int index);
    }
}
