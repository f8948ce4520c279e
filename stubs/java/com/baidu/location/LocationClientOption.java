/*
 * Stand-in for the Baidu location SDK's LocationClientOption; the options change nothing here (com.baidu.location).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }
}
