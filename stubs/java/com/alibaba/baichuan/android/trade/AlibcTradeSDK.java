/*
 * Stand-in for the Alibc (Taobao trade) SDK's AlibcTradeSDK; there is nothing to set up,
 * so init succeeds at once (com.alibaba.baichuan.android.trade).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void destory() {
    }
}
