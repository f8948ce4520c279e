/*
 * Item click handler that shows the tapped comment in the panel's comment view.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.time.entity.RecordComment;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	
	final CommentPanel panel;
	
	CommentItemClickListener(CommentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns RecordComment items; in endless mode the position wraps by modulo
		// over the comment list.
		RecordComment comment = (RecordComment) parent.getItemAtPosition(position);
		panel.commentView.showComment(comment);
	}

}
