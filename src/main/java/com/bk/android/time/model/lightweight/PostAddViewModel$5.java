/*
 * Cancel-button handler for the unsaved-changes dialog: it closes the dialog and then the page
 * without writing anything to draftCache, so the edits are dropped.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

class PostAddViewModel$5 implements BaseDialogViewModel$OnBtnClickCallBack {
	final PostAddViewModel viewModel;

	PostAddViewModel$5(final PostAddViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel dialog) {
		dialog.finish();
		this.viewModel.finish();
	}
}
