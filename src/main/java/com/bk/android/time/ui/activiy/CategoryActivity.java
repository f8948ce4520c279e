/*
 * Opens a screen listing the tasks of one category. The static starter puts the category id and
 * name into the intent, and onCreate reads them back, uses the name as the title and passes the id
 * to a CategoryTaskListFragment as its argument.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CategoryTaskListFragment;

public class CategoryActivity extends BaseAppActivity {
	
	public static void start(Context context,String id,String name) {
		Intent intent = new Intent(context, CategoryActivity.class);
		intent.putExtra("extra_name_id", id);
		intent.putExtra("extra_name_name", name);
		context.startActivity(intent);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("extra_name_id");
		setTitle(getIntent().getStringExtra("extra_name_name"));
		Fragment categoryFrag = new CategoryTaskListFragment();
		Bundle args = new Bundle();
		// The id goes to the fragment under a different key than the intent extra it came from.
		args.putString("extra_name_category_id", id);
		categoryFrag.setArguments(args);
		// On recreation the fragment manager restores the earlier fragment, so a new one is added
		// only on a first launch.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(getRootId(), categoryFrag).commit();
	}
}
