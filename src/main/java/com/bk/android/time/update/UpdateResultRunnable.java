/*
 * Finishes an update check. A successful owner.result is cached in UpdateHelper and saved to
 * AppPreferences; otherwise the stored info is reloaded. The result reaches the callback group
 * only if its handle is not cancelled and isEnteredApp() is true.
 */
package com.bk.android.time.update;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;

/*package*/ class UpdateResultRunnable implements Runnable {
	final UpdateCheckTask owner;

	/*package*/ UpdateResultRunnable(UpdateCheckTask owner) {
		this.owner = owner;
	}
	public void run() {
		boolean exist = owner.result != null && owner.result.isSuccess();
		boolean alreadyMustExit = UpdateHelper.callbackGroup.handle.isCancelled();

		ClientInfo clientInfo;
		if (exist) {
			clientInfo = owner.result.getData();
			UpdateHelper.cachedClientInfo = clientInfo;
			AppPreferences.getInstance().setUpdateInfo(clientInfo);
		} else {
			clientInfo = AppPreferences.getInstance()
					.getUpdateInfo();
		}

		if (!alreadyMustExit && App.initCrashHandler().isEnteredApp())
			UpdateHelper.callbackGroup.notifyResult(exist, clientInfo);
		// callbackGroup is read here without a null check and cleared afterwards, so it must be
		// set whenever run starts.
		UpdateHelper.callbackGroup.notifyFinished();
		UpdateHelper.callbackGroup = null;
	}
}
