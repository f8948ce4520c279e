/*
 * Stores a small integer type per package in the shared key-value store under the group
 * PREFERENCE_TYPE_APP_TYPE, keyed by CryptoUtil.md5 of the package name. A package holds one value
 * at a time, because each put overwrites whatever was stored before. getType returns -1 when
 * nothing is set, and removeType clears the entry. AppDownloadDao and PackageChangeTask read and
 * change these marks when rows are read and when packages are installed or removed.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.util.CryptoUtil;

public class AppTypePrefs {

	private static KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	public static void markType1(String packageName) {
		String key = CryptoUtil.md5(packageName);
		getPreferences().putInt(key, 1, "PREFERENCE_TYPE_APP_TYPE");
	}

	/**
	 * Each isTypeN reads with a default of -1, so a package with no entry is none of types 1 to 4.
	 */
	public static boolean isType1(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, "PREFERENCE_TYPE_APP_TYPE", -1) == 1;
	}

	public static void markType3(String packageName) {
		String key = CryptoUtil.md5(packageName);
		getPreferences().putInt(key, 3, "PREFERENCE_TYPE_APP_TYPE");
	}

	public static boolean isType3(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, "PREFERENCE_TYPE_APP_TYPE", -1) == 3;
	}

	public static void markType2IfUnset(String packageName) {
		String key = CryptoUtil.md5(packageName);
		if (!isType1(key)) {
			getPreferences().putInt(key, 2, "PREFERENCE_TYPE_APP_TYPE");
		}
	}

	public static boolean isType2(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, "PREFERENCE_TYPE_APP_TYPE", -1) == 2;
	}

	public static void markType4IfUnset(String packageName) {
		String key = CryptoUtil.md5(packageName);
		if (!isType1(key)) {
			getPreferences().putInt(key, 4, "PREFERENCE_TYPE_APP_TYPE");
		}
	}

	public static boolean isType4(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, "PREFERENCE_TYPE_APP_TYPE", -1) == 4;
	}

	/**
	 * Returns -1 when no type is stored; the mark methods here only write 1 to 4.
	 */
	public static int getType(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, "PREFERENCE_TYPE_APP_TYPE", -1);
	}

	public static void removeType(String packageName) {
		String key = CryptoUtil.md5(packageName);
		getPreferences().remove(key, "PREFERENCE_TYPE_APP_TYPE");
	}

	/**
	 * Tells a missing entry apart from a stored one, which getType's -1 default cannot do by
	 * itself.
	 */
	public static boolean hasType(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().hasValue(key, "PREFERENCE_TYPE_APP_TYPE");
	}
}
