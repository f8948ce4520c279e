/*
 * Records a tracking event, resets an unread message count above zero and notifies
 * NewServerMsgModel, then opens the system message screen.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.TrackModel;

class ImportDataRunnable implements Runnable {
	final ImportDataClickListener owner;

	ImportDataRunnable(ImportDataClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		TrackModel.getInstance().track("7", "3");
		// The reset and notification are skipped when nothing is unread.
		if (UserData.getUnreadMsgCount() > 0) {
			UserData.setUnreadMsgCount(0);
			NewServerMsgModel.getInstance().notifyUnsysMsg();
		}
		Navigator.openSysMsg(owner.activity);
	}
}
