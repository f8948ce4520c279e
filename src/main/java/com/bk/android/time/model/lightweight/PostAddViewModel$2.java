/*
 * Binding command that clears bIsEditContent when the content view loses focus, undoing what the
 * gain-focus command set.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.LostFocusCommand;

class PostAddViewModel$2 extends LostFocusCommand {
	final PostAddViewModel viewModel;

	PostAddViewModel$2(final PostAddViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onLostFocus(View view) {
		this.viewModel.bIsEditContent.set(false);
	}
}
