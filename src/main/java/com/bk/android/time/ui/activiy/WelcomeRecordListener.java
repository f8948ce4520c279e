package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.DataModel;

class WelcomeRecordListener extends DataModel.EmptyDataModelListener {
	final WelcomeActiviy activity;

	WelcomeRecordListener(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public boolean isFinishing() {
		// Results stop reaching the launch screen once it closes.
		return activity.isFinishing();
	}
}
