/*
 * Switches among the post, reply and draft tabs with one fragment transaction per click. Each
 * tab's fragment is created once under a tag built from the clicked view's id, later clicks show
 * the cached fragment, and the previous current fragment is hidden.
 */
package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.fragment.MyDraftFragment;
import com.bk.android.time.ui.fragment.MyPostFragment;

class PostTabClickListener implements View.OnClickListener {
	final MyPostActivity activity;

	PostTabClickListener(MyPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		String tag = "Tag_Post_" + id;
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (fragment == null) {
			if (id == R.id.my_post_rb) {
				// Posts and replies share MyPostFragment and are told apart by the string passed
				// in.
				fragment = new MyPostFragment("1");
			} else if (id == R.id.my_reply_rb) {
				fragment = new MyPostFragment("2");
			} else if (id == R.id.my_draft_rb) {
				fragment = new MyDraftFragment();
			}
			transaction.add(activity.getRootId(), fragment, tag);
		} else {
			// Clicking the tab that is already current returns before commit and changes nothing.
			if (fragment.equals(activity.currentFragment)) {
				return;
			}
			transaction.show(fragment);
		}
		if (activity.currentFragment != null) {
			transaction.hide(activity.currentFragment);
		}
		// currentFragment is updated before commit, so the next click hides this fragment.
		activity.currentFragment = fragment;
		transaction.commit();
	}
}
