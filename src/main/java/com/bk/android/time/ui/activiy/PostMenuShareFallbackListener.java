/*
 * Share entry for other users' pages that calls shareProfile on the activity's postViewModel and
 * then dismisses the activity's popup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class PostMenuShareFallbackListener implements View.OnClickListener {
	final PostContentMenuPopup menu;

	PostMenuShareFallbackListener(PostContentMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.activity.postViewModel.shareProfile();
		menu.activity.popup.dismiss();
	}
}
