/*
 * Stand-in for the Alibc SDK's AlibcTradeCallback (com.alibaba.baichuan.android.trade.callback).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(TradeResult result);

    void onFailure(int code, String message);
}
