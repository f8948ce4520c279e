/*
 * Static helpers that locate, check, prune and install the downloaded update APK. The path uses
 * the configured directory when external storage is mounted and the app cache directory otherwise.
 * Every helper builds the file name through getApkFileName, so deleteOldApks, isApkDownloaded and
 * installApk all agree on one name per version.
 */
package com.bk.android.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

class UpdateFiles {
	
	public static String getApkFileName(UpdateInfo info){
		// The name comes from the version name's hash, so a hash of 12345 gives
		// "12345_Update.apk", and a negative hash keeps its minus sign.
		return info.getUpdateVersionName().hashCode() + "_Update.apk";
	}

	
	public static void deleteOldApks(String dir,UpdateInfo info) {
		if (info == null) {
			return;
		}
		File downloadDirectory = new File(dir);
		if (downloadDirectory.isDirectory()) {
			File[] files = downloadDirectory.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					// An update APK is deleted if it is a .temp file or is not the current
					// version's file, so only the finished APK of this version survives.
					if (file.isFile() && file.getName().lastIndexOf("_Update.apk") != -1 && 
							(file.getName().lastIndexOf(".temp") != -1 || file.getName().lastIndexOf(getApkFileName(info)) == -1) ) {
						file.delete();
					}
				}
			}
		}
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean ensureDirectory(String folderPath) {
		boolean result = false;
		File file = new File(folderPath);
		if (!file.exists()) {
			// Returns true only when the folder was absent and mkdirs was called.
			file.mkdirs();
			result = true;
		}
		return result;
	}

	public static void clearOldApks(Context context,UpdateInfo info) {
		if (isExternalStorageMounted()) {
			deleteOldApks(UpdateManager.getConfig().directory,info);
		}
		// The cache directory is always pruned, because getApkPath falls back to it whenever
		// external storage is not mounted.
		deleteOldApks(context.getCacheDir() + File.separator,info);
	}

	public static boolean isApkDownloaded(Context context,UpdateInfo info) {
		String apkPath = getApkPath(context,info);
		File downloaded = new File(apkPath);
		return downloaded.isFile() && isValidApk(context, apkPath);
	}

	public static boolean isValidApk(Context context, String apkFilePath) {
		if (TextUtils.isEmpty(apkFilePath)) {
			return false;
		}

		try {
			// Flag 1 is PackageManager.GET_ACTIVITIES, so an archive is valid only if it parses
			// and declares at least one activity; any exception counts as invalid.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 1);
			if (info == null || info.activities == null || info.activities.length <= 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static String getApkPath(Context context,UpdateInfo info) {
		String path = null;
		if (isExternalStorageMounted()) {
			path = UpdateManager.getConfig().directory;
			ensureDirectory(path);
			// The configured directory is joined without a separator, so it must already end with
			// one.
			path = path + getApkFileName(info);
		} else {
			path = context.getCacheDir() + File.separator + getApkFileName(info);
		}
		return path;
	}

	public static void installApk(Context context,UpdateInfo info) {
		String path = getApkPath(context,info);
		if (!UpdateFiles.isApkDownloaded(context,info)) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
