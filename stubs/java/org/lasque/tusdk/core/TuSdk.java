/*
 * Stand-in for the TuSDK photo-editing engine's TuSdk entry point (org.lasque.tusdk.core). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {
    private static final TuSdkMessageHub MESSAGE_HUB = new TuSdkMessageHub();

    public static void init(Context context, String appKey) {
    }

    /** The filters are ready at once; the delegate hears it on the main thread. */
    public static void checkFilterManager(final FilterManager.FilterManagerDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onFilterManagerInited(new FilterManager());
            }
        });
    }

    public static TuSdkMessageHub messageHub() {
        return MESSAGE_HUB;
    }
}
