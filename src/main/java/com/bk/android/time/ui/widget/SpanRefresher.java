/*
 * Forces an HtmlTextView image span to redraw by deleting and reinserting the character under it,
 * then reattaching the span with its original range and flags.
 */
package com.bk.android.time.ui.widget;

class SpanRefresher implements Runnable {
	final HtmlTextView text;
	final Object span;

	SpanRefresher(HtmlTextView view, Object span) {
		this.text = view;
		this.span = span;
	}

	public void run() {
		// Spans no longer listed in imgSpans are left untouched.
		if (this.text.imgSpans.contains(this.span)) {
			this.text.suppressSpanEvents = true;
			int spanStart = this.text.getText().getSpanStart(this.span);
			int spanEnd = this.text.getText().getSpanEnd(this.span);
			int spanFlags = this.text.getText().getSpanFlags(this.span);

			// getSpanStart returns -1 for a span that is not attached, which skips the edit.
			if (spanStart >= 0) {
				char startChar = this.text.getText().charAt(spanStart);
				this.text.getText()
						.delete(spanStart, spanStart + 1);
				this.text.getText().insert(spanStart, String.valueOf(startChar));
				this.text
						.getText()
						.setSpan(this.span, spanStart, spanEnd, spanFlags);
			}

			this.text.suppressSpanEvents = false;
		}

	}
}
