/*
 * Stand-in for the GDT ads SDK's NativeAD. There is no ad service here: every load
 * answers onNoAD on the main thread, so the app takes its no-ad path (com.qq.e.ads.nativ).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {
    /** The error code of a load that found no ad. */
    public static final int NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> adList);

        void onNoAD(int errorCode);

        void onADError(NativeADDataRef adData, int errorCode);

        void onADStatusChanged(NativeADDataRef adData);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
