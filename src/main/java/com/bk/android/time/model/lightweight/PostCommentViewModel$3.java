/*
 * Text-change command for the comment editor: each change posts a PostCommentViewModel$3$1
 * runnable through postRunnable to recheck the mention span.
 */
package com.bk.android.time.model.lightweight;

import android.widget.EditText;

import com.bk.android.binding.command.TextChangedCommand;

class PostCommentViewModel$3 extends TextChangedCommand {
	final PostCommentViewModel viewModel;

	PostCommentViewModel$3(PostCommentViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onTextChanged(EditText edit, CharSequence text, int start, int before, int count) {
		viewModel.postRunnable(new PostCommentViewModel$3$1(this, edit));
	}
}
