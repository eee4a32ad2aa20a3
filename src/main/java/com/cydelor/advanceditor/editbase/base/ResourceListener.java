package com.cydelor.advanceditor.editbase.base;

/**
 * The host's side of the editor's resource handling: downloads, locks, the shop. Each host
 * implements the part it supports; the defaults download nothing, lock nothing and keep the shop
 * entry available.
 */
public interface ResourceListener {

    /** Downloads a resource; the default hands it to {@link #loadResource}. */
    default void downloadResource(ResourceInfo info, ResourceCallback callback) {
        loadResource(info, callback);
    }

    /** Loads (downloads if needed) a resource; the default reports that nothing can be loaded. */
    default void loadResource(ResourceInfo info, ResourceCallback callback) {
        if (callback != null) {
            callback.onFailure("no resource loader");
        }
    }

    /** Whether the resource of this id and category (shop type) is locked for the user. */
    default boolean isLocked(int resourceId, int categoryId) {
        return false;
    }

    /** Whether the resource type may be used in this edit type; the default answers "not locked". */
    default boolean checkResource(int editType, int resType) {
        return !isLocked(-1, resType);
    }

    /** Whether the shop entry may be shown for this source screen and resource kind. */
    default boolean isShopEnabled(int source, int type) {
        return true;
    }

    default void openShop(int tabId) {
    }

    default void onRefresh() {
    }

    default void clear() {
    }

    default void onProgress(int progress) {
    }

    default void onResourceSelected(ResourceInfo info, ResourceResult result) {
    }

    default void onResourceLoaded(boolean success, ResourceResult result) {
    }

    default void onResourceLoaded(ResourceInfo info, ResourceStatus status) {
    }

    default void onBusyChanged(boolean busy, ResourceStatus status) {
    }
}
