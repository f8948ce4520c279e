/*
 * Keeps the submit button and the remaining-characters tip in step with the typed text: the button
 * is enabled when the text is non-empty, and the tip shows 1000 minus the current length, for
 * example 940 after 60 characters.
 */
package com.bk.android.time.model.lightweight;

import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.time.model.CallbackDispatcher;

class FeedbackTextChangedCommand extends TextChangedCommand {
	FeedbackTextChangedCommand(FeedbackViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(EditText view, CharSequence s, int start,
			int before, int count) {
		owner.bIsFeedbackEnabled.set(view.length() > 0);
		owner.bSurplusContentSize.set(CallbackDispatcher.getString3(
				R.string.tip_surplus_content_size, 1000-view.length()));
	}

	final FeedbackViewModel owner;
}
