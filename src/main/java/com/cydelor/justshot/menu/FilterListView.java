/*
 * Wraps a horizontal RecyclerView of filter items with two arrow buttons that jump to the list's
 * start or end. A scroll listener sums the horizontal distance of each drag. When the fling that
 * follows is fast and long enough, and neither end is already on screen, it flashes the arrow for
 * that direction with a shared show/hide animation, and the end of that animation hides both
 * arrows. Other methods scroll by index or by pixel delta and report visible positions. An adapter
 * must be set before either arrow is clicked.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;

import fx.camera.effects.R;

public class FilterListView extends FrameLayout
    implements View.OnClickListener, Animation.AnimationListener {

  private Context context = null;
  private RecyclerView recyclerView = null;
  private ImageView leftArrow = null;
  private ImageView rightArrow = null;
  /**
   * One Animation instance serves both arrows, so onAnimationEnd cannot tell which arrow ran and
   * hides both.
   */
  private Animation showHideAnim = null;
  private Handler handler = new Handler();
  /**
   * Holds only the most recent runnable posted by smoothScrollByDelta.
   */
  private Runnable pendingScroll;

  public FilterListView(Context context) {
    super(context);
    initViews();
  }

  public FilterListView(Context context, AttributeSet attSet) {
    super(context, attSet);
    initViews();
  }

  private void initViews() {
    this.context = getContext();
    inflate(context, R.layout.filter_list, this);

    recyclerView = findViewById(R.id.filter_list_recycler_view);
    leftArrow = findViewById(R.id.filter_list_left_arrow);
    rightArrow = findViewById(R.id.filter_list_right_arrow);

    showHideAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.show_hide);
    showHideAnim.setAnimationListener(this);

    leftArrow.setOnClickListener(this);
    rightArrow.setOnClickListener(this);

    LinearLayoutManager layout = new LinearLayoutManager(this.context);
    layout.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(layout);

    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          // Pixels scrolled since the last drag began, positive toward later items; reset at each
          // drag start.
          private int scrolledDistance = 0;
          // System.nanoTime at the last drag start, used to time the gesture once it turns into a
          // fling.
          private long lastScrollTime = 0;

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newStatus) {
            if (newStatus == RecyclerView.SCROLL_STATE_DRAGGING) {
              scrolledDistance = 0;
              lastScrollTime = System.nanoTime();
            } else if (newStatus == RecyclerView.SCROLL_STATE_SETTLING) {
              RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
              // findViewByPosition returns null when that item is not laid out, so an end counts
              // as reached only if its view exists and lies fully inside the list.
              View firstView = layoutManager.findViewByPosition(0);
              View lastView =
                  layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);

              // the list already shows its start or its end
              if (firstView != null && firstView.getLeft() >= 0) {
                return;
              }
              if (lastView != null && lastView.getRight() <= layoutManager.getWidth()) {
                return;
              }
              // elapsed time in units of 100 ms
              int passedTime = (int) ((System.nanoTime() - lastScrollTime) / 100000000);
              passedTime = passedTime >= 0 ? passedTime : 0;
              int distance = DensityUtil.px2dp(context, scrolledDistance);
              // Adding one avoids division by zero. For example, 200 dp in 150 ms gives passedTime
              // 1 and factor 100, which is above 30 with a distance above 50, so the right arrow
              // shows. Likewise -120 dp in 50 ms gives factor -120 and the left arrow.
              int factor = distance / (passedTime + 1);
              System.out.println(
                  "Scroll Changed.elapse=" + passedTime + " dx=" + distance);
              if (factor > 30 && distance > 50) {
                showRightArrow();
              } else if (factor < -30 && distance < -50) {
                showLeftArrow();
              }
            }

            super.onScrollStateChanged(recyclerView, newStatus);
          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Settling also adds to this total, but the total is read only at the moment settling
            // starts.
            scrolledDistance += dx;
            super.onScrolled(recyclerView, dx, dy);
          }
        });
  }

  private void showLeftArrow() {
    this.leftArrow.setVisibility(View.VISIBLE);
    this.leftArrow.setImageResource(R.drawable.filter_list_left);
    this.leftArrow.startAnimation(showHideAnim);
  }

  private void showRightArrow() {
    this.rightArrow.setVisibility(View.VISIBLE);
    this.rightArrow.startAnimation(showHideAnim);
  }

  /**
   * Moving right scrolls 40 dp past scrolledDis, while moving left scrolls back exactly
   * scrolledDis. For example, 100 px at density 2 gives 180 px right or -100 px left. The scroll
   * runs 50 ms later on the handler created with this view, and each call posts its own runnable.
   */
  public void smoothScrollByDelta(boolean isToRight, int scrolledDis) {

    int scrollStride = isToRight ? scrolledDis + DensityUtil.dp2px(context, 40f) : -scrolledDis;

    pendingScroll =
        new Runnable() {
          @Override
          public void run() {
            recyclerView.smoothScrollBy(scrollStride, 0);
          }
        };

    handler.postDelayed(pendingScroll, 50);
  }

  public void scrollToIndex(int index) {
    // Indices 0 to 2 snap to 0, so the first items show from the very start; for example 2 goes to
    // 0 while 5 stays 5.
    if (index < 3) {
      index = 0;
    }
    recyclerView.scrollToPosition(index);
  }

  /**
   * Returns 0 if the layout manager is not a LinearLayoutManager; with nothing visible,
   * LinearLayoutManager gives RecyclerView.NO_POSITION (-1).
   */
  public int getFirstVisibleItemPosition() {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    int firstVisibleItemPosition = 0;
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    }

    return firstVisibleItemPosition;
  }

  /**
   * Same fallback of 0 as getFirstVisibleItemPosition, and NO_POSITION when nothing is visible.
   */
  public int getLastVisibleItemPosition() {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    int lasVisibleItemPosition = 0;
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      lasVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
    }

    return lasVisibleItemPosition;
  }

  /**
   * Returns last minus first position, plus one. Example: items 2 through 6 visible gives 5; none
   * gives 0.
   */
  public int getVisibleItemCount() {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    int itemCount = 0;
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      // Checking first for NO_POSITION keeps an empty list at 0 rather than -1 - (-1) + 1 = 1.
      int first = linearLayoutManager.findFirstVisibleItemPosition();
      itemCount =
          first == RecyclerView.NO_POSITION
              ? 0
              : linearLayoutManager.findLastVisibleItemPosition() - first + 1;
    }

    return itemCount;
  }

  public RecyclerView getmRecyclerView() {
    return recyclerView;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.leftArrow.setVisibility(View.GONE);
    this.rightArrow.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationStart(Animation animation) {}

  /**
   * Both arrows jump without animation; the right arrow reads the adapter's count, so setAdapter
   * must have been called first.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.filter_list_left_arrow) {
      recyclerView.scrollToPosition(0);
    } else if (id == R.id.filter_list_right_arrow) {
      recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }
  }

  public void setAdapter(RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
  }
}
