/*
 * Maps the guide view's action tags to welcome screen actions.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.widget.GuideView;

class WelcomeTabSelectListener implements GuideView.OnGuideActionListener {
	final WelcomeActiviy activity;

	WelcomeTabSelectListener(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideAction(int tag) {
		switch (tag) {
		case 0:
		case 1:
			// Tags 0 and 1 leave through skipRunnable when no login is needed and otherwise act as
			// back.
			if(canGoBack()){
				activity.skipRunnable.run();
			}else{
				activity.onBackPressed();
			}
			break;
		case 3:
			activity.skipRunnable.run();
			break;
		case 4:
			activity.loginModel.loginWithWx();
			break;
		case 5:
			activity.loginModel.selectTabFive();
			break;
		case 6:
			activity.loginModel.gotoSignUp();
			break;
		// Tag 2 and any unknown tag are ignored.
		default:
			break;
		}
	}

	/**
	 * True when the activity reports that login is not needed.
	 */
	public boolean canGoBack(){
		return !activity.isLoginNeeded();
	}
}
