/*
 * Hosts PersonalInfoFragment in the root container and hides the right title button.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.PersonalInfoFragment;
import com.bk.android.time.util.EventReporter;

public class PersonInfoActivity extends BaseAppActivity {

	@Override
	public boolean onMenuClick(boolean isLeftButton) {
		// A right-button click opens settings and reports new-user path event 40 before the base
		// handling runs.
		if (!isLeftButton) {
			Navigator.openSetting(this);
			EventReporter.trackNewUserPath(40);
		}
		return super.onMenuClick(isLeftButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start, so recreation reuses the restored one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
			.add(getRootId(), new PersonalInfoFragment()).commit();
		setRightButtonVisible(false);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, PersonInfoActivity.class));
	}
}
