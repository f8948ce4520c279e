/*
 * Add-image command: when no image slots remain it shows a toast formatted with getMaxCount, which
 * is 1 for comments; otherwise it calls addImage.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.util.ToastUtils;

class PostCommentViewModel$2 extends ClickCommand {
	final PostCommentViewModel viewModel;

	PostCommentViewModel$2(PostCommentViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		if (viewModel.getRemainingCount() == 0) {
			ToastUtils.show(viewModel.getContext(), PostCommentViewModel.getString(2131493086,
					new Object[] { viewModel.getMaxCount() }));
		} else {
			viewModel.addImage();
		}
	}
}
