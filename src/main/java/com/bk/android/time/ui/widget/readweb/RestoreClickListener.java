/*
 * Click handler that accepts the restore. It marks the activity confirmed, reopens the print
 * screen with the saved PrintInfo fields and the activity key, then finishes the activity.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;

import com.bk.android.time.ui.activiy.Navigator;

class RestoreClickListener implements View.OnClickListener {
	final MagazineRestoreActivity activity;
	final PrintInfo info;

	RestoreClickListener(MagazineRestoreActivity a, PrintInfo i) {
		this.activity = a;
		this.info = i;
	}

	public void onClick(View paramView) {
		this.activity.confirmed = true;
		Navigator.openMagazinePrint(this.activity, this.info.mType,
				this.info.mGid, this.info.mBid, this.info.mBirthday,
				this.info.mExt, this.activity.key);
		this.activity.finish();
	}
}
