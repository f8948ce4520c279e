/*
 * Confirm-button handler for the unsaved-changes dialog. It writes the stored title and HTML into
 * postInfo, marks the post unpublished and saves it through draftCache, then closes the dialog and
 * the page.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

class PostAddViewModel$4 implements BaseDialogViewModel$OnBtnClickCallBack {
	final PostAddViewModel viewModel;
	/**
	 * Title and content are the values read when the dialog was built, not when it is clicked.
	 */
	private final String title;
	private final String content;

	PostAddViewModel$4(final PostAddViewModel viewModel, final String title,
			final String content) {
		this.viewModel = viewModel;
		this.title = title;
		this.content = content;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel dialog) {
		this.viewModel.postInfo.setTitle(this.title);
		this.viewModel.postInfo.setContent(this.content);
		this.viewModel.postInfo.setPublished(false);
		this.viewModel.draftCache.save(this.viewModel.postInfo);
		dialog.finish();
		this.viewModel.finish();
	}
}
