/*
 * Stand-in for the GDT ads SDK's BannerView. There is no ad service here: it stays
 * empty and each load answers onNoAD on the main thread, so the app takes its no-ad path (com.qq.e.ads.banner).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeAD;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NativeAD.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
