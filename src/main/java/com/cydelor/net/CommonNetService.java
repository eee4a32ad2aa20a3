package com.cydelor.net;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Share-link upload: posts an image and answers JSON {@code {"data": {"url_id": ..}}}.
 */
public interface CommonNetService {

    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Query("compress") String compress);
}
