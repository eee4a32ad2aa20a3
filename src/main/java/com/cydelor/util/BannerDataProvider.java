/*
 * Builds the subscription screen's banner list from three parallel resource arrays, putting the
 * icon, title and description found at each index into a fresh BannerModel. The class keeps no
 * other state and cannot be instantiated.
 */
package com.cydelor.util;

import com.cydelor.justshot.subscribe.BannerModel;

import java.util.ArrayList;
import java.util.List;

import fx.camera.effects.R;

/**
 * The feature banners shown on the subscription screen, in display order.
 */
public final class BannerDataProvider {

    /**
     * ICONS, TITLES and DESCRIPTIONS are read at the same index, so they must keep the same length
     * and order; the loop is sized by ICONS, and a shorter TITLES or DESCRIPTIONS array would
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.sc_subscription_banner_1,
            R.drawable.sc_subscription_banner_2,
            R.drawable.sc_subscription_banner_3
    };
    private static final int[] TITLES = {
            R.string.subscribe_introduce_1,
            R.string.subscribe_introduce_2,
            R.string.subscribe_introduce_3
    };
    private static final int[] DESCRIPTIONS = {
            R.string.subscribe_introduce_desc_1,
            R.string.subscribe_introduce_desc_2,
            R.string.subscribe_introduce_desc_3
    };

    private BannerDataProvider() {
    }

    /**
     * A new list on every call; the colours are -1, so the item layout's own colours apply.
     */
    public static List<BannerModel> getBannerModels() {
        List<BannerModel> models = new ArrayList<>(ICONS.length);
        for (int i = 0; i < ICONS.length; i++) {
            BannerModel model = new BannerModel();
            model.iconRes = ICONS[i];
            model.titleRes = TITLES[i];
            model.descriptionRes = DESCRIPTIONS[i];
            model.titleColorRes = -1;
            model.descriptionColorRes = -1;
            models.add(model);
        }
        return models;
    }
}
