/*
 * Click handler that hides the comment panel passed to its constructor.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class CommentCloseClickListener implements android.view.View.OnClickListener {
	
	final CommentPanel panel;
	
	CommentCloseClickListener(CommentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.hide();
	}

}
