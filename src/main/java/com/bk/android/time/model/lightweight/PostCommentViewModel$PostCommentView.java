/*
 * Page callbacks for showing a sent reply and for showing or hiding the reply hint.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.PostCommentInfo;

public interface PostCommentViewModel$PostCommentView {
	void showReplyTo(PostCommentInfo messageTipInfo);

	void showReplyHint();

	void hideReplyHint();
}
