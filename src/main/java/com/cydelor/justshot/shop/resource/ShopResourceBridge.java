package com.cydelor.justshot.shop.resource;

import android.app.Activity;

import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.shop.item.ShopItemStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Glue between the editors' resources and the shop downloads.
 */
public class ShopResourceBridge {

    /**
     * The shop describes an editor resource with the resource itself; this is the data handed to
     * the shop helpers.
     */
    public static ResourceInfo<?> toResourceData(ResourceInfo<?> info) {
        return info;
    }

    /**
     * Wraps the editor's callback of a shop download: when the package is in place, its resource
     * gets the local path, the shop lists are told, and the resource is posted on the EventBus
     * (screens listing resources reload it); then the editor's callback runs.
     */
    public static ResourceCallback wrapCallback(Activity activity, ShopResourcePackageV2 pkg,
                                                ResourceCallback callback) {
        return new ResourceCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(String localPath) {
                ResourceInfo<?> info = pkg == null ? null : pkg.getResourceInfo();
                if (info != null) {
                    info.setLocalPath(localPath);
                    EventBus.getDefault().post(info);
                }
                ShopItemStore.notifyChanged();
                if (callback != null) {
                    callback.onSuccess(localPath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        };
    }
}
