/*
 * Guards the base request with three checks in order: no network gives status 5, canRequest false
 * gives 6, and isConnected false gives 4, the same status as a load that returns null; loadData
 * runs only when all three pass.
 */
package com.bk.android.data;

import android.content.Context;
import android.os.Handler;

import com.bk.android.util.NetworkUtil;

public abstract class BaseNetDataRequest extends BaseDataRequest {

	private static final long serialVersionUID = -2946097418655235190L;

	@Override
	RequestResult runRequest(Context context, Handler handler, int clientId) {
		return isNetworkAvailable(context) ? canRequest() ? isConnected(context) ? super.runRequest(context, handler,
				clientId) : new RequestResult(4, null, null, null,
				false) : new RequestResult(6, null, null, null, false) : new RequestResult(
				5, null, null, null, false);
	}

	protected boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}

	protected abstract boolean canRequest();

	protected abstract boolean isConnected(Context context);

	protected boolean shouldUseCache() {
		return false;
	}
}
