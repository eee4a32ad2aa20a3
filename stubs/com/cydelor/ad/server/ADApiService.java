/* Stand-in for the ad server's Retrofit interface; the paths are relative to the ad host. */
package com.cydelor.ad.server;

import com.cydelor.common.network.BaseModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Ad configuration requests.
 */
public interface ADApiService {

    @GET("ad/config/list")
    Call<BaseModel<List<AdItem>>> getAdList(@QueryMap Map<String, Object> params);

    @GET("ad/config/version")
    Call<BaseModel<String>> getAdApiCode(@Query("packageName") String packageName,
                                         @Query("ifWise") boolean ifWise);

    @GET("ad/country")
    Call<CountryCodeResponse> getCountryCode(@QueryMap Map<String, Object> params);
}
