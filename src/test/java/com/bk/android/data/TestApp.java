package com.bk.android.data;

import android.app.Activity;

import com.bk.android.app.BaseApp;

/**
 * The smallest BaseApp for tests of the framework alone: no storage, no logging.
 */
public class TestApp extends BaseApp {
	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public boolean isLogEnabled() {
		return false;
	}

	@Override
	public String getStoragePath() {
		return "";
	}

	@Override
	public void onAppForeground(Activity activity) {
	}

	@Override
	public void onAppBackground() {
	}
}
