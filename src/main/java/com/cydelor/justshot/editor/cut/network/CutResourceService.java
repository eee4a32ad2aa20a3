package com.cydelor.justshot.editor.cut.network;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Shop service of the cut-out backgrounds (Retrofit).
 */
public interface CutResourceService {

    /**
     * One page of the background packages of a category; params carry the app, the category
     * (ct), the paging and the country.
     */
    @GET("shop/listShopResourceV2")
    Call<CutBackgroundRepo> getCutBackgroundRes(@QueryMap HashMap<String, String> params,
                                                @Query("recommend") boolean recommendedOnly);
}
