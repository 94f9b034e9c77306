/*
 * Builds one Retrofit instance on the first getClient call, bound to the ad-manager base URL with
 * a Gson converter, and returns that same instance to every later caller.
 */
package com.jaldafen.maketrip.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ad-manager server's Retrofit instance, built on first use and shared after.
 */
public class ApiClientAdManager {
    /**
     * Retrofit needs a base URL that ends in a slash, and relative paths such as subscribe resolve
     * under it.
     */
    private static final String BASE_URL = "https://admanager-api.example/mobile_app/mobile/AdManager/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
