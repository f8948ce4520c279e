/*
 * Submits the typed feedback together with contact details, turning a null contact field into an
 * empty string first.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class FeedbackSubmitClickCommand extends ClickCommand {
	FeedbackSubmitClickCommand(FeedbackViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		String qq = owner.bQQ.get();
		String number = owner.bNumber.get();
		if (qq == null) {
			qq = "";
		}
		if (number == null) {
			number = "";
		}
		// Unchanged contact details are sent as empty strings
		if (qq.equals(owner.originalQq) && number.equals(owner.originalNumber)) {
			qq = number = "";
		}
		owner.feedbackModel.submitFeedback(owner.bContent.get(), qq, number);
	}

	final FeedbackViewModel owner;
}
