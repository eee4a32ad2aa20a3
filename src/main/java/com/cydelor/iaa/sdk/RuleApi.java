/*
 * Retrofit interface that fetches the seven ad rule configurations by HTTP GET. Each method takes
 * platform and cp as query parameters and returns a Call for the matching rule type, the same
 * types IaaSettings stores as JSON.
 */
package com.cydelor.iaa.sdk;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RuleApi {

    /**
     * The leading slash makes every path resolve against the host root of the base URL, dropping
     * any path segment the base URL has.
     */
    @GET("/adSlot/common/adECMPRules")
    Call<Ecpm> fetchEcpmRule(@Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/adIPUEventRule")
    Call<Ipu> fetchIpuRule(@Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/adARPUEventRule")
    Call<Arpu> fetchArpuRule(@Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/oneDayAdARPUEventRule")
    Call<One_Day_Arpu> fetchOneDayArpuRule(
            @Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/oneDayAdIPUEventRule")
    Call<One_Day_Ipu> fetchOneDayIpuRule(
            @Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/adMTCEventRule")
    Call<Mtc> fetchMtcRule(@Query("platform") String platform, @Query("cp") String cp);

    @GET("/adSlot/common/oneDayAdMTCEventRule")
    Call<One_Day_Mtc> fetchOneDayMtcRule(
            @Query("platform") String platform, @Query("cp") String cp);
}
