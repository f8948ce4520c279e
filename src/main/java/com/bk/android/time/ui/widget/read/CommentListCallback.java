/*
 * Comment loader callback that copies the loaded comments into the panel's list and refreshes its
 * adapter.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordCommentList;
import com.bk.android.time.entity.RecordCommentListData;
import com.bk.android.time.model.lightweight.AlbumCommentModel;

import java.util.ArrayList;

class CommentListCallback extends AlbumCommentModel {

	final CommentPanel panel;

	CommentListCallback(CommentPanel panel) {
		this.panel = panel;
	}

	@Override
	protected void notifyRequestResult(String requestType,
			Object extras, DataResult<?> result) {
		super.notifyRequestResult(requestType, extras, result);
		
		// The comment list is read from extras, not from result, and must be RecordCommentListData
		// holding a RecordCommentList.
		ArrayList<RecordComment> comments = ((RecordCommentList) ((RecordCommentListData) extras).getData()).getDataList();
		// A null list leaves the shown comments and the endless flag untouched.
		if (comments != null) {
			panel.comments.clear();
			panel.comments.addAll(comments);
			
			// Five or more comments switch the adapter to endless mode, so the list loops for
			// auto-scrolling.
			panel.adapter.setEndless(panel.comments.size() >= 5);
			panel.adapter.notifyDataSetChanged();
		}
	}

}
