/*
 * Click handler for the record editor: a tap closes the face panel if it is showing, and otherwise
 * hides the soft keyboard for the content text view.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecordEditClickListener implements View.OnClickListener {

	final RecordEditActivity activity;

	RecordEditClickListener(RecordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.viewModel.bIsShowFacePanle.get()){
			activity.viewModel.bIsShowFacePanle.set(false);
		}else{
		activity.inputMethodManager.hideSoftInputFromWindow(activity.contentTextView.getWindowToken(), 0);
		}
	}
}
