/*
 * Stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi.model).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
