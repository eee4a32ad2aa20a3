package com.cydelor.shop.core.data.listener;

import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;

import java.util.List;

/**
 * Receives a shop resource list requested from {@link
 * com.cydelor.shop.core.data.manager.ShopResourceManager}.
 */
public interface ShopResourceListener {

    /**
     * @param resources  the packages of the category (may be empty)
     * @param actionType the category that was requested
     */
    void onResourcesLoaded(List<ShopResourcePackageV2> resources, int actionType);
}
