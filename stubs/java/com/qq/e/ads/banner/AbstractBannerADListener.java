/*
 * Stand-in for the GDT ads SDK's AbstractBannerADListener (com.qq.e.ads.banner).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public void onADReceiv() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onADCloseOverlay() {
    }
}
