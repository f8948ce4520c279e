/*
 * View model for writing a reply to a post. setPostInfo must run before sending, since it supplies
 * the post id and the reply-level limit and enables bCanReply. setReplyComment starts a fresh
 * PostCommentInfo aimed at a comment or at the post itself, and publishes an @-mention span in
 * bHint that the text-change runnable watches. The send command calls loadFaceGroups, which checks
 * the user's level and the body and then hands commentInfo to CommentSender. Events carrying that
 * send tag show and hide the loading view, and on success the new comment is shown and the reply
 * target is reset.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.CommentResult;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.widget.span.MentionSpan;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.LogUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.TextFormatter;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;

import java.util.ArrayList;

public class PostCommentViewModel extends BasePostAddViewModel {
	/**
	 * The reply being composed; setReplyComment replaces it wholesale, and it is saved across
	 * recreation.
	 */
	private PostCommentInfo commentInfo;

	public final BooleanObservable bCanReply = new BooleanObservable(false);

	/**
	 * Holds the MentionSpan for the current reply target, or null when replying to the post
	 * itself.
	 */
	public final ObjectObservable bHint = new ObjectObservable();
	private CommentSender commentSender = new CommentSender();
	private PostInfo postInfo;
	private PostCommentViewModel$PostCommentView view;

	public PostCommentViewModel(final Context context, final PageView host,
			final BasePostAddViewModel$PostAddHtmlView edit,
			final PostCommentViewModel$PostCommentView view) {
		super(context, host, edit);
		this.commentSender.addListener(this);
		this.commentInfo = new PostCommentInfo();
		this.view = view;
	}

	protected boolean checkContent(String html) {

		ArrayList<ContentPart> conList = ContentPart
				.parse(html);
		SpannableStringBuilder text = new SpannableStringBuilder();

		// only the first non-empty text part is measured
		for (ContentPart item : conList) {
			if (item == null || TextUtils.isEmpty(item.getText())) {
				continue;
			}
			ContentFormatter.append(text,
					item.getText(), true);
			break;
		}

		// Same rule as for posts but with its own message: fewer than 5 characters in the first
		// non-empty text part rejects the reply.
		if (text.length() < 5) {
			ToastUtils.show(getContext(),
					getString(
							2131493285,
							new Object[] { 5 }));
			return false;
		}
		return true;
	}

	@Override
	protected int getMaxCount() {
		// A reply may carry only one image.
		return 1;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void releaseData() {
	}

	public void loadFaceGroups() {
		// the user's level must reach the level the post requires for replies
		if (UserData.getLevel() < postInfo.getMinReplyLevel()) {
			showConfirmDialog(getString(2131493074,
					new Object[] { postInfo.getMinReplyLevel() }));
			return;
		}

		final String html = getHtmlContent();
		if (TextUtils.isEmpty(html)) {
			ToastUtils.show(getContext(),
					2131493286);
			return;
		}

		if (!checkContent(html))
			return;

		// Notification is turned off only when the replier owns the post, the post type is "2" and
		// the reply targets no comment; every other reply notifies.
		if (postInfo.getUserId().equals(UserData.getUserId())
				&& "2".equals(postInfo.getType())
				&& commentInfo.getReplyTo() == null) {
			commentInfo.setNotify(false);

		} else {
			commentInfo.setNotify(true);
		}

		commentInfo.setContent(getHtmlContent());
		// The result comes back through the listener hooks below, which recognise it by
		// commentSender's send tag.
		commentSender.send(commentInfo);
		LogUtils.logReply();

	}

	@Override
	public void restoreState(Bundle savedState) {
		// Only commentInfo is restored; postInfo has to be supplied again through setPostInfo.
		commentInfo = (PostCommentInfo) savedState
				.getSerializable("PostCommentInfo");
		super.restoreState(savedState);
	}

	public void setReplyComment(final PostCommentInfo commentInfo) {
		// The hint uses the nickname, falling back to the formatted account, and stays null when
		// replying to the post itself.
		String hintName = null;
		if (commentInfo != null) {
			hintName = commentInfo.getNickname();
			if (TextUtils.isEmpty(hintName)) {
				hintName = TextFormatter
						.format(commentInfo.getAccount());
			}
		}

		// A fresh object discards any earlier content and notify flag; the post id is copied only
		// if setPostInfo has already run.
		this.commentInfo = new PostCommentInfo();
		if (this.postInfo != null) {
			this.commentInfo.setPostId(this.postInfo.getId());
		}
		this.commentInfo.setReplyTo(commentInfo);

		insertText(this.commentInfo.getContent());

		// With no target, the span is cleared, the hint hidden and the face panel closed;
		// otherwise "@" plus the name is shown, so "abc" gives "@abc".
		if (hintName == null) {
			bHint.set(null);
			view.hideReplyHint();
			bIsShowFacePanle.set(false);

		} else {
			bHint.set(new MentionSpan("@" + hintName));
			view.showReplyHint();
		}
	}

	public void setPostInfo(final PostInfo postInfo) {
		this.postInfo = postInfo;

		// Also stamps the current commentInfo, which the constructor created before the post was
		// known.
		commentInfo.setPostId(postInfo.getId());
		this.bCanReply.set(true);
	}

	@Override
	public boolean onDataError(Runnable sender, String downloadTag, Object data) {
		// Result code 23004 shows the same reply-level dialog that loadFaceGroups raises before
		// sending.
		if ("23004"
				.equals(((BaseEntity<?>) data).getResultCode())) {
			showConfirmDialog(getString(2131493074,
					new Object[] { postInfo.getMinReplyLevel() }));
			return true;
		}
		return super.onDataError(sender, downloadTag, data);
	}

	@Override
	public boolean onPreLoad(String downloadTag, int attachID) {
		if (commentSender.isSendTag(downloadTag)) {
			showLoadView();
			return true;
		}
		return super.onPreLoad(downloadTag, attachID);
	}

	@Override
	public boolean onSuccess(String downloadTag, Object object) {

		if (commentSender.isSendTag(downloadTag)) {
			final CommentResult result = (CommentResult) object;

			// Credits are toasted only when positive; then the new comment is shown and the editor
			// is reset to a reply to the post.
			if (result.getCredits() > 0) {
				ToastUtils.showCredits(getContext(),
						result.getCredits());
			}
			view.showReplyTo(result.getComment());
			setReplyComment(null);
			return true;
		}

		return super.onSuccess(downloadTag, object);
	}

	@Override
	public void saveState(Bundle outState) {
		outState.putSerializable("PostCommentInfo", commentInfo);
		super.saveState(outState);
	}

	@Override
	public boolean onPostLoad(String bindTag, int errorCode) {
		if (commentSender.isSendTag(bindTag)) {
			hideLoadView();
			return true;
		}
		return super.onPostLoad(bindTag, errorCode);
	}

	/**
	 * 发送回复
	 *
	 */
	public final ClickCommand bSendClickCommand = new PostCommentViewModel$1(this);

	/**
	 * 添加图片
	 *
	 */
	public final ClickCommand bAddImgClickCommand = new PostCommentViewModel$2(this);
	/**
	 * 编辑框改变
	 *
	 */
	public final TextChangedCommand bOnTextChangedCommand = new PostCommentViewModel$3(this);
}
