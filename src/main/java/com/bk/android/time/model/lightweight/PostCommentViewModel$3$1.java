/*
 * Runnable posted after each edit that checks whether the mention span held in bHint is still
 * present in the edit text, and clears the reply target once that span has been deleted.
 */
package com.bk.android.time.model.lightweight;

import android.widget.EditText;

import com.bk.android.time.entity.PostCommentInfo;

class PostCommentViewModel$3$1 implements Runnable {
	final PostCommentViewModel$3 outer;
	private final EditText editText;

	PostCommentViewModel$3$1(PostCommentViewModel$3 command, EditText editText) {
		this.outer = command;
		this.editText = editText;
	}

	// drops the reply target once its mention span is no longer in the text
	@Override
	public void run() {
		// With no reply target there is no span to look for.
		if(this.outer.viewModel.bHint.get() != null){
			// Spans are fetched by the hint's own class and then matched with equals to find that
			// exact span; for example, after "@abc" is erased no match remains and has stays
			// false.
			Object[] spans = this.editText.getText().getSpans(0, this.editText.length(), outer.viewModel.bHint.get()
					.getClass());
			if (spans != null) {
				int count = spans.length;
				boolean has = false;
				int index = 0;

				while (index < count) {
					if (spans[index].equals(this.outer.viewModel.bHint.get())) {
						has = true;
					}

					++index;
				}

				if (!has) {
					this.outer.viewModel.setReplyComment((PostCommentInfo) null);
				}
			}
		}

	}
}
