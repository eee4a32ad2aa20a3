/* Stand-in for the cloud segmentation Retrofit interface; the path is relative to the segment
 * host. */
package com.cydelor.cloudsegment;

import cloudalgo.CloudAlgo;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Image segmentation request: signing headers, the JSON body and the caller's package.
 */
public interface CloudSegmentService {

    @POST("algo/segment")
    Call<CloudAlgo.CloudResponse<CloudAlgo.IaaSettings>> segment(
            @Header("version") String version,
            @Header("signature") String signature,
            @Header("timestamp") String timestamp,
            @Header("deviceId") String deviceId,
            @Body RequestBody body,
            @Query("packageName") String packageName,
            @Query("newApi") boolean newApi);
}
