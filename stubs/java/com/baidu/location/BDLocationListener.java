/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
