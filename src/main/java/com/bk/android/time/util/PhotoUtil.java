package com.bk.android.time.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bk.android.app.BaseApp;

/**
 * 选图结果的次数统计（按结果类型计数，存在本地）。
 */
public class PhotoUtil {
	public static void recordPickResult(int type) {
		SharedPreferences prefs = BaseApp.getInstance().getSharedPreferences("photo_pick", Context.MODE_PRIVATE);
		prefs.edit().putInt("result_" + type, prefs.getInt("result_" + type, 0) + 1).apply();
	}
}
