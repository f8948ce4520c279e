package com.bk.android.util;

import android.content.Context;

/**
 * 网络状态（同{@link NetworkUtil#isNetworkConnected(Context)}）
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}
}
