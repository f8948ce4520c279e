/*
 * Handles writing replies on a post's detail screen. The reply target lives in commentInfo:
 * setCommentInfo rebuilds it for the current post and an optional parent comment, and shows an
 * "@name" label span as the hint. A text watcher resets the target once that label span has been
 * deleted from the editor. submitComment checks the reply level limit and the content, sets the
 * floor flag and sends the reply through PostCommentSendModel. That model's request events then
 * show a waiting dialog, a coin or success toast, and the new comment in the view before the
 * editor is reset.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentData;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.BaseCommentViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.spans.LabelSpan;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import java.util.ArrayList;

public class PostCommentViewModel extends BaseCommentViewModel {
	public final TextChangedCommand bOnTextChangedCommand = new TextChangedCommand() {
		@Override
		public void onTextChanged(final EditText editText, CharSequence s, int start,
				int before, int count) {
			// Runs later through postRunnable, after the change callback returns. It looks for the
			// current hint span among the editor's spans of the same class, and if none equals it,
			// the user deleted the "@name" label, so the reply goes back to targeting the post
			// itself.
			postRunnable(new Runnable() {
				public void run() {
					if(bHint.get() != null){
						Editable editable = editText
								.getText();
						Object spannables[] = editable.getSpans(0,
								editText.length(),
								bHint.get().getClass());
						if(spannables != null){
							boolean exist = false;
							for(Object span : spannables){
								if(span.equals(bHint.get())){
									exist = true;
								}
							}
							if(!exist){
								setCommentInfo(null);
							}
						}
					}
				}
			});
		}
	};
	private PostCommentView commentView;
	private PostInfo postInfo;
	/**
	 * Reply being composed. It is replaced with a fresh object on every setCommentInfo call and
	 * saved to instance state.
	 */
	private PostCommentInfo commentInfo;
	private PostCommentSendModel commentSubmitter;

	/**
	 * Callbacks to the hosting view. setCommentInfo calls isControlsVisible or isFullScreen, and a
	 * send result calls onCommentChanged.
	 */
	public interface PostCommentView {
		public void isControlsVisible();

		public void isFullScreen();

		public void onPostChanged(PostInfo postInfo);

		public void onCommentChanged(PostCommentInfo commentInfo);

		public void onCommentAdded(PostCommentInfo commentInfo);
	}

	public PostCommentViewModel(Context context,
			FragmentHost host, BaseAddHtmlViewModel.AddHtmlView htmView, PostCommentView postCommentView) {
		super(context, host,htmView);
		commentSubmitter = new PostCommentSendModel();
		commentSubmitter.addCallback(this);
		// Starts with no post id until setPostInfo supplies one.
		commentInfo = new PostCommentInfo();
		commentView = postCommentView;
	}

	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
		// With a null post, replying is turned off.
		if(postInfo != null){
			commentInfo.setPid(postInfo.getId());
			bCanReply.set(true);
		} else {
			bCanReply.set(false);
		}
	}

	public void setCommentInfo(PostCommentInfo commentInfo) {
		String oldHint = null;
		// The hint uses the parent's user name and falls back to its floor label when the name is
		// empty. With no parent, oldHint stays null.
		if(commentInfo != null){
			oldHint = commentInfo.getUserName();
			if(TextUtils.isEmpty(oldHint)){
				oldHint = DateUtil.getFloorLabel(commentInfo.getFloor());
			}
		}
		// Always builds a new reply object, so neither the old parent nor the old content carries
		// over. The editor is then reset from the new, empty content.
		this.commentInfo = new PostCommentInfo();
		if(postInfo != null){
			this.commentInfo.setPid(postInfo.getId());
		}
		this.commentInfo.setParent(commentInfo);
		this.setHtmlContent(this.commentInfo.getContent());
		// With no target, the hint is cleared, the face panel is hidden and the view shows its
		// controls. With a target, the "@name" label appears and the view goes full screen.
		if (oldHint == null) {
			bHint.set(null);
			commentView.isControlsVisible();
			bIsShowFacePanle.set(false);
		} else
		{
			bHint.set(new LabelSpan("@" + oldHint));
			commentView.isFullScreen();
		}
		
	}
	
	/**
	 * Because of the break, only the first non-empty text segment is measured, and images are
	 * ignored. For example, segments "abc" then "defg" measure 3 and fail.
	 */
	protected boolean checkCommentLength(String content) {
		boolean isPal = true;
		ArrayList<MixDataInfo> mixList = MixDataInfo.fromHtml(content);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for(MixDataInfo info : mixList){
			if(info != null){
				if(!TextUtils.isEmpty(info.getText())){
					EmojiUtil.appendEmojiText(sb, info.getText(), true);
					break;
				}
			}
		}
		if(sb.length()<5){
			isPal = false;
			ToastUtils.showShortToast(getContext(),
					getString(R.string.post_add_comment_mininum, 5));
		}
		return isPal;
	}
	
	@Override
	public void submitComment() {
		// The user's level is checked against the post's reply limit before any content checks.
		if(UserData.getLevel() < postInfo.getReplyLimitLevel()){
			showEarnDialog(getString(R.string.result_code_err_post_reply_limit_level, postInfo.getReplyLimitLevel()));			
		} else {
			String content = getHtmlContent();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShortResToast(getContext(),
						R.string.post_add_not_content);
			} else if (checkCommentLength(content)) {
				// The reply is marked not a floor only when the author replies to their own post,
				// on board info type "2", with no parent comment. Every other case is a floor.
				if(postInfo.getUid().equals(UserData.getUserId()) && "2".equals(postInfo.getBoardInfoType()) && commentInfo.getParent() == null){
					commentInfo.setIsFloor(false);
				} else {
					commentInfo.setIsFloor(true);
				}
				commentInfo.setContent(getHtmlContent());
				commentSubmitter.sendComment(commentInfo);
				EventReporter.trackCommentPost();
			}
		}
	}

	@Override
	public boolean onRequestStart(String taskKey, int totalCount) {
		if(commentSubmitter.isLastRequest(taskKey)){
			showDefaultWaitingDialog();
			return true;
		} else {
			return super.onRequestStart(taskKey, totalCount);
		}
	}

	@Override
	public boolean onRequestResult(String taskKey, Object bindData,
			DataResult<?> result) {
		if (commentSubmitter.isLastRequest(taskKey)) {
			PostCommentData postCommentData = (PostCommentData)bindData;
			// bindData is a PostCommentData. A positive coin count gets the coin toast instead of
			// the plain success toast. The view then receives the created comment, and the target
			// and editor are reset.
			if(postCommentData.getCoin()>0){
				ToastUtils.showCoinToast(getContext(), postCommentData.getCoin());
			} else {
				ToastUtils.showShortResToast(getContext(), R.string.post_reply_succeed);
			}
			
			commentView.onCommentChanged(postCommentData.getData());
			setCommentInfo(null);
			return true;
		} else {
			return super.onRequestResult(taskKey, bindData, result);
		}

	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onRestoreInstanceState(Bundle args) {
		// Uses the same key as onSaveInstanceState.
		commentInfo = (PostCommentInfo) args.getSerializable("PostCommentInfo");
		super.onRestoreInstanceState(args);
	}

	@Override
	public void onSaveInstanceState(Bundle args) {
		args.putSerializable("PostCommentInfo", commentInfo);
		super.onSaveInstanceState(args);
	}

	@Override
	protected int getContentType() {
		return 1;
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object error) {
		boolean isHandled;
		BaseEntity entity = (BaseEntity) error;
		// Result code 23004 offers the earn dialog with the post's reply level. Every other code
		// goes to the base class.
		if("23004".equals(entity.getResultCode())){
			isHandled = true;
			showEarnDialog(getString(R.string.result_code_err_post_reply_limit_level, postInfo.getReplyLimitLevel()));
		} else {
			isHandled = super.handleTaskError(task, key, error);
		}
		return isHandled;
	}

	@Override
	public boolean onRequestEnd(String taskKey, int totalCount) {
		if (commentSubmitter.isLastRequest(taskKey)) {
			dismissWaitingDialog();
			return true;
		} else {
			return super.onRequestEnd(taskKey, totalCount);
		}
	}

	@Override
	public void onDetailLoaded() {
	}
	/**
	 * 弹出赚取积分的框
	 */
	public void showEarnDialog(String tipStr) {
		// The earn button opens the integration rules and closes the dialog.
		DialogFactory.createTwoButtonDialog(getContext(),
				tipStr, getString(R.string.btn_text_earn), getString(R.string.btn_text_cancel),
				new BaseDialogViewModel.OnBtnClickCallBack() {
					
					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						Navigator.openIntegrationRules(getContext());
						dialog.finish();
					}
				}
				).show();;
	}
}
