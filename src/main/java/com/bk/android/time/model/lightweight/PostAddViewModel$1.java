/*
 * Binding command that marks the post editor's content as being edited when its view gains focus,
 * by setting bIsEditContent to true.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.GainFocusCommand;

class PostAddViewModel$1 extends GainFocusCommand {
	final PostAddViewModel viewModel;

	PostAddViewModel$1(final PostAddViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onGainFocus(View view) {
		this.viewModel.bIsEditContent.set(true);
	}
}
