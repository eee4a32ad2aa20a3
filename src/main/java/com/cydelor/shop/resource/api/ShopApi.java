package com.cydelor.shop.resource.api;

import com.cydelor.shop.server.response.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The shop server: one call per server method ("listAllSceneV3", "listResourceV3"...), its
 * parameters sent as query parameters.
 */
public interface ShopApi {

    /**
     * @param method       server method name, the last path segment
     * @param vars         its parameters
     * @param dataAsString "true" asks the server to send the payload as a JSON string in "data"
     */
    @GET("shop/{method}")
    Call<BaseResponse> request(@Path("method") String method, @QueryMap Map<String, String> vars,
            @Header("X-Data-As-String") String dataAsString);
}
