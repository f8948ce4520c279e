/*
 * Before text is replaced, removes MixDataSpan spans and clears the head hint span over that
 * range. It also schedules a newline after text typed in front of an object-replacement character
 * (U+FFFC), which afterTextChanged then inserts.
 */
package com.bk.android.time.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import com.bk.android.time.ui.widget.spans.MixDataSpan;

class HtmlTextWatcher implements TextWatcher {
	final HtmlTextView htmlView;
	/**
	 * -2 means idle, -1 means our own newline insert is re-entering beforeTextChanged, and a
	 * positive value is where afterTextChanged inserts the newline.
	 */
	int pendingNewlinePos;

	HtmlTextWatcher(HtmlTextView l) {
		htmlView = l;
		pendingNewlinePos = -2;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (count > 0){
			Object[] spans = htmlView.getText().getSpans(start, start + count, Object.class);
			if (spans != null) {
				for (Object span : spans) {
					if (span instanceof MixDataSpan) {
						htmlView.getText().removeSpan(span);
					}else if (span.equals(htmlView.headHintSpan)){
						htmlView.clearHeadHintSpan();
					}
				}
				htmlView.invalidate();
			}
		}
		if (pendingNewlinePos == -1){
			pendingNewlinePos = -2;
		} else if (start < s.length()){
			if (after > 0 && s.charAt(start) == '\ufffc'){
				// Example: typing x at offset 2 in "ab" plus U+FFFC stores 3, so afterTextChanged
				// turns "abx" plus U+FFFC into "abx", a newline, then U+FFFC.
				pendingNewlinePos = start + after;
			}
		}
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (pendingNewlinePos > 0){
			int pos = pendingNewlinePos;
			pendingNewlinePos = -1;
			s.insert(pos, "\n");
			htmlView.setSelection(pos);
		}
	}
}
