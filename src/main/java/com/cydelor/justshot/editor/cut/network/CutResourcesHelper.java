/*
 * Fetches background resource packages for the cut editor through a Retrofit service.
 * getBackgroundRes builds the query parameters and enqueues an asynchronous call. On success, it
 * converts each shop-list bean into a ShopResourcePackageV2, keeps only recommended packages whose
 * resolved state is not 2, and passes that list to the listener. A failed call, or a response
 * missing its body, data or shop list, is only logged, and the listener is not called.
 */
package com.cydelor.justshot.editor.cut.network;

import android.text.TextUtils;
import android.util.Log;

import com.cydelor.justshot.MainApplication;
import com.cydelor.justshot.resourcestate.ResourceStatusCache;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.util.AppSettings;
import com.cydelor.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文 件 名: CutResourcesHelper
 */
public class CutResourcesHelper {

    private final static String TAG = "CutResourcesHelper";

    /**
     * Used to resolve each recommended package's state during filtering.
     */
    private ResourceStatusCache mShopResourceManager;

    private final CutResourceService mService;

    public interface OnResponseListener {
        void onResponse(List<ShopResourcePackageV2> repos);
    }

    /**
     * Private, so instances come only from create(). Each instance builds its own status cache
     * from the application instance and its own service through PackageUrlResolver.
     */
    private CutResourcesHelper() {
        mShopResourceManager = new ResourceStatusCache(MainApplication.getInstance());
        mService = PackageUrlResolver.getInstance().create(CutResourceService.class);
    }

    public static CutResourcesHelper create() {
        return new CutResourcesHelper();
    }

    /**
     * The listener is called at most once, and only after a response whose body, data and shop
     * list are all non-null. It still receives a list when that list is empty.
     */
    public void getBackgroundRes(OnResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", "com.cydelor.justshot");
        params.put("ct", String.valueOf(18)); // background category
        params.put("ver", String.valueOf(115));
        // Asks for page 1 with a pageCount of 40.
        params.put("page", "1");
        params.put("pageCount", "40");
        params.put("tipType", "1");
        params.put("appVersion", String.valueOf(VersionUtils.getVersionCode(MainApplication.getInstance())));
        params.put("st", "1");
        String country = AppSettings.getRemoteCountryCode(MainApplication.getInstance());
        // countryCode is sent only when a non-empty remote country code is available.
        if (!TextUtils.isEmpty(country)) {
            params.put("countryCode", country);
        }
        Call<CutBackgroundRepo> call = mService.getCutBackgroundRes(params, true);
        // enqueue runs the request asynchronously, so this method returns before the listener is
        // called.
        call.enqueue(new Callback<CutBackgroundRepo>() {
            @Override
            public void onResponse(Call<CutBackgroundRepo> call, Response<CutBackgroundRepo> response) {
                Log.d(TAG, "onResponse");
                CutBackgroundRepo repo = response.body();
                // Each missing level of the response ends handling with a log line and no listener
                // call.
                if (repo == null) {
                    Log.e(TAG, "repo is null");
                    return;
                } else if (repo.getData() == null) {
                    Log.e(TAG, "data is null");
                    return;
                } else if (repo.getData().getShoplist() == null) {
                    Log.e(TAG, "shop list is null");
                    return;
                }

                List<ShopResourcePackageV2> recommendedList = new ArrayList<>();
                List<CutBackgroundRepo.Data.ShoplistBean> shoplist = repo.getData().getShoplist();
                for (CutBackgroundRepo.Data.ShoplistBean bean : shoplist) {
                    // Each bean is copied field by field before filtering, because the recommended
                    // flag is read from the converted package.
                    ShopResourcePackageV2 resourcePackage = new ShopResourcePackageV2();
                    resourcePackage.setId(bean.getId());
                    resourcePackage.setShopType(bean.getShoptype());
                    resourcePackage.setProductId(bean.getProductId());
                    resourcePackage.setEventName(bean.getEventname());
                    resourcePackage.setTitle(bean.getTitle());
                    resourcePackage.setDescription(bean.getDescription());
                    resourcePackage.setShopTipType(bean.getShopTipType());
                    resourcePackage.setTipType(bean.getTipType());
                    resourcePackage.setIndexImgUrl(bean.getIndexImgUrl());
                    resourcePackage.setImgUrl(bean.getImgurl());
                    resourcePackage.setThumbUrl(bean.getThumburl());
                    resourcePackage.setPackageUrl(bean.getPackageurl());
                    resourcePackage.setDetailImgUrl(bean.getDetailImgUrl());
                    resourcePackage.setIsRecommend(bean.getIsRecommended());

                    // 筛选推荐的
                    if (!resourcePackage.isRecommended()) {
                        continue;
                    }

                    // The category is set before resolveState, so the package carries it when its
                    // state is resolved. Only recommended packages get this far.
                    resourcePackage.setCategory(18);
                    int state = mShopResourceManager.resolveState(resourcePackage);
                    // Packages whose resolved state is 2 are dropped, and the rest keep server
                    // order. For example, recommended beans with states 0, 2 and 1 yield the first
                    // and third.
                    if (state != 2) {
                        recommendedList.add(resourcePackage);
                    }
                }

                listener.onResponse(recommendedList);
            }

            @Override
            public void onFailure(Call<CutBackgroundRepo> call, Throwable t) {
                // Only logs the failure. The listener is not invoked, so callers get no result on
                // failure.
                Log.e(TAG, "onFailure: " + t.toString());
            }
        });
    }
}
