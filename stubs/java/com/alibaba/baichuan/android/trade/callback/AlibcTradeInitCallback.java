/*
 * Stand-in for the Alibc SDK's AlibcTradeInitCallback (com.alibaba.baichuan.android.trade.callback).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
