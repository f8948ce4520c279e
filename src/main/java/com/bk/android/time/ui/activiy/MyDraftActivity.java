/*
 * Hosts MyDraftFragment in the activity's root container under the draft title; start opens it
 * from any context.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.MyDraftFragment;

public class MyDraftActivity extends BaseAppActivity {
	public static void start(Context context) {
		Intent intent = new Intent(context, MyDraftActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context requires a new task, so the flag is
			// added only then.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on first creation; after a configuration change the fragment
		// manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(getRootId(), new MyDraftFragment()).commit();
		}
		setTitle(R.string.moment__moment_draft_title);
	}
}
