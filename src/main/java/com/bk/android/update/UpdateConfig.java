/*
 * Public, mutable settings read through UpdateManager.getConfig(): download directory,
 * notification builder and the activity that notification intents open.
 */
package com.bk.android.update;

import android.app.Activity;

public class UpdateConfig{
	public String directory;
	public UpdateChecker cache;
	public UpdateNotificationBuilder callback;
	public UpdateReceiverRegistration handler;
	public Class<? extends Activity> activityClass;
}
