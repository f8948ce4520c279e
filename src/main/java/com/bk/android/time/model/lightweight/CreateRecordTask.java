/*
 * Opens the default write tab when the current user has at least one baby; otherwise shows a short
 * tip toast and opens the baby info screen.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;

class CreateRecordTask implements Runnable {
	/**
	 * Must be set before run is called, since both branches read its context.
	 */
	MotherSayListViewModel owner;

	CreateRecordTask() {
	}
	
	@Override
	public void run() {
		if (BabyInfoManager.getInstance().hasBabies(UserData.getUserId())) {
			Navigator.openWriteTabDefault(owner.getContext());
		} else {
			ToastUtils.showShortResToast(owner.getContext(),
					R.string.record_create_no_baby_tip);
			Navigator.openBabyInfo(owner.getContext(), null);
		}
	}
}
