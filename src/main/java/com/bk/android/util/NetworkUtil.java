/*
 * Reports whether Wi-Fi or any network is connected, using the Wi-Fi and connectivity system
 * services.
 */
package com.bk.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 网络类
 */
public class NetworkUtil {

	public static boolean isWifiConnected(Context context) {
		boolean ret = false;
		WifiManager wifiService = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiService == null) {
			ret = false;
		} else {
			// Wi-Fi must be enabled first. Then the active network's type name must contain WIFI,
			// matched without regard to case. If the connectivity service is missing, an enabled
			// Wi-Fi radio alone counts as connected.
			if (wifiService.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				ConnectivityManager mc = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mc != null) {
					NetworkInfo mi = mc.getActiveNetworkInfo();
					if (mi != null) {
						String name = mi.getTypeName();
						if (!TextUtils.isEmpty(name)) {
							if (name.toUpperCase().indexOf("WIFI") > -1) {
								ret = true;
							} else {
								ret = false;
							}
						} else {
							ret = false;
						}
					} else {
						ret = false;
					}
				} else {
					ret = true;
				}
			} else {
				ret = false;
			}
		}
		return ret;

	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		if ((info != null)
				&& (info.getState().compareTo(NetworkInfo.State.CONNECTED) == 0)) {
			return true;
		} else {
			return false;
		}
	}

	private static NetworkInfo getActiveNetworkInfo2(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = manager.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		return info;
	}

}
