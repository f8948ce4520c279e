/*
 * Click handler that routes a back-button tap to the activity's onBackPressed.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class CommonWebBackListener implements View.OnClickListener{
	
	final CommonWebActivity activity;
	
	CommonWebBackListener(CommonWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
	
}
