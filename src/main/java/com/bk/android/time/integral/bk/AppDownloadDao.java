/*
 * Reads and writes app download records through the content provider at
 * DownloadConfig.downloadUri. Every query and update here is limited to rows whose data0 column is
 * '1', which toContentValues always writes. Rows are keyed by the package name stored in
 * file_name, and saveOrUpdate checks for that name before choosing to insert or update.
 * cursorToInfo turns a row into an AppInfo and overrides its state from the device's installed
 * packages and AppTypePrefs, so every read path shows the current install status. It also starts
 * and stops DownloadService with the configured actions.
 */
package com.bk.android.time.integral.bk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.bk.android.download.DownloadConfig;
import com.bk.android.download.DownloadService;
import com.bk.android.time.app.App;
import com.bk.android.util.SystemUtil;

import java.util.ArrayList;

class AppDownloadDao {

	public static ContentResolver getContentResolver3() {
		return App.initCrashHandler().getContentResolver();
	}

	/**
	 * The id is an int joined into the selection text; returns the first matching row as an
	 * AppInfo, or null when no row matches or the provider returns no cursor.
	 */
	public static AppInfo findById(int id) {
		Cursor cursor = getContentResolver3().query(DownloadConfig.downloadUri, null,
				"data0='1' AND id=" + id, null, null);
		AppInfo appInfo = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				appInfo = cursorToInfo(cursor);
			}
			cursor.close();
		}
		return appInfo;
	}

	public static AppInfo findByFileName(String fileName) {
		Cursor cursor = getContentResolver3().query(DownloadConfig.downloadUri, null,
				"data0='1' AND file_name=?",
				new String[] { fileName }, null);
		AppInfo appInfo = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				appInfo = cursorToInfo(cursor);
			}
			cursor.close();
		}
		return appInfo;
	}

	/**
	 * Only counts matching rows; a null cursor counts as not existing, which makes saveOrUpdate
	 * insert.
	 */
	public static boolean existsByFileName(String fileName) {
		Cursor cursor = getContentResolver3().query(DownloadConfig.downloadUri, null,
				"data0='1' AND file_name=?",
				new String[] { fileName }, null);
		boolean ret = false;
		if (cursor != null) {
			ret = cursor.getCount() > 0;
			cursor.close();
		}
		return ret;
	}

	/**
	 * The package name is also the file_name key, matching what toContentValues stores, so insert
	 * and update agree on the row identity.
	 */
	public static boolean saveOrUpdate(AppInfo appInfo) {
		if (!existsByFileName(appInfo.getPackageName())) {
			return insertInfo(appInfo);
		} else {
			return updateInfo(appInfo);
		}
	}

	/**
	 * Returns true without checking the Uri that insert returns.
	 */
	public static boolean insertInfo(AppInfo appInfo) {
		getContentResolver3().insert(DownloadConfig.downloadUri, AppDownloadDao.toContentValues(appInfo));
		return true;
	}

	/**
	 * True only if at least one row with the same file_name was changed.
	 */
	public static boolean updateInfo(AppInfo appInfo) {
		return getContentResolver3().update(DownloadConfig.downloadUri,
				AppDownloadDao.toContentValues(appInfo),
				"data0='1' AND file_name=?", new String[] { appInfo.getPackageName() }) > 0;
	}

	/**
	 * Rows come newest first by descending id, and each passes through cursorToInfo, so the list
	 * shows installed states; the list is empty when nothing matches or the cursor is null.
	 */
	public static ArrayList<AppInfo> queryAll() {
		ArrayList<AppInfo> result = new ArrayList<AppInfo>();
		Cursor cursor = getContentResolver3().query(DownloadConfig.downloadUri, null,
				"data0=='1'", null, "id DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AppInfo info = cursorToInfo(cursor);
				result.add(info);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the provider leaves out any of the
	 * five columns read here.
	 */
	public static AppInfo cursorToInfo(Cursor cursor) {
		AppInfo info = new AppInfo();
		info.setPackageName(cursor.getString(cursor
				.getColumnIndexOrThrow("file_name")));
		info.setDownloadState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
		info.setCurrentSize(cursor.getLong(cursor
				.getColumnIndexOrThrow("file_byte_current_size")));
		info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_size")));
		info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		// Installed packages marked type 2 or 4 get state -1, and a type 4 is also passed to
		// markType2IfUnset; any other installed package becomes 3 whatever state was stored.
		if (SystemUtil.isPackageInstalled(App.initCrashHandler(), info.getPackageName())) {
			if (AppTypePrefs.isType2(info.getPackageName())) {
				info.setDownloadState(-1);
			} else if (AppTypePrefs.isType4(info.getPackageName())) {
				info.setDownloadState(-1);
				AppTypePrefs.markType2IfUnset(info.getPackageName());
			} else {
				info.setDownloadState(3);// 扩展状态，表示已安装
			}
		} else if (info.getDownloadState() == 3
				&& AppTypePrefs.isType2(info.getPackageName())) {
			// A stored state 3 for a package that is not installed clears its type-2 mark, but the
			// returned state stays 3.
			AppTypePrefs.removeType(info.getPackageName());
		}
		return info;
	}

	public static void configureDownload(Context applicationContext) {
		((DownloadConfig.DownloadSettings) null).providerClass = AppDownloadProvider.class;
		((DownloadConfig.DownloadSettings) null).poolSize = 1;
	}

	/**
	 * Uses an explicit component intent carrying DownloadConfig.startAction; stopDownloadService
	 * builds the same kind of intent with stopAction.
	 */
	public static void startDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(DownloadConfig.startAction);
		context.startService(intent);
	}

	public static void stopDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(DownloadConfig.stopAction);
		context.stopService(intent);
	}

	/**
	 * data0 is always '1', the marker every query in this class filters on; id and
	 * file_byte_current_size are not written here.
	 */
	public static ContentValues toContentValues(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("file_byte_size", appInfo.getSize());
		values.put("file_name", appInfo.getPackageName());
		values.put("download_url", appInfo.getUrl());
		values.put("file_path", appInfo.getApkFilePath());
		values.put("state", appInfo.getDownloadState());
		values.put("data0", "1");
		return values;
	}
}
