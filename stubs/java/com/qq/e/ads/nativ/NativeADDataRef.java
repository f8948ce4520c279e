/*
 * Stand-in for the GDT ads SDK's NativeADDataRef (one native ad) (com.qq.e.ads.nativ).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getIconUrl();

    String getImgUrl();

    String getTitle();

    String getDesc();

    void onExposured(View view);

    void onClicked(View view);
}
