/*
 * Stand-in for the Alibc (Taobao trade) SDK's AlibcTrade. There is no Taobao here, so
 * show opens nothing and answers onFailure at once (com.alibaba.baichuan.android.trade).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    public static final int ERROR_CANNOT_OPEN = -1;

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(ERROR_CANNOT_OPEN, "Taobao can't be opened");
    }
}
