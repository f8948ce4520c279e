/*
 * Stand-in for the GDT ads SDK's SplashADListener (com.qq.e.ads.splash).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
