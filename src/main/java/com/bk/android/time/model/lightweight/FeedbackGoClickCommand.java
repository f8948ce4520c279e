/*
 * When clicked, reopens the feedback input by having the owner clear the content and show the
 * add-feedback view.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class FeedbackGoClickCommand extends ClickCommand {
	FeedbackGoClickCommand(FeedbackViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.resetInput();
	}

	final FeedbackViewModel owner;
}
