/*
 * Connects the camera's filter menu to the camera host and works out which filter a sticker calls
 * for. start() must run first: it fetches the menu from the camera view and installs a listener
 * that forwards strength and filter choices to the host. setFilterPath and applyFilterKey drive
 * the menu from outside. getFilter reads the current sticker's scene config files to pick a
 * filter, or falls back to the user's saved one.
 */
package com.cydelor.justshot.camera.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.sticker.SceneConfigReader;
import com.cydelor.advanceditor.editbase.util.TextFileReader;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.filter.FilterManager;
import com.cydelor.justshot.menu.FilterMenu;
import com.cydelor.justshot.layout.GridLayoutInfo;
import com.cydelor.justshot.layout.ItemInfo;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.AppSettings;
import com.cydelor.util.StickerUtils;

import java.io.File;

public class FilterMenuPresenter extends BasePresenter implements FilterMenuView {

    /**
     * Fetched from the camera view in start() and null until then, which is why setFilterPath and
     * applyFilterKey test it before use.
     */
    private FilterMenu filterMenu;
    private CameraHost camera;

    private void initFilterMenuListener() {
        // Strength changes and menu picks go straight to the camera host, and the menu asks the
        // host for the current filter so it can mark it.
        filterMenu.setFilterMenuControlListener(new FilterMenu.FilterMenuControlListener() {
            @Override
            public void onStrengthChanged(float value) {
                camera.setFilterStrength(value);
            }

            @Override
            public Filter getCurrentFilter() {
                return camera.getCameraState().getCurrentFilter();
            }

            @Override
            public void onFilterChanged(Filter filter) {
                // The pick is logged and shown as a hint by its English name before and after it
                // is applied, so filter must not be null here.
                Analytics.logEvent(
                        camera.getContext(), "preview_filter_detail_click", "filter_name",
                        filter.getEnglishName());
                camera.setFilter(filter);

                camera.getCameraView().showFilterHint(filter.getEnglishName(), 30);
            }
        });
    }

    public FilterMenuPresenter(CameraHost camera) {
        this.camera = camera;
    }

    @Override
    public void start() {
        filterMenu = camera.getCameraView().getFilterMenu();
        initFilterMenuListener();
    }

    @Override
    public void setFilterPath(String filterPath) {
        if (filterMenu != null) {
            filterMenu.selectFilterByName(filterPath);
            // After 500 ms, an action is dispatched to the camera view if the menu is still GONE;
            // the check runs on the view's queue, so it sees the visibility at that moment rather
            // than at call time.
            camera.getCameraView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (filterMenu.getVisibility() == View.GONE) {
                        camera.getCameraView().dispatchAction(4355);
                    }
                }
            }, 500);
        }
    }

    @Override
    public Filter getFilter() {
        // Config is read from the sticker folder's Scene directory. A path with no matching
        // sticker leaves every flag and name empty, so the saved user filter is used.
        String sticker = camera.getCameraState().getCurrentStickerPath();
        SceneConfigReader sceneConfig = null;
        String filterName = null;
        String sceneFilterName = null;
        Sticker st = StickerUtils.getStickerFromPath(sticker);
        boolean isDefaultFilter = false;
        if (st != null) {
            if (st.isGroupScene()) {
                ItemInfo itemInfo = null;
                GridLayoutInfo layoutInfo = null;
                // Group scenes keep two JSON configs: Scene/Config gives the item's filter name
                // and Scene/Scene/Config the grid layout. A missing file just leaves its value
                // null.
                if (new File(sticker + "/Scene/Config").exists()) {
                    itemInfo = new Gson().fromJson(TextFileReader.read(camera.getContext().getApplicationContext(),
                            sticker + "/Scene/Config"), ItemInfo.class);
                }
                if (new File(sticker + "/Scene/Scene/Config").exists()) {
                    layoutInfo = new Gson().fromJson(TextFileReader.read(camera.getContext().getApplicationContext(),
                            sticker + "/Scene/Scene/Config"), GridLayoutInfo.class);
                }
                if (itemInfo != null) {
                    filterName = itemInfo.getName();
                }
                if (layoutInfo != null) {
                    isDefaultFilter = layoutInfo.isFourGrids();
                }
            } else {
                sceneConfig = new SceneConfigReader(camera.getContext().getApplicationContext(),
                        sticker + "/Scene/Config");
                isDefaultFilter = sceneConfig.isDefaultFilter();
                sceneFilterName = sceneConfig.getFilterName();
            }
        }
        Filter mainFilter = null;
        // Priority order: a four-grid layout or a scene marked default gets the filter named
        // GPUImageFilter. A group item name gets a Filter built from sticker/Scene/name. No scene
        // filter name (group scenes never set one) gets the path saved in AppSettings. Anything
        // else is looked up by the scene's filter name.
        if (isDefaultFilter) {
            mainFilter =
                    FilterManager.getInstance(camera.getContext().getApplicationContext()).findFilter("GPUImageFilter");
        } else if (!TextUtils.isEmpty(filterName)) {
            String path = sticker + "/Scene/" + filterName;
            if (!TextUtils.isEmpty(path)) {
                mainFilter = new Filter(camera.getContext().getApplicationContext(), path);
            }
        } else if (TextUtils.isEmpty(sceneFilterName)) {
            //该素材没有选择滤镜,所以使用用户之前设定的滤镜
            LogUtils.i("BeautyMenuPresenter", "该素材没有选择滤镜,所以使用用户之前设定的滤镜");
            String filterPath = AppSettings.getFilterItemPath();
            if (!TextUtils.isEmpty(filterPath)) {
                mainFilter = new Filter(camera.getContext().getApplicationContext(), filterPath);
            }
        } else {
            mainFilter = FilterManager.getInstance(camera.getContext().getApplicationContext()).findFilter(sceneFilterName);
        }
        return mainFilter;
    }

    @Override
    public void applyFilterKey(String filterName) {
        if (filterMenu != null) {
            // Applies whatever filter the camera's filter state holds and selects it with true,
            // where MainMenuPresenter's filter click passes false.
            Filter filter = camera.getCameraState().getFilterState().getFilter();
            if (filter != null) {
                filterMenu.selectFilter(filter, true);
                camera.setFilter(filter);
            }
        }
    }
}
