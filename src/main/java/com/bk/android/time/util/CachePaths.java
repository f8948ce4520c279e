/*
 * Builds the app's cache folder paths under a BKTime folder in the DCIM directory. The root path
 * is computed once and kept in rootDir. Each subfolder getter appends its name and a slash, then
 * calls FileUtil.ensureDirectory on every call, so a deleted folder is recreated on its next
 * access. The class also checks whether a package is installed.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bk.android.util.FileUtil;

import java.io.File;

public final class CachePaths {
	private static String rootDir;
	private static boolean rootReady = false;
	
	public static String getRootDir(){
		if (null == rootDir) {
			rootDir = createRootDir();
		}
		return rootDir;
	}
	
	/**
	 * 返回指定包是否安装，true代表安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		// A null or empty package name returns false without asking the PackageManager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// An unknown package makes this throw NameNotFoundException, which the catch turns
			// into the not-installed answer.
			context.getPackageManager().getApplicationInfo(
					packageName, 0x00002000);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	public static String getFontFileDir() {
		String path = getRootDir() + "FontFile" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getMediaCacheDir() {
		String path = getRootDir() + "MediaCache" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getImgCacheDir() {
		String path = getRootDir() + "ImgCache" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getRecordCacheDir() {
		String path = getRootDir() + "RecordCache" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getRecordImgCacheDir() {
		// Nested under the record cache, giving root + RecordCache/RecordImgCache/; both levels
		// are ensured on each call.
		String path = getRecordCacheDir() + "RecordImgCache" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getGamePathDir() {
		String path = getRootDir() + "GamePath" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getDownloadAppDir() {
		String path = getRootDir() + "DOWNLOAD_APP_PATH" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String getMagazineFrameDir() {
		String path = getRootDir() + "MagzineFrame" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}

	public static String getSubmitLogDir() {
		String path = getRootDir() + "SubmitLog" + "/";
		FileUtil.ensureDirectory(path);
		return path;
	}
	
	public static String newRecordImageFile() {
		// The name is the current time in milliseconds, so two calls in the same millisecond
		// return the same path; the file itself is not created.
		return getRecordImgCacheDir() + System.currentTimeMillis()+".jpg";
	}
	
	public static String createRootDir(){
		// Public and unconditional: calling it directly recomputes the root and overwrites the
		// cached one.
		rootDir = FileUtil.getDcimDir() + File.separator  + "BKTime" + "/";
		FileUtil.ensureDirectory(rootDir);
		return rootDir;
	}
	
}
