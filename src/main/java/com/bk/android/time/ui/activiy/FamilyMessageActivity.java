/*
 * Provides only a launcher for this screen, adding FLAG_ACTIVITY_NEW_TASK when the given Context
 * is not an Activity.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.ui.BaseAppActivity;

public class FamilyMessageActivity extends BaseAppActivity {
	
	public static void launchFamilyMessage(Context context) {
		Intent intent = new Intent(context, FamilyMessageActivity.class);
		if(!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
