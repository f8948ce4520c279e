/*
 * Handles the submit item of PostContentMenu: asks the activity's detail view model, as a
 * PostDetailViewModel, to refresh the post status, then dismisses popupWindow2.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.post.PostDetailViewModel;

class PostSubmitClickListener implements View.OnClickListener {
	final PostContentMenu parent;

	PostSubmitClickListener(PostContentMenu parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {

		((PostDetailViewModel) parent.activity.detailViewModel).refreshPostStatus();
		parent.activity.popupWindow2.dismiss();
	}

}
