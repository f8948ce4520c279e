/*
 * Top type tab handler for the post list: it reads the TopType stored as the clicked view's tag
 * and switches the list to that type's id. Views without a tag are ignored.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.entity.TopType;

class TopTypeClickListener implements View.OnClickListener {
	final PostListActivity activity;

	TopTypeClickListener(PostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TopType topType = (TopType) v.getTag();
		if (topType != null) {
			activity.initViewModel.changeTopType(topType.getId());
		}
	}
}
