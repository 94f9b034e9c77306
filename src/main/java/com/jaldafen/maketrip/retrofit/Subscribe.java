/*
 * Carries the user id and numeric status from the ad-manager server's JSON reply; nothing but
 * deserialization sets them.
 */
package com.jaldafen.maketrip.retrofit;

/**
 * The ad-manager server's answer to subscribe and submitReport. Status 1 means accepted.
 */
public class Subscribe {
    private String userId;
    private int status;

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
