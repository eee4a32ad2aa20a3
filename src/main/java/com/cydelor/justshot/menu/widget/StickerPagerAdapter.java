package com.cydelor.justshot.menu.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.menu.StickerListAdapter;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per sticker scene; each page is a grid of the scene's stickers. The sticker lists are
 * kept by scene id; scene -1 holds the downloaded stickers.
 */
public class StickerPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 5;

    private final Context context;
    private final SparseArray<RecyclerView> pages = new SparseArray<>();
    private List<Scene> scenes = new ArrayList<>();
    private SparseArray<List<Sticker>> stickerMap = new SparseArray<>();
    private StickerListAdapter.ItemListener itemListener;

    public StickerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(StickerListAdapter.ItemListener listener) {
        this.itemListener = listener;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    public void setStickerMap(SparseArray<List<Sticker>> stickerMap) {
        this.stickerMap = stickerMap;
    }

    /**
     * Replaces the downloaded stickers (scene -1).
     */
    public void setStickers(List<Sticker> stickers) {
        stickerMap.put(-1, new ArrayList<>(stickers));
        refreshPage(-1);
    }

    /**
     * Redraws the page of the scene, e.g. after the selection changed.
     */
    public void selectScene(int sceneId) {
        refreshPage(sceneId);
    }

    /**
     * Scrolls the page of the sticker's scene to the sticker.
     */
    public void scrollToSticker(SpecialSticker sticker) {
        int position = positionOf(sticker.getSceneId());
        RecyclerView page = position < 0 ? null : pages.get(position);
        if (page != null && page.getAdapter() instanceof StickerListAdapter) {
            int index = ((StickerListAdapter) page.getAdapter()).indexOf(sticker.getStickerId());
            if (index >= 0) {
                page.smoothScrollToPosition(index);
            }
        }
    }

    private void refreshPage(int sceneId) {
        int position = positionOf(sceneId);
        RecyclerView page = position < 0 ? null : pages.get(position);
        if (page != null && page.getAdapter() instanceof StickerListAdapter) {
            ((StickerListAdapter) page.getAdapter()).setStickers(stickerMap.get(sceneId));
        }
    }

    private int positionOf(int sceneId) {
        for (int i = 0; scenes != null && i < scenes.size(); i++) {
            if (scenes.get(i).getScene_id() == sceneId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        page.setAdapter(new StickerListAdapter(context,
                stickerMap.get(scenes.get(position).getScene_id()), itemListener));
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    /**
     * Pages are rebuilt on every data change.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
