package com.cydelor.shop.core.data.helper;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.justshot.resourcestate.ResourceStatus;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;

/**
 * Conversions and state checks for shop resource packages.
 */
public final class ShopResourceHelper {

    /** State of a package already usable on the device (see {@link ResourceStatus}). */
    public static final int STATE_AVAILABLE = 2;
    /** State of a package that still has to be downloaded. */
    public static final int STATE_UNAVAILABLE = 0;

    private ShopResourceHelper() {
    }

    /** {@link #STATE_AVAILABLE} when the package is usable locally, else {@link #STATE_UNAVAILABLE}. */
    public static int getResourceState(Context context, ShopResourcePackageV2 resource) {
        return ResourceStatus.getResourceState(context, resource);
    }

    public static int getStatus(Context context, ShopResourcePackageV2 resource) {
        return getResourceState(context, resource);
    }

    /** The resource type of a package: its shop category (7 stickers, 12 fonts, 18 backgrounds, ...). */
    public static int getResourceType(ShopResourcePackageV2 resource) {
        return resource.getCategory();
    }

    /** A shop package carrying the fields of an editor resource. */
    public static ShopResourcePackageV2 toShopItem(ResourceInfo<?> info) {
        ShopResourcePackageV2 pkg = new ShopResourcePackageV2();
        pkg.setId(info.getId());
        pkg.setCategory(info.getCategory());
        pkg.setShopType(info.getShoptype());
        pkg.setTipType(info.getTipType());
        pkg.setIsRecommend(info.isRecommended() ? 1 : 0);
        pkg.setProductId(info.getProductId());
        pkg.setEventName(info.getEventname());
        pkg.setTitle(info.title);
        pkg.setDescription(info.getDescription());
        pkg.setShopTipType(info.getShopTipType());
        pkg.setIndexImgUrl(info.getIndexImgUrl());
        pkg.setImgUrl(info.getImgurl());
        pkg.setThumbUrl(info.getThumburl());
        pkg.setPackageUrl(info.getPackageurl());
        pkg.setDetailImgUrl(info.getDetailImgUrl());
        return pkg;
    }

    public static ShopResourcePackageV2 toPackage(ResourceInfo<?> info) {
        return toShopItem(info);
    }
}
