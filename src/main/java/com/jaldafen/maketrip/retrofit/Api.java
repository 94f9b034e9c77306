/*
 * Declares the one GET request that asks the tour-guide server for the places of a country and
 * category.
 */
package com.jaldafen.maketrip.retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The tour-guide server: the places of one country (city) and category.
 */
public interface Api {
    @GET("places")
    Call<List<Data>> getDataList(@Query("country") String country, @Query("category") String category);
}
