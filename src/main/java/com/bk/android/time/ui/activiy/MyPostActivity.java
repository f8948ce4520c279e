/*
 * Shows the user's own posts, replies or drafts. It uses either a radio-button tab bar in the
 * title or one fixed page chosen by the "EXTRA_NAME_TAB" type string that start puts in. In
 * tab-bar mode, switching between pages is handled by the shared PostTabClickListener.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.MyDraftFragment;
import com.bk.android.time.ui.fragment.MyPostFragment;

public class MyPostActivity extends BaseAppActivity {
	Fragment currentFragment;
	private RadioButton myPostButton;
	private RadioButton myReplyButton;
	private RadioButton myDraftButton;
	public static void start(Context context, String postType) {
		Intent intent = new Intent(context, MyPostActivity.class);
		intent.putExtra("EXTRA_NAME_TAB", postType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String postType = getIntent().getStringExtra("EXTRA_NAME_TAB");
		if (TextUtils.isEmpty(postType)) {
			View tabView = getLayoutInflater().inflate(R.layout.uniq_my_post_title_lay, null);
			setTitleView(tabView);
			
			myPostButton = (RadioButton) tabView.findViewById(R.id.my_post_rb);
			myReplyButton = (RadioButton) tabView.findViewById(R.id.my_reply_rb);
			myDraftButton = (RadioButton) tabView.findViewById(R.id.my_draft_rb);

			PostTabClickListener postTabClickListener = new PostTabClickListener(this);
			myPostButton.setOnClickListener(postTabClickListener);
			myReplyButton.setOnClickListener(postTabClickListener);
			myDraftButton.setOnClickListener(postTabClickListener);

			// The simulated click runs the shared listener, so a first page is selected as the
			// screen opens.
			myPostButton.performClick();
		} else {
			Fragment fragment;
			FragmentTransaction fragmentTransaction =
					getSupportFragmentManager().beginTransaction();

			// Type "2" gives replies and "3" gives drafts. Any other value, unknown ones included,
			// falls back to posts with type "1".
			if ("2".equals(postType)) {
				fragment = new MyPostFragment("2");
				setTitle(R.string.tag_my_reply);
			} else if ("3".equals(postType)) {
				fragment = new MyDraftFragment();
				setTitle(R.string.tag_draft);
			} else {
				fragment = new MyPostFragment("1");
				setTitle(R.string.tag_my_post);
			}
			// Only a fresh start adds the fragment. On recreation the manager restores the earlier
			// one, and the instance built above is discarded.
			if (savedInstanceState == null) {
				fragmentTransaction.add(getRootId(), fragment, "Tag_Post_");
				fragmentTransaction.commit();
			}
		}
	}
}
