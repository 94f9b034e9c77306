/*
 * Declares the two multipart POST calls to the ad-manager server; each sends every map entry as a
 * named part and reads the reply into a Subscribe.
 */
package com.jaldafen.maketrip.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The ad-manager server. Each call posts the form fields it is handed as multipart parts.
 */
public interface ApiInterface {
    @Multipart
    @POST("subscribe")
    Call<Subscribe> subscribe(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("submitReport")
    Call<Subscribe> submitReport(@PartMap Map<String, RequestBody> map);
}
