/*
 * Stand-in for the Baidu location SDK's LocationClient. There is no location device here:
 * the position is the one given to setDeviceLocation (by the start, or a test), default none. While
 * started, a set position is handed to the listeners once on the main thread; with none, no fix
 * ever comes (com.baidu.location).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The position the device reports from now on; null for none. */
    public static void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = deviceLocation;
        if (location != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        if (started) {
                            listener.onReceiveLocation(location);
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
