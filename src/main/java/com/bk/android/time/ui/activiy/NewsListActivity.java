/*
 * Shows a news list in a NewsListFragment under a title, with both the title and the category id
 * taken from the extras that start puts in.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.NewsListFragment;

public class NewsListActivity extends BaseAppActivity {

	static public void start(Context context, String title, String type) {
		Intent i = new Intent(context, NewsListActivity.class);
		i.putExtra("extra_name_title", title);
		i.putExtra("extra_name_id", type);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("extra_name_title");
		String id = getIntent().getStringExtra("extra_name_id");
		// An empty title falls back to the home_news string.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		} else {
			setTitle(R.string.home_news);
		}
		NewsListFragment fragment = new NewsListFragment();
		// The category argument is set only when an id was given, so without one the fragment
		// receives no arguments at all.
		if (!TextUtils.isEmpty(id)) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_name_category_id", id);
			fragment.setArguments(bundle);
		}
		// Adding only on a fresh start keeps a recreated activity from stacking a second fragment
		// over the restored one.
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(getRootId(), fragment)
					.commit();
	}
}
