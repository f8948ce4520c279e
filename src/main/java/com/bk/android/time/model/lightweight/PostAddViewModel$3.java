/*
 * Callback handed to sendPost: if loadFaceGroups() returns true the page finishes, otherwise the
 * text is kept in tipText for isPendingDialog.
 */
package com.bk.android.time.model.lightweight;

class PostAddViewModel$3 implements TipCallback {
	final PostAddViewModel viewModel;

	PostAddViewModel$3(final PostAddViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onTip(String text) {
		if (this.viewModel.loadFaceGroups()) {
			this.viewModel.finish();
		} else {
			this.viewModel.tipText = text;
		}
	}
}
