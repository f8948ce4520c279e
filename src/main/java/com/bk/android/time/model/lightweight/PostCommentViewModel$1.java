/*
 * Send-button command; it calls loadFaceGroups, which validates the reply and sends it through
 * CommentSender.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class PostCommentViewModel$1 extends ClickCommand {
	final PostCommentViewModel viewModel;

	PostCommentViewModel$1(PostCommentViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		viewModel.loadFaceGroups();
	}
}
