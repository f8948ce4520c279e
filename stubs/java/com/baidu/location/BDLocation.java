/*
 * Stand-in for the Baidu location SDK's BDLocation (one position fix) (com.baidu.location).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
