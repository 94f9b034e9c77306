/*
 * Holds one place's name, address and coordinates, set from the server's JSON by field name;
 * latitude and longitude stay strings exactly as received.
 */
package com.jaldafen.maketrip.retrofit;

/**
 * One place as the tour-guide server sends it. The address may carry HTML markup.
 */
public class Data {
    private String name;
    private String address;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
