/*
 * Queries the ActivityManager for running tasks, either to get the top task or to check whether a
 * task of this app has a given activity at its base.
 */
package com.bk.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class ActivityUtil {
	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * @param maxNum
	 *            指定要提取的数目
	 */
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks2(Context appContext, int maxNum) {
		return getActivityManager(appContext).getRunningTasks(maxNum);
	}

	public static boolean isActivityRunning(Context appContext, Class<? extends Activity> activityClass) {
		List<RunningTaskInfo> alltask = getAllRunningTasks(appContext);
		if (alltask != null) {
			for (RunningTaskInfo task : alltask) {
				// Matches on the task's base activity only, so an activity started on top of
				// another activity in a task is not found. Both the package and the class name
				// must match.
				if (task.baseActivity.getPackageName().equals(appContext.getPackageName())
						&& task.baseActivity.getClassName().equals(activityClass.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static List<RunningTaskInfo> getAllRunningTasks(Context appContext) {
		// 10000 is only a large cap, meant to return every task the system will report.
		return getRunningTasks2(appContext, 10000);
	}

	public static RunningTaskInfo getTopTask(Context appContext) {
		List<RunningTaskInfo> taskInfos = getRunningTasks2(appContext, 1);
		// Returns null when the list is null or empty.
		if (taskInfos != null && taskInfos.size() == 1)
			return taskInfos.get(0);
		else
			return null;
	}

}
