/*
 * Hides whichever input is up: if the view model shows the face panel, that flag is cleared;
 * otherwise the soft keyboard for the stored view's window is hidden.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FacePanelClickListener implements View.OnClickListener {
	final PostAddActivity activity;
	final InputMethodManager inputManager;
	final View view;

	FacePanelClickListener(PostAddActivity activity,
			InputMethodManager inputManager, View view) {
		this.activity = activity;
		this.inputManager = inputManager;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (activity.viewModel.bIsShowFacePanle.get()) {
			activity.viewModel.bIsShowFacePanle.set(false);
		} else {
			// Flag 0 asks for no extra hide options.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
