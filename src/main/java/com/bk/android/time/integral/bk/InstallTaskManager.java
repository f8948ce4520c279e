package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.model.DataModel;
import com.bk.android.util.SystemUtil;

/**
 * 应用推荐的安装任务：加载推荐应用列表，记录应用的安装与激活时间，下载服务的启停
 */
public class InstallTaskManager extends DataModel {
	private static final String TYPE_INSTALL_TASK = "PREFERENCE_TYPE_INSTALL_TASK";
	private static InstallTaskManager instance;
	private String listRequestKey;
	private boolean serviceStarted;

	public static synchronized InstallTaskManager getInstance() {
		if (instance == null) {
			instance = new InstallTaskManager();
		}
		return instance;
	}

	private static KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/** 重新进入推荐页时，激活任务从头计时 */
	public static void clearActivateCreateTime() {
		getPreferences().putLong("KEY_ACTIVATE_CREATE_TIME", 0, TYPE_INSTALL_TASK);
	}

	/** 按天的激活任务：应用仍装在手机上即算当天已激活 */
	public static boolean tryCompleteActivation(String packageName, String taskId, int value) {
		boolean installed = SystemUtil.isPackageInstalled(App.initCrashHandler(), packageName);
		if (installed) {
			getPreferences().putLong("KEY_ACTIVATE_" + taskId, System.currentTimeMillis(), TYPE_INSTALL_TASK);
		}
		return installed;
	}

	public void updateAppState(String packageName, boolean installed) {
		getPreferences().putLong("KEY_INSTALL_" + packageName, installed ? System.currentTimeMillis() : 0,
				TYPE_INSTALL_TASK);
		refreshData();
	}

	public void startInstallService() {
		if (!serviceStarted) {
			serviceStarted = true;
			Context context = App.initCrashHandler();
			AppDownloadDao.configureDownload(context);
			AppDownloadDao.startDownloadService(context);
		}
	}

	public void stopInstallService() {
		if (serviceStarted) {
			serviceStarted = false;
			AppDownloadDao.stopDownloadService(App.initCrashHandler());
		}
	}

	public void refreshData() {
		AppInfoListRequest request = new AppInfoListRequest(0);
		listRequestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isListRequest(String key) {
		return key.equals(listRequestKey);
	}
}
