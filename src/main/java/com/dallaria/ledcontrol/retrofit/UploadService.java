/*
 * Retrofit endpoint that sends a multipart POST to the relative path uploadcommonlog, carrying one
 * file part and ten named text parts, and returns a Call whose body is converted into
 * UploadResult.
 */
package com.dallaria.ledcontrol.retrofit;

import com.dallaria.ledcontrol.retrofit.result.UploadResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadService {
    /**
     * Each RequestBody becomes a form part under its quoted name. The file part has no name in its
     * annotation, so the MultipartBody.Part passed in must carry its own name and filename.
     */
    @Multipart
    @POST("uploadcommonlog")
    Call<UploadResult> uploadFile(@Part MultipartBody.Part file,
                                  @Part("itemName") RequestBody itemName,
                                  @Part("factory") RequestBody factory,
                                  @Part("devid") RequestBody devid,
                                  @Part("devmodel") RequestBody devmodel,
                                  @Part("resolution") RequestBody resolution,
                                  @Part("OS") RequestBody OS,
                                  @Part("OSVer") RequestBody OSVer,
                                  @Part("logdt") RequestBody logdt,
                                  @Part("uid") RequestBody uid,
                                  @Part("logtype") RequestBody logtype);
}
