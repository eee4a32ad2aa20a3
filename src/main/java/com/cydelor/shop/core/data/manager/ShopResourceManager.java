/*
 * Sends a fixed query for one category through the CutResourceService built from
 * PackageUrlResolver's client. Each returned shop entry is mapped to a ShopResourcePackageV2
 * tagged with the requested category. Responses and network failures both end in deliver. deliver
 * posts the list to the current listener unless the listener is null or the activity is null or
 * finishing.
 */
package com.cydelor.shop.core.data.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.justshot.editor.cut.network.CutBackgroundRepo;
import com.cydelor.justshot.editor.cut.network.CutResourceService;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.core.data.listener.ShopResourceListener;
import com.cydelor.util.AppSettings;
import com.cydelor.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the shop package list of one category (e.g. 12 fonts, 18 backgrounds) from the shop
 * server and hands it to the listener on the UI thread. A failed request delivers an empty list.
 */
public class ShopResourceManager {

    private static final String TAG = "ShopResourceManager";

    private final Activity activity;
    /**
     * Read only when a result arrives, so a listener set after requestResources still receives
     * that result. Setting null drops pending ones.
     */
    private ShopResourceListener listener;

    public ShopResourceManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ShopResourceListener listener) {
        this.listener = listener;
    }

    public void setCallback(ShopResourceListener callback) {
        setListener(callback);
    }

    /**
     * Same as requestResources; kept for callers using this name.
     */
    public void load(int category) {
        requestResources(category);
    }

    /** Starts the request for the category; the result arrives through the listener. */
    public void requestResources(final int category) {
        // Only the category, app version and country code vary between requests. Paging is fixed,
        // so only the first page of up to 40 packages is asked for.
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", "com.cydelor.justshot");
        params.put("ct", String.valueOf(category));
        params.put("ver", String.valueOf(115));
        params.put("page", "1");
        params.put("pageCount", "40");
        params.put("tipType", "1");
        params.put("appVersion", String.valueOf(VersionUtils.getVersionCode(activity)));
        params.put("st", "1");
        String country = AppSettings.getRemoteCountryCode(activity);
        // countryCode is left out entirely when no remote country code is stored.
        if (!TextUtils.isEmpty(country)) {
            params.put("countryCode", country);
        }
        CutResourceService service = PackageUrlResolver.getInstance().create(CutResourceService.class);
        Call<CutBackgroundRepo> call = service.getCutBackgroundRes(params, true);
        call.enqueue(new Callback<CutBackgroundRepo>() {
            @Override
            public void onResponse(Call<CutBackgroundRepo> call, Response<CutBackgroundRepo> response) {
                // Retrofit gives a null body for a non-2xx response, so an HTTP error also
                // delivers an empty list rather than an error.
                deliver(toPackages(response.body(), category), category);
            }

            @Override
            public void onFailure(Call<CutBackgroundRepo> call, Throwable t) {
                Log.e(TAG, "request of category " + category + " failed: " + t);
                // The failure is only logged; listeners cannot tell it apart from an empty
                // category.
                deliver(new ArrayList<>(), category);
            }
        });
    }

    private static List<ShopResourcePackageV2> toPackages(CutBackgroundRepo repo, int category) {
        List<ShopResourcePackageV2> list = new ArrayList<>();
        // A missing repo, data block or shop list each yield an empty list.
        if (repo == null || repo.getData() == null || repo.getData().getShoplist() == null) {
            return list;
        }
        for (CutBackgroundRepo.Data.ShoplistBean bean : repo.getData().getShoplist()) {
            ShopResourcePackageV2 pkg = new ShopResourcePackageV2();
            pkg.setId(bean.getId());
            pkg.setShopType(bean.getShoptype());
            pkg.setProductId(bean.getProductId());
            pkg.setEventName(bean.getEventname());
            pkg.setTitle(bean.getTitle());
            pkg.setDescription(bean.getDescription());
            pkg.setShopTipType(bean.getShopTipType());
            pkg.setTipType(bean.getTipType());
            pkg.setIndexImgUrl(bean.getIndexImgUrl());
            pkg.setImgUrl(bean.getImgurl());
            pkg.setThumbUrl(bean.getThumburl());
            pkg.setPackageUrl(bean.getPackageurl());
            pkg.setDetailImgUrl(bean.getDetailImgUrl());
            pkg.setIsRecommend(bean.getIsRecommended());
            // The category comes from the request, not from the entry, so every package carries
            // the category that was asked for.
            pkg.setCategory(category);
            list.add(pkg);
        }
        return list;
    }

    private void deliver(final List<ShopResourcePackageV2> list, final int category) {
        // Captured in a local so the posted task calls the listener present now, even if
        // setListener runs before the UI thread does.
        final ShopResourceListener l = listener;
        // The finishing check happens on the callback thread, so the activity can still finish
        // before the posted task runs.
        if (l == null || activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> l.onResourcesLoaded(list, category));
    }
}
