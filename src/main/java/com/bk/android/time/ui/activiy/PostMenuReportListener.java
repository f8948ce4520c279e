/*
 * Reports the shown user through the activity's postViewModel, then dismisses the activity's popup
 * so the menu closes after the choice.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class PostMenuReportListener implements View.OnClickListener {
	final PostContentMenuPopup menu;

	PostMenuReportListener(PostContentMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.activity.postViewModel.reportUser();
		menu.activity.popup.dismiss();
	}
}
