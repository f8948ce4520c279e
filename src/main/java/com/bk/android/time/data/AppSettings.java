package com.bk.android.time.data;

import com.bk.android.time.data.dao.DBPreferencesProvider;

/**
 * 选图目录页记下的第一个目录（key 与路径），存在应用的键值表里（与 AppPreferences 同一处），没有记下时为 null。
 */
public class AppSettings {
	public static String getFirstDirKey() {
		return DBPreferencesProvider.getKeyValueStore().getString("first_dir_key", "PREFERENCE_TYPE_NORMAL", null);
	}

	public static String getFirstDirPath() {
		return DBPreferencesProvider.getKeyValueStore().getString("first_dir_path", "PREFERENCE_TYPE_NORMAL", null);
	}
}
