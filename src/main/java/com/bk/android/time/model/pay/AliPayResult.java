package com.bk.android.time.model.pay;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000
 * being confirmed, 6001 cancelled, anything else failed. The memo kept here is the trade id the
 * task set, so OrderModel keys the result by its order.
 */
class AliPayResult {
	private String resultStatus;
	private String tradeId;

	AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String value = part.substring(key.length() + 1);
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	String getResultStatus() {
		return resultStatus;
	}

	String getMemo() {
		return tradeId;
	}
}
