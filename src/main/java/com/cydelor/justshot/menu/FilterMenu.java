/*
 * Hosts the filter picker: a FilterListView filled by a MakeupAdapter built from FilterManager's
 * filters, plus a strength seek bar with a marker icon. It keeps its own copy of the adapter's
 * filter list and a currentIndex into it. Adapter callbacks, stepwise moves, and index or name
 * lookups update currentIndex and the adapter's selection, and some of them also persist the
 * filter path and notify a FilterMenuControlListener. Seek bar changes reach the listener as a 0
 * to 1 strength and are saved per filter when tracking stops.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cydelor.common.ui.view.SeekBarView;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.filter.FilterManager;
import com.cydelor.justshot.camera.view.FilterSeekBarWrap;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.util.AppSettings;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class FilterMenu extends RelativeLayout
  implements MakeupAdapter.OnFilterSelectedListener {

  private Context context;

  private FilterListView listView;

  private View menuContainer;
  private View defaultIcon;

  private FilterSeekBarWrap seekBarWrap;
  private FilterMenuControlListener controlListener;

  MakeupAdapter filterAdapter;
  /**
   * A separate list refilled by setFilterList from the adapter's list, so its indices line up with
   * the adapter's list at the time of each copy.
   */
  public List<Filter> filterList;
  Handler handler = new Handler();

  private boolean isDarkTheme = false;

  public FilterMenu(Context context) {
    this(context, null);
  }

  public FilterMenu(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FilterMenu(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    initViews();
  }

  private void initViews() {
    inflate(context, R.layout.menu_filter, this);

    menuContainer = findViewById(R.id.menu_filer_item_container);
    listView = findViewById(R.id.lv_filter);

    // The adapter gets this menu as its selection listener along with the list view, and its own
    // list becomes the source copied into filterList. isDarkTheme is still false here, so the
    // adapter starts in the light theme until setDarkTheme is called.
    List<Filter> menuItems = FilterManager.getInstance(context).getFilters();
    filterAdapter = new MakeupAdapter(context, this, listView, menuItems);
    listView.setAdapter(filterAdapter);
    setFilterList(filterAdapter.getFilterList());
    filterAdapter.setDarkTheme(isDarkTheme);
    defaultIcon = findViewById(R.id.filter_default_idot);
    seekBarWrap = findViewById(R.id.sb_filter);
    seekBarWrap.setOnSeekBarChangeListener(
      new FilterSeekBarWrap.OnSeekBarChangeListener() {
        @Override
        public void onTrackingVisible() {
          if (seekBarWrap != null && seekBarWrap.getVisibility() != View.VISIBLE) {
            seekBarWrap.setVisibility(View.VISIBLE);
          }
          if (defaultIcon != null && defaultIcon.getVisibility() != View.VISIBLE) {
            defaultIcon.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onTrackingStarted(SeekBarView seekBarView) {
        }

        @Override
        public void onTrackingStopped(SeekBarView seekBarView) {
          // The bounds check covers currentIndex -1 before any selection. Progress is stored as a
          // fraction, so 40 of 100 saves 0.4 under the filter's English name.
          if (currentIndex >= 0 && currentIndex < filterList.size()) {
            AppSettings.setFloatForKey(filterList.get(currentIndex).getEnglishName(),
              (seekBarView.getProgress() * 1.0f / seekBarView.getMax()));
          }
        }

        @Override
        public void onProgressChanged(SeekBarView seekBarView, int progress, int extra) {
          // Below 65 the marker turns white, otherwise yellow. controlListener is called without a
          // null check, so it must be set before the user moves the bar.
          updateDefaultIcon(seekBarView.getProgress() < 65);

          controlListener.onStrengthChanged(
            seekBarView.getProgress() * 1.0f / seekBarView.getMax());
        }
      });
  }

  /**
   * Copies into the existing list instead of keeping the caller's, so the public filterList
   * reference stays the same object across refreshes.
   */
  private void setFilterList(List<Filter> filterList) {
    if (this.filterList == null) {
      this.filterList = new ArrayList<>();
    }
    this.filterList.clear();
    this.filterList.addAll(filterList);
  }

  /**
   * -1 means nothing selected yet; otherwise a position in filterList.
   */
  public int currentIndex = -1;
  /**
   * Every call records the position, but only isInit calls persist the filter path and notify the
   * listener.
   */
  @Override
  public void onFilterSelected(boolean isInit, int position, Filter filter) {
    currentIndex = position;
    if (isInit) {
      AppSettings.setFilterItemPath(filter.getPath());
      if (controlListener != null) {
        controlListener.onFilterChanged(filter);
      }
    }
  }

  /**
   * Delegates to the control listener, or returns null when none is set.
   */
  @Override
  public Filter getCurrentFilter() {
    if (controlListener != null) {
      return controlListener.getCurrentFilter();
    }
    return null;
  }

  /**
   * When visible and strength applies, the marker is placed at the track position for 65 and the
   * bar loads the saved strength for path; 0.8 becomes progress 80, which is not below 65, so the
   * marker is yellow. This branch does not change either view's visibility.
   */
  @Override
  public void updateStrengthVisibility(boolean isVisible, boolean canApplyStrength, String path) {
    if (seekBarWrap == null) {
      return;
    }
    if (!isVisible) {
      seekBarWrap.setVisibility(View.GONE);
      defaultIcon.setVisibility(View.GONE);
    } else {
      if (canApplyStrength) {
        positionDefaultIcon(65);

        int progress = (int) (AppSettings.getFilterStrength(path) * 100);
        seekBarWrap.setProgress(progress);
        updateDefaultIcon(progress < 65);
      } else {
        seekBarWrap.setVisibility(View.GONE);
        defaultIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The first call only sets currentIndex to 0, without selecting or notifying. Later calls wrap
   * around: with 10 filters, index 9 plus 1 gives (9+1+10)%10 = 0 and index 0 minus 1 gives 9.
   * Adding the size keeps the result non-negative for offsets down to -size.
   */
  public void moveSelection(int offset) {
    if (currentIndex == -1) {
      currentIndex = 0;
    } else if (filterList != null && filterList.size() > 0) {
      currentIndex = (currentIndex + offset + filterList.size()) % filterList.size();
      filterAdapter.setSelection(currentIndex);
      listView.scrollToIndex(currentIndex);
      Filter currentFilter = filterList.get(currentIndex);
      if (controlListener != null) {
        controlListener.onFilterChanged(currentFilter);
      }
      //选中后持久化滤镜
      AppSettings.setFilterItemPath(currentFilter.getPath());
    }
  }


  /**
   * Swaps the container background between the color_99000000 resource and white, and passes the
   * theme on to the adapter.
   */
  public void setDarkTheme(boolean isDarkTheme) {
    this.isDarkTheme = isDarkTheme;
    if (isDarkTheme) {
      menuContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_99000000));
    } else {
      menuContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }
    filterAdapter.setDarkTheme(this.isDarkTheme);
  }


  public void showList() {
    listView.setVisibility(View.VISIBLE);
  }

  public void selectNext() {
    // Clamps at the last filter and only scrolls the list; currentIndex and the selection stay
    // unchanged.
    int index = currentIndex < filterList.size() - 1 ? currentIndex + 1 : currentIndex;
    listView.scrollToIndex(index);
  }

  public void scrollListTo(int index) {
    listView.scrollToIndex(index);
  }


    /**
     * 设置滤镜选中项并且选中
     *
     * @return 返回选中滤镜所在位置
     */
    public int selectFilter(Filter filter, boolean isSmoothScroll) {
        // indexOf relies on Filter equality, so a filter not in the list yields -1, which is
        // passed to the adapter and returned. The smooth scroll aims two items before the
        // selection: index 6 scrolls to 4, while 3 scrolls to 1, which scrollToIndex then snaps to
        // 0. On null input the previous currentIndex is returned unchanged.
        if (filterList == null || filter == null) {
            LogUtils.error("FilterMenu", "mFilterList is null !!!");
        } else {
            currentIndex = filterList.indexOf(filter);
            if (filterAdapter != null) {
                filterAdapter.setSelection(currentIndex);
            }
            if (isSmoothScroll) {
                scrollListTo(currentIndex >= 2 ? currentIndex - 2 : currentIndex);
            }
        }
        return currentIndex;
    }

  /**
   * Looks the filter up by name in FilterManager, then goes through onFilterSelected with isInit
   * true so the path is persisted and the listener told; empty or unknown names change nothing.
   */
  public void selectFilterByName(String filterName) {
    if (TextUtils.isEmpty(filterName)) {
      return;
    }
    Filter filter = FilterManager.getInstance(context).findFilter(filterName);
    if (filter != null && filterList != null) {
      int index = filterList.indexOf(filter);
      if (index != -1 && filterAdapter != null) {
        //刷新滤镜
        currentIndex = index;
        filterAdapter.setSelection(index);
        onFilterSelected(true, index, filter);
      }
    }
  }

  public void positionDefaultIcon(int mockValue) {
    if (defaultIcon == null || seekBarWrap == null) {
      return;
    }

    LayoutParams layoutParams = (LayoutParams) defaultIcon.getLayoutParams();
    // The margin is the dp_12 dimension plus the bar's x for mockValue, so the marker lines up
    // with that value on the track.
    layoutParams.leftMargin =
      getResources().getDimensionPixelSize(R.dimen.dp_12) + seekBarWrap.getProgressPositionX(mockValue);

    defaultIcon.setLayoutParams(layoutParams);
  }

  public void updateDefaultIcon(boolean isAtLeft) {
    if (defaultIcon == null) {
      return;
    }

    int defaultIconResId =
      isAtLeft
        ? R.drawable.shape_beauty_seekbar_default_white
        : R.drawable.shape_beauty_seekbar_default_yellow;

    defaultIcon.setBackgroundResource(defaultIconResId);
  }

  /**
   * Implemented by the menu's owner, which receives strength as progress/max in the 0 to 1 range
   * and filter changes, and supplies the current filter that this menu's getCurrentFilter passes
   * on.
   */
  public interface FilterMenuControlListener {
    void onStrengthChanged(float value);
    void onFilterChanged(Filter filter);
    Filter getCurrentFilter();
  }

  /**
   * currentIndex is left as it is; onTrackingStopped's bounds check still guards its use there.
   */
  public void refreshFilters() {
    List<Filter> items = FilterManager.getInstance(context).getFilters();
    if (filterAdapter != null && items != null) {
      filterAdapter.setFilters(items);
      setFilterList(filterAdapter.getFilterList());
    }
  }

  public void setFilterMenuControlListener(FilterMenuControlListener controlListener) {
    this.controlListener = controlListener;
  }
}
