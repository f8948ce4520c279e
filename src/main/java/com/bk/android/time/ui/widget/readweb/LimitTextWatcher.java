package com.bk.android.time.ui.widget.readweb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps the "length/limit" counter under the text box in step with what is typed.
 */
class LimitTextWatcher implements TextWatcher {
	final MagazineTextEditActivity activity;
	final TextView limitView;
	final int limit;

	LimitTextWatcher(MagazineTextEditActivity activity, TextView limitView, int limit) {
		this.activity = activity;
		this.limitView = limitView;
		this.limit = limit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateCounter(limitView, s.toString(), limit);
	}
}
