/*
 * Fetches the recommended app list from the given offset, sending SIM operator, Wi-Fi MAC and
 * Wi-Fi state as query parameters, then rewrites the result in place before returning it. Apps of
 * type 3 are dropped, type-1 apps are reconciled with the installed packages and the download
 * table, and each app's tasks get local canFinish, overdue and localFinish flags. Activation tasks
 * are scheduled by day relative to the finish time of the day-1 activation task.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.app.App;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.util.NetworkUtil;
import com.bk.android.util.SystemUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppInfoListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -33594091691608027L;
	private int mStart;

	public AppInfoListRequest(int start) {
		mStart = start;
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	protected Serializable loadData(Context context) {
		// Empty strings are sent when no telephony or Wi-Fi service is available.
		String operatorName = "";
		String simOperator = "";
		String isWifi = NetworkUtil.isWifiConnected(context) ? "1" : "0";
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			operatorName = telManager.getSimOperatorName();
			simOperator = telManager.getSimOperator();
		}
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo;
		String macAddress = "";
		if (wifiManager != null && (wifiInfo = wifiManager.getConnectionInfo()) != null) {
			macAddress = wifiInfo.getMacAddress();
		}
		// Integer.MAX_VALUE as limit asks for every entry from mStart onward.
		String url = buildParams("offset", String.valueOf(mStart), "limit",
				String.valueOf(Integer.MAX_VALUE), "simoperatorname",
				operatorName, "simoperator", simOperator, "wifimacaddress",
				macAddress, "iswifi", isWifi);

		String key = "applist";
		AppInfoListData data = sendRequest(
				new RequestData("GET", url, key), AppInfoListData.class);
		// Called before the null check, so it also sees a missing or empty response.
		reportEntityError(data, url, key);
		if (data != null && data.getData() != null) {
			ArrayList<AppInfo> appInfoList = data.getData().getDataList();
			// remove(i--) makes the next pass revisit the same index; removing at index 0 sets i
			// to -1, and i++ brings it back to 0.
			for (int i = 0; i < appInfoList.size() && i >= 0; i++) {
				AppInfo appInfo = appInfoList.get(i);
				if (AppTypePrefs.isType3(appInfo.getPackageName())) {
					appInfoList.remove(i--);
				} else {
					// An installed type-1 app gets a download record with state 3 if none exists
					// yet; an uninstalled one loses its type mark.
					if (AppTypePrefs.isType1(appInfo.getPackageName())) {
						if (SystemUtil.isPackageInstalled(App.initCrashHandler(),
								appInfo.getPackageName())) {
							if (AppDownloadDao.findByFileName(appInfo
									.getPackageName()) == null) {
								appInfo.setDownloadState(3);
								AppDownloadDao.insertInfo(appInfo);
							}
							AppTypePrefs.markType2IfUnset(appInfo.getPackageName());
						} else {
							AppTypePrefs.removeType(appInfo.getPackageName());
						}
					}
					if (appInfo.getTasks() == null) {
						continue;
					}
					// The first-day activation task records the activation time;
					// later ones become finishable on their day, or overdue after it
					Long activateTime = null;
					// Tasks whose task_ext does not parse are removed with the same index
					// step-back; later-day tasks are only evaluated when they come after a
					// finished day-1 task in the list.
					for (int j = 0; j < appInfo.getTasks().size() && j >= 0; j++) {
						AppTaskInfo taskInfo = appInfo.getTasks().get(j);
						if (taskInfo.getType() == AppTaskInfo.TYPE_ACTIVATE) {
							int[] values = taskInfo.getExpandValues();
							if (values != null) {
								if (values[0] == 1) {
									if (taskInfo.isFinished()) {
										activateTime = taskInfo
												.getFinishTimeMillis();
									} else {
										taskInfo.setCanFinish(true);
									}
								} else if (activateTime != null) {
									try {
										long tmp = data.getData()
												.getCurrentServerTime();
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
												"yyyy-MM-dd");
										// Both times are truncated to midnight in the default time
										// zone, so day counts calendar days; activation one day
										// and server time two days later gives day 2, matching
										// values[0] 3.
										long activateMillis = simpleDateFormat
												.parse(simpleDateFormat
														.format(new Date(
																activateTime)))
												.getTime();
										int day = (int) ((simpleDateFormat
												.parse(simpleDateFormat
														.format(new Date(tmp)))
												.getTime() - activateMillis) / (1000 * 60 * 60 * 24));
										// On a match the task is finishable unless done,
										// localFinish comes from tryCompleteActivation with
										// values[1] in milliseconds, and activateTime is cleared
										// so no later task in the list is evaluated.
										if (day + 1 == values[0]) {
											taskInfo.setCanFinish(!taskInfo
													.isFinished());
											taskInfo.setLocalFinish(InstallTaskManager
													.tryCompleteActivation(
															appInfo.getPackageName(),
															taskInfo.getId(),
															values[1]));
											activateTime = null;
										} else if (day + 1 > values[0]) {
											taskInfo.setOverdue(!taskInfo
													.isFinished());
										} else {
											taskInfo.setFinished(false);
										}
									} catch (Exception e) {
									}
								}
							} else {
								appInfo.getTasks().remove(j--);
							}
						} else {
							// Any non-activation task is finishable whenever it is not finished.
							taskInfo.setCanFinish(!taskInfo.isFinished());
						}
					}
				}
			}
		}
		return data;
	}

	@Override
	protected String getBaseKey() {
		// The key includes mStart, so each offset has its own key.
		return buildKey(this, mStart);
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}
}
