/*
 * Resolves a resource's state through ResourceStatus unless the shared static resultCache already
 * holds the resource's id. In that case it answers 1 straight away; otherwise the answer is 2 or 0
 * from the full check.
 */
package com.cydelor.justshot.resourcestate;

import android.content.Context;

import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;

import java.util.HashMap;
import java.util.Map;

public class ResourceStatusCache {
    private Context context = null;
    public static Map<Integer, Object>  resultCache = new HashMap<>();

    static {
        new HashMap<>();
    }

    public ResourceStatusCache(Context context) {
        this.context = context;
    }

    public int resolveState(ShopResourcePackageV2 resource) {
        if(resultCache.containsKey(resource.getId())){
            return 1;
        }else {
            return    ResourceStatus.getResourceState(context, resource);
        }
    }

}
