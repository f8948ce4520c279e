/*
 * Handles the report item of PostContentMenu: asks the activity's detail view model, cast to
 * PostDetailViewModel, to report the post, then dismisses popupWindow2.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.post.PostDetailViewModel;

class PostReportClickListener implements View.OnClickListener {
	final PostContentMenu parent;

	PostReportClickListener(PostContentMenu parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {

		((PostDetailViewModel) parent.activity.detailViewModel).reportPost();
		parent.activity.popupWindow2.dismiss();
	}

}
