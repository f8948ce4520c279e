package com.bk.android.time.app;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Init callback for the Alibc trade SDK; both success and failure are ignored.
 */
class TradeInitCallback implements AlibcTradeInitCallback {
	final App app;
	TradeInitCallback(App owner){
		app=owner;
	}

	@Override
	public void onFailure(int code, String message) {
	}

	@Override
	public void onSuccess() {
	}

}
