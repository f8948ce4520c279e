/*
 * Leaves the welcome screen by starting the next activity and finishing. adFlag gates this: the
 * launch happens only while adFlag is false, and every run sets it to true, so later runs do
 * nothing.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;

import java.util.ArrayList;

class WelcomeLaunchTask implements Runnable {
	final 	WelcomeActiviy activity;

	WelcomeLaunchTask(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(!activity.isFinishing() && !activity.adFlag){
			try{
				// Starts the first queued intent and hands the rest on to it
				ArrayList<Intent> intentArrayList = activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR");
				if(intentArrayList != null && !intentArrayList.isEmpty()){
					// With [A, B, C] queued, A is started carrying [B, C] under the same extra, so
					// each activity passes on the rest.
					Intent intentTemp = intentArrayList.remove(0);
					intentTemp.putParcelableArrayListExtra("EXTRA_INTENT_ARR", intentArrayList);
					activity.startActivity(intentTemp);
				}else{
					// A null or empty list goes to the main screen with that same value.
					Navigator.openMainWithExtras(activity.this_, activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR"));
				}
			}
			catch (Exception e) {
				// Any failure while reading or starting the intents falls back to the main screen
				// with no extras.
				Navigator.openMainWithExtras(activity.this_, null);	
			}
			activity.finish();
		}
		activity.adFlag = true;
	}
}
