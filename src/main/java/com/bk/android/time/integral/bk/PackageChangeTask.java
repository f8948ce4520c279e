/*
 * Handles a package-added or package-removed broadcast. It strips the "package:" prefix from the
 * intent data, updates the package's type in AppTypePrefs, tells InstallTaskManager the new
 * installed state and logs the outcome.
 */
package com.bk.android.time.integral.bk;

import android.content.Intent;

import com.bk.android.time.integral.IntegralLog;

class PackageChangeTask implements Runnable {
	final AppInfoReceiver receiver;
	final Intent intent;

	PackageChangeTask(AppInfoReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		// A null data string ends the task before anything is logged.
		String intActionResultStr = intent.getDataString();
		if (intActionResultStr == null) {
			return;
		}
		// Stays null for any other action, and that null reaches the log call together with the
		// unstripped data string.
		Boolean installResult = null;
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// Intent.ACTION_PACKAGE_ADDED
			installResult = true;

			int idx = intActionResultStr.indexOf("package:");
			if (idx != -1) {
				intActionResultStr = intActionResultStr.substring(idx + "package:".length(),
						intActionResultStr.length());
			}

			// An install of a package marked type 4 goes through markType2IfUnset; any other
			// install is marked type 3, overwriting the earlier type.
			if (AppTypePrefs.isType4(intActionResultStr)) {
				AppTypePrefs.markType2IfUnset(intActionResultStr);
			} else {
				AppTypePrefs.markType3(intActionResultStr);
			}
			InstallTaskManager.getInstance().updateAppState(intActionResultStr, true);
		}
		else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {// Intent.ACTION_PACKAGE_REMOVED
			installResult = false;

			int idx = intActionResultStr.indexOf("package:");
			if (idx != -1) {
				intActionResultStr = intActionResultStr.substring(idx + "package:".length(),
						intActionResultStr.length());
			}
			// Removal clears whatever type was stored, before the manager is told the package is
			// gone.
			AppTypePrefs.removeType(intActionResultStr);
			InstallTaskManager.getInstance().updateAppState(intActionResultStr, false);
		}

		IntegralLog.logInstallResult(intActionResultStr, installResult);
	}

}
