/*
 * Global static configuration for the download component: tunable settings, callback interfaces,
 * provider content URIs and broadcast action names. init reads the app's declared content
 * providers, picks the first whose class is a DownloadProvider, builds content URIs from its
 * authority and prefixes the action names with the package name. If no such provider is found or
 * lookup fails, the action names keep their unprefixed defaults.
 */
package com.bk.android.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DownloadConfig {

	public static interface DatabaseListener {
		void onCreateTable(SQLiteDatabase db, String name);

		void onUpgradeTable(SQLiteDatabase db, String name);
	}

	public static interface TextCallback {
		void onText(String text);
	}

	public static class DownloadSettings {
		public static int mode = 1;
		public static Class<?> providerClass;
		public static int poolSize = 3;
		public static int maxConcurrent = 3;
		public static DownloadServiceHandler notifier;
		public static DatabaseListener dbListener;
		public static TextCallback callback;
	}

	public static Uri downloadUri;
	public static Uri downloadRootUri;

	static String authority = "";
	static Uri rootUri;

	public static String progressChangeAction = ".action.downloadProgressChange";
	public static String stateChangeAction = ".action.downloadStateChange";
	public static String deleteAction = ".action.downloadDelete";
	public static String startAction = ".action.startDownload";
	public static String stopAction = ".action.stopDownload";

	public static void init(Context cxt) {
		try {
			ClassLoader classLoader = cxt.getClassLoader();
			PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_PROVIDERS);
			ProviderInfo[] providersInfo = packageInfo.providers;
			// An app that declares no providers leaves every default untouched.
			if (providersInfo == null)
				return;
			for (ProviderInfo info : providersInfo) {
				// loadClass throws for a provider class it cannot load, and the catch below then
				// ends the whole search.
				if (DownloadProvider.class.isAssignableFrom(classLoader.loadClass(info.name))) {
					authority = info.authority;
					downloadUri = Uri.parse("content://" + authority + "/download");
					downloadRootUri = Uri.parse("content://" + authority + "/downloadRoot");
					// rootUri and downloadRootUri are built from the same downloadRoot path.
					rootUri = Uri.parse("content://" + authority + "/downloadRoot");
					DownloadProvider.init();
					// Prefixing with the package name gives each app its own action names; package
					// com.example yields com.example.action.downloadProgressChange.
					progressChangeAction = cxt.getPackageName() + ".action.downloadProgressChange";
					stateChangeAction = cxt.getPackageName() + ".action.downloadStateChange";
					deleteAction = cxt.getPackageName() + ".action.downloadDelete";
					startAction = cxt.getPackageName() + ".action.startDownload";
					stopAction = cxt.getPackageName() + ".action.stopDownload";
					return;
				}
			}
		} catch (Exception e) {
			// keep the defaults when the providers cannot be resolved
		}
	}
}
