/*
 * Passes PostListViewModel's add-post and follow events to the post list activity: adding a post
 * starts the add-image flow, and the follow state sets the right button.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.post.PostListViewModel;

class PostListAddPostListener implements PostListViewModel.OnAddPostActionListener {
	final PostListActivity activity;

	PostListAddPostListener(PostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddPost() {
		activity.addImgViewModel.startAddPost();
	}

	@Override
	public void onFollowChanged(boolean isFollow) {
		// The right button shows only while not following: true hides it, false shows it.
		if (isFollow) {
			activity.setRightButtonVisible(false);
		} else {
			activity.setRightButtonVisible(true);
		}

	}

}
