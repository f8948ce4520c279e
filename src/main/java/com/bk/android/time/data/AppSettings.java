package com.bk.android.time.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bk.android.app.BaseApp;

/**
 * 选图目录页记下的第一个目录（key 与路径），没有记下时为 null。
 */
public class AppSettings {
	private static SharedPreferences prefs() {
		return BaseApp.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static String getFirstDirKey() {
		return prefs().getString("first_dir_key", null);
	}

	public static String getFirstDirPath() {
		return prefs().getString("first_dir_path", null);
	}
}
