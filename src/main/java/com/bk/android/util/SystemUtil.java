/*
 * Static helpers for device and app information, process and task queries, root shell commands,
 * system intents and memory figures. Most helpers catch their exceptions and return a fallback
 * (-1, 0, "0.0.0", false, "" or null) instead of throwing. The channel name is the only shared
 * state: it is computed once and cached for the life of the process. Silent install depends on
 * execRootCommand succeeding.
 */
package com.bk.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.app.BaseApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 移动设备相关信息类。
 */
public class SystemUtil {

	/**
	 * Holds the first non-null channel found; while it stays null, every call searches again.
	 */
	private static String channelCache;

	/**
	 * Starts a su shell, writes the command and then exit, and waits for the shell to end. Returns
	 * the shell's exit status, or -1 if su cannot be started or any step throws.
	 */
	public static int execRootCommand(String command) {
		int retval = -1;
		Process mProcess = null;
		DataOutputStream mOs = null;
		try {
			mProcess = Runtime.getRuntime().exec("su");
			mOs = new DataOutputStream(mProcess.getOutputStream());
			mOs.writeBytes(command + "\n");
			mOs.flush();
			// Without exit the shell would keep waiting for input, and waitFor would block
			// forever.
			mOs.writeBytes("exit\n");
			mOs.flush();
			mProcess.waitFor();
			retval = mProcess.exitValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the input stream is closed here; the process has already ended when waitFor
			// returned.
			if (mOs != null) {
				try {
					mOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retval;
	}

	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 获取手机型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 系统最近任务列表。
	 * 
	 * @param maxNum
	 *            指定要提取的数目
	 */
	public static List<ActivityManager.RecentTaskInfo> getRecentTasks2(Context appContext, int maxNum) {
		// RECENT_WITH_EXCLUDED also returns tasks that are hidden from the recents list.
		return getActivityManager(appContext).getRecentTasks(maxNum, ActivityManager.RECENT_WITH_EXCLUDED);
	}

	/**
	 * 刪除后台程序
	 */

	public static void killBackgroundProcesses(int importance, boolean bKilSelf) {
		try {
			Context context = BaseApp.getInstance();
			ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
					String pkgList[] = apinfo.pkgList;
					if ((pkgList != null) && (apinfo.processName != null)) {
						// A larger importance value means a less important process, so a threshold
						// of 100 kills every process with a value above 100. Processes whose name
						// contains this app's package name are spared unless bKilSelf is true.
						// Every package in a matching process is killed.
						if (apinfo.importance > importance
								&& (bKilSelf || apinfo.processName.indexOf(context.getPackageName()) == -1)) {

							for (int j = 0; j < pkgList.length; j++) {
								activityManger.killBackgroundProcesses(pkgList[j]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideSoftInput(Activity activity) {
		try {
			InputMethodManager mInputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus returns null; the exception is swallowed and
			// nothing happens.
			mInputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// A NameNotFoundException leaves packageInfo null, so the result is false.
		return packageInfo == null ? false : true;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 系统运行中的进程列表。
	 * 
	 * @param appContext
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses2(Context appContext) {
		return getActivityManager(appContext).getRunningAppProcesses();
	}

	public static boolean isProcessRunning(Context appContext, String processName) {
		List<RunningAppProcessInfo> list = getRunningAppProcesses2(appContext);
		if (list != null) {
			for (RunningAppProcessInfo rapi : list) {
				// Counts only a process that is in the foreground and whose name equals
				// processName exactly; a process that is running but not in the foreground returns
				// false.
				if (rapi != null && rapi.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& rapi.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取系统SDK版本号
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 跳转无线网设置
	 *
	 * @param context
	 */
	public static void openWirelessSettings(Context context) {
		try {
			// On API 14 and above this opens the main settings screen; on older versions it opens
			// the wireless settings screen.
			String ACTION_WIRELESS_SETTINGS = Build.VERSION.SDK_INT >= 14 ? android.provider.Settings.ACTION_SETTINGS
					: android.provider.Settings.ACTION_WIRELESS_SETTINGS;
			Intent intent = new Intent(ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 打开系统安装界面安装APK
	 * 
	 * @param context
	 * @param apkPath
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 获取程序versionName
	 *
	 * @param context
	 * @return 获取失败时为"0.0.0"
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = context.getPackageName();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(name, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty versionName also falls back to the default.
		if (info != null && !TextUtils.isEmpty(info.versionName)) {
			return info.versionName;
		} else {
			return "0.0.0";
		}
	}

	/**
	 * 静默安装
	 * 
	 * @param context
	 * @param apkPath
	 */
	public static boolean installApkSilently(Context context, String apkPath) {
		// pm install -r reinstalls the package and keeps its data. Success is an exit status of
		// exactly 0, so a failure to start su (-1) counts as false.
		return execRootCommand("pm install -r " + apkPath) == 0;
	}

	/**
	 * 获取程序versionCode
	 * 
	 * @param context
	 */
	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = context.getPackageName();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(name, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			return info.versionCode;
		} else {
			return 0;
		}
	}

	public static void launchApp(Context context, String packageName) {
		try {
			// A package with no launch intent returns null here; the resulting exception is caught
			// and nothing starts.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据META-INF中的name获取渠道名
	 *
	 * @param context
	 */
	public static String getChannelName(Context context) {
		if (channelCache != null) {
			return channelCache;
		}
		String apkPath = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkPath);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String name = entry.getName();
				// The first entry whose path contains the marker wins, and the marker is stripped
				// to give the channel. For example, "META-INF/channel_abc" gives "abc".
				if (name.contains("META-INF/channel_")) {
					channelCache = name.replaceAll("META-INF/channel_", "");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Falls back to the CHANNEL meta-data in the manifest. A missing metaData bundle throws,
		// which is caught and leaves the channel null, so the next call searches again.
		if (channelCache == null) {
			Object value = null;
			try {
				value = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
						.get("CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
			channelCache = value == null ? null : value.toString();
		}
		return channelCache;
	}

	/**
	 * 获取机器码<br>
	 * 对于Android可以通过TelephonyManager的getDeviceId方法获取。
	 * 
	 * @param appContext
	 * @return 如果该"String"部分为空，则表示获取失败。
	 */
	public static String getDeviceId2(Context appContext) {
		String retval = "";
		try {
			TelephonyManager tm = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing service or a denied permission, leaves the result
			// unchanged.
			retval = tm.getDeviceId();
		} catch (Exception e) {
		}
		return retval;
	}

	/**
	 * 删除app的数据目录（缓存目录的上级目录）
	 *
	 * @param context
	 */
	public static void clearCache(Context context) {
		try {
			// Passes the parent of the cache directory for deletion; any failure is silently
			// ignored.
			FileUtil.deleteFile(context.getCacheDir().getParentFile());
		} catch (Exception e) {
		}
	}

	/**
	 * 获取可用内存数
	 *
	 * @return Mb
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo info = new MemoryInfo();
		am.getMemoryInfo(info);
		// Converts bytes to whole megabytes with integer division. For example, 1610612736 bytes
		// becomes 1536.
		return info.availMem / 1024 / 1024;
	}

	/**
	 * 获取总内存数
	 *
	 * @return Mb
	 */
	public static long getTotalMemory(Context context) {
		long mTotal = 0L;
		try {
			FileReader reader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(reader, 8192);
			// Reads only the first line of /proc/meminfo and takes its second whitespace-separated
			// field as kilobytes. For example, "MemTotal: 2048000 kB" gives 2048000 × 1024 bytes,
			// which the return line turns into 2000 MB. On an IOException the result is 0.
			mTotal = Integer.valueOf(bufferedReader.readLine().split("\\s+")[1]) * 1024L;
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mTotal / 1024 / 1024;
	}

}
