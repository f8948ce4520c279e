/*
 * Keeps the editor view model's bIsHideInput flag opposite to the tools layout's visibility:
 * visible tools set it false, and hidden tools set it true.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.widget.EditTextToolsLinearLayout;

class RecordEditToolsListener implements EditTextToolsLinearLayout.OnVisibilityListener {

	final RecordEditActivity activity;

	RecordEditToolsListener(RecordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		activity.viewModel.bIsHideInput.set(!visible);
	}
}
