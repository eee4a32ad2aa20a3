/*
 * Carries the display and download fields of one shop package shown in an editor list. context and
 * type are fixed by the constructor; the other fields start as 0, null or false and are filled in
 * through setters.
 */
package com.cydelor.shop.item;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

/**
 * A shop package shown in an editor list.
 */
public class ShopItem {
    private final Context context;
    /**
     * The resource type, which ShopResourceHelper takes from the package's shop category, for
     * example 12 for fonts.
     */
    private final int type;
    private int id;
    private String eventName;
    private String imageUrl;
    private String packageUrl;
    /**
     * false until setFromShop(true) is called, so items built without it count as bundled.
     */
    private boolean fromShop;
    /**
     * Held as a raw ResourceInfo and null until setResourceInfo is called, so callers must check
     * before use.
     */
    private ResourceInfo resourceInfo;

    /**
     * @param type the resource type of the package (see the shop helper)
     */
    public ShopItem(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /** Listed by the shop rather than bundled. */
    public boolean isFromShop() {
        return fromShop;
    }

    public void setFromShop(boolean fromShop) {
        this.fromShop = fromShop;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
