/*
 * Handles the edit item of PostContentMenu: asks the activity's detail view model to open the user
 * info screen, then dismisses popupWindow2.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.post.PostDetailViewModel;

class PostCompileClickListener implements View.OnClickListener {
	final PostContentMenu parent;

	PostCompileClickListener(PostContentMenu parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
	    ((PostDetailViewModel) parent.activity.detailViewModel).openUserInfo();
		parent.activity.popupWindow2.dismiss();
	}

}
