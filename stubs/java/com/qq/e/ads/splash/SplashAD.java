/*
 * Stand-in for the GDT ads SDK's SplashAD. There is no ad service here: it shows
 * nothing and answers onNoAD on the main thread, so the app takes its no-ad path (com.qq.e.ads.splash).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeAD;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
            String posId, final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NativeAD.NO_AD);
            }
        });
    }
}
