/*
 * Touch handler for the record details screen that closes the menu and dispatches the head button
 * click while the tools layout is hidden.
 */
package com.bk.android.time.ui.activiy;

import android.view.MotionEvent;
import android.view.View;

class RecordDetailsTouchListener implements View.OnTouchListener{
	final RecordDetailsActivity activity;
	RecordDetailsTouchListener(RecordDetailsActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no view model, or while the tools layout shows, the touch is not consumed and
		// passes on.
		if(activity.viewModel == null || activity.viewModel.bIsShowToolslay.get()) return false;
		
		if (activity.menuPopup != null) activity.menuPopup.dismiss();
		activity.dispatchHeadButtonClick(true);
		return true;
	}

}
