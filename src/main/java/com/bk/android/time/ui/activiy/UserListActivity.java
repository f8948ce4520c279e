/*
 * Shows a list of users whose kind comes from the string extra "list_type". Values "1" to "5" each
 * pick a title, and any other value finishes the screen. The view model receives the optional post
 * id and target user id and is loaded on create and released on destroy.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.UserListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 描述：用户列表
 */
public class UserListActivity extends BaseAppActivity {
	private UserListViewModel viewModel;

	/**
	 * Marks the user list by type and target uid; it adds FLAG_ACTIVITY_NEW_TASK even though the
	 * caller is an Activity.
	 */
	public static void startUserList(Activity activity, String listType,
			String toUid) {
		Intent intent = new Intent(activity, UserListActivity.class);
		intent.putExtra("list_type", listType);
		intent.putExtra("to_uid", toUid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Always uses type "5" and passes the post id and the praise count string used in the title.
	 */
	public static void startPraiseList(Context context, String postId, String praiseCounts) {
		Intent intent = new Intent(context, UserListActivity.class);
		intent.putExtra("list_type", "5");
		intent.putExtra("post_id", postId);
		intent.putExtra("praise_size", praiseCounts);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String listType = getIntent().getStringExtra("list_type");
		String postId = getIntent().getStringExtra("post_id");
		String toUid = getIntent().getStringExtra("to_uid");
		String praiseSize = getIntent().getStringExtra("praise_size");
		// For type "5" with a praise_size of "12", the title is tag_priase_user formatted with
		// "12".
		if ("1".equals(listType)) {
			setTitle(R.string.tag_fame);
		} else if ("2".equals(listType)) {
			setTitle(R.string.tag_club);
		} else if ("3".equals(listType)) {
			setTitle(R.string.tag_user_follow);
		} else if ("4".equals(listType)) {
			setTitle(R.string.tag_user_follower);
		} else if ("5".equals(listType)) {
			setTitle(getString(R.string.tag_priase_user, praiseSize));
		} else {
			// A null or unknown type finishes before any view model exists.
			finish();
			return;
		}
		// postId and toUid stay null when the starter did not pass them.
		viewModel = new UserListViewModel(this, listType, postId, toUid, this);
		setContentView(bindView(R.layout.uniq_user_list_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null) {
			viewModel.onDetailLoaded();
			// RESULT_OK is set only when a view model was created, that is, for a recognised list
			// type.
			setResult(RESULT_OK);
		}
	}
}
