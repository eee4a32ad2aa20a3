/*
 * Declares Retrofit calls: a GET of grouped resources by app name with query pairs and a POST of a
 * DeviceBean, both returning a ResourceRepo envelope, plus a raw file download.
 */
package com.cydelor.justshot.fxcapture.template.http.api;

import com.cydelor.justshot.bean.DeviceBean;
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 资源相关的网络服务
 */
public interface ResourceService {

    /**
     * 根据业务名称获取分类的资源数据
     *
     * @param queryMap        通用请求参数
     */
    @GET("/common/{appName}/resource")
    Call<ResourceRepo> fetchResources(@Path("appName") String appName, @QueryMap Map<String, String> queryMap);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * 获取层级及其对应的资源数据
     */
    @POST("/storyart/ncrnau/res/level")
    Call<ResourceRepo> fetchLevelResources(@Query("cp") String queryMap, @Body DeviceBean body);

}
