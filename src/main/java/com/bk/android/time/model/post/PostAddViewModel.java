/*
 * Drives the screen for writing a forum post: the title is bound to bTitle and the body comes from
 * the HTML editor in the base class. Publishing checks the title and body length, copies them and
 * any attached ware into postInfo, and hands the post to the shared PostSendManager. Its start
 * callback either finishes at once or stores the task key, so that later request events for that
 * key show a waiting dialog and, on success, open the published post. Saving a draft goes through
 * DraftPostListModel, and its result also closes the page. Hash codes of the starting title and
 * content are kept across instance state so a back press can detect unsaved edits and ask before
 * leaving.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.PostDraftModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PostAddViewModel extends BaseAddHtmlViewModel{
	public final static String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
	public final static String POST_LOCALID = "POST_LOCALID";
	
	/**
	 * Post being edited. Title, content and ware id are copied into it before sending or saving,
	 * and it is written to instance state.
	 */
	protected PostInfo postInfo;
	protected PostDraftModel draftHolder;
	/**
	 * 发表帖子
	 */
	protected PostSendManager postPublisher;
	/**
	 * 添加草稿模块
	 */
	protected DraftPostListModel draftSaver;
	
	/**
	 * HTML代码hash
	 */
	protected int initialContentHash;
	/**
	 * 标题hash
	 */
	protected int initialTitleHash;
	
	/**
	 * Title text shown in the editor. Publishing reads it, and confirmLeave compares its hash with
	 * initialTitleHash.
	 */
	public final StringObservable bTitle = new StringObservable();
	/**
	 * Whether the ware picker is offered. It is set once in the constructor from the user's role.
	 */
	public final BooleanObservable bCanAddWare = new BooleanObservable(false);
	/**
	 * True while a ware is attached. setWareInfo keeps it in step with the three ware text fields
	 * below.
	 */
	public final BooleanObservable bHadWareInfo = new BooleanObservable(false);
	public final StringObservable bWareCoverUrl = new StringObservable();
	public final StringObservable bWareTitle = new StringObservable();
	public final StringObservable bWareDesc = new StringObservable();
	/**
	 * Attached ware, or null for none. publish copies only its id into postInfo.
	 */
	protected WareInfo ware;
	/**
	 * Closes the leave dialog, then saves the current title and body as a draft with sending
	 * disabled. The draft's request result shows a toast and finishes the page in onRequestResult.
	 */
	public final ClickCommand bSaveDraftClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if(dialogViewModel != null){
				dialogViewModel.finish();
				dialogViewModel = null;
			}
			
			postInfo.setTitle(bTitle.get());
			postInfo.setContent(getHtmlContent());
			postInfo.setSendingEnabled(false);
			draftSaver.submitDraft(postInfo);
		}
	};
	
	/**
	 * Leaves without saving: it closes the leave dialog and finishes, so the edits are dropped.
	 */
	public final ClickCommand bGiveUpEditCommend = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			if(dialogViewModel != null){
				dialogViewModel.finish();
				dialogViewModel = null;
			}
			
			finish();
		}
	};
	
	/**
	 * Only closes the leave dialog, so the user stays in the editor with all edits kept.
	 */
	public final ClickCommand bCancelDialogClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if(dialogViewModel != null){
				dialogViewModel.finish();
				dialogViewModel = null;
			}
		}
	};
	
	public final ClickCommand bAddWareClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openWareList((Activity) getContext(),
					UserData.getUserId(), null);
		}
	};
	
	/**
	 * Detaches the ware by passing null, which clears every ware field.
	 */
	public final ClickCommand bDeletelickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			setWareInfo(null);
		}
	};
	
	/**
	 * Mirrors the ware into the bound fields. Null sets empty strings and hides the ware block, so
	 * a stale cover or title never stays on screen.
	 */
	private void setWareInfo(WareInfo ware) {
		this.ware = ware;
		if(ware!=null){
			bWareCoverUrl.set(ware.getIcon());
			bWareTitle.set(ware.getName());
			bWareDesc.set(ware.getDesc());
			bHadWareInfo.set(true);
		} else {
			bWareCoverUrl.set("");
			bWareTitle.set("");
			bWareDesc.set("");
			bHadWareInfo.set(false);
		}
		
	}

	/**
	 * Registers this model on the shared send manager and on the draft model, so their request
	 * events arrive in the onRequest methods below.
	 */
	public PostAddViewModel(Context context, FragmentHost host,
			PostInfo postInfo,  AddHtmlView fragement) {
		super(context, host, fragement);
		this.postInfo = postInfo;
		draftHolder = new PostDraftModel();
		postPublisher = PostSendManager.getInstance();
		postPublisher.addCallback(this);
		draftSaver = new DraftPostListModel();
		draftSaver.addCallback(this);
		
		// A null or empty value maps to 0, the same rule confirmLeave uses. A post that starts
		// empty and stays empty therefore compares as unchanged.
		if (!TextUtils.isEmpty(this.postInfo.getContent())) {
			initialContentHash = this.postInfo.getContent().hashCode();
		} else {
			initialContentHash = 0;
		}
		
		if (!TextUtils.isEmpty(this.postInfo.getTitle())) {
			initialTitleHash = this.postInfo.getTitle().hashCode();
		} else {
			initialTitleHash = 0;
		}
		
		// Only roles 2 and 5 may attach a ware. Every other role gets false.
		if(2 == UserData.getRole() || 5 == UserData.getRole()) {
			bCanAddWare.set(true);
		} else {
			bCanAddWare.set(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		// The base class handles the press first. Only if it declines does confirmLeave decide,
		// returning true when it showed the leave dialog.
		if (!super.onBackPressed()) {
			return confirmLeave();
		} else {
			return true;
		}
	}

	/**
	 * 检查标题
	 */
	protected boolean checkTitle() {
		// Rejects an empty title or one shorter than 5 characters, with a toast for each case. For
		// example, "abcd" fails and "abcde" passes.
		boolean isPal = true;
		if (TextUtils.isEmpty(bTitle.get())) {
			isPal = false;
			ToastUtils.showShortResToast(getContext(),
					R.string.post_add_not_title);
		} else if (bTitle.get().length() < 5) {
			isPal = false;
			ToastUtils.showShortToast(getContext(),
					getString(R.string.post_add_title_mininum, 5));
		}
		return isPal;
	}

	/**
	 * 校验是否提交后关闭页面
	 */
	protected boolean shouldFinishAfterPublish() {
		// Returns false here, so the editor stays open after sending and waits for the result
		// through pendingResultKey. Subclasses can override this to close at once.
		return false;
	}

	 public void publish() {
		// Checks run in order: title, then empty body, then body length. The first failure shows
		// its toast and nothing is sent.
		if(checkTitle()){
			final String content = getHtmlContent();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShortResToast(getContext(),
						R.string.post_add_not_content);
			} else if(checkContentLength(content)){
				postInfo.setTitle(bTitle.get());
				postInfo.setContent(content);
				// With no ware attached, wid is left as postInfo already had it.
				if(ware != null){
					postInfo.setWid(ware.getId());
				}
				postPublisher.send(postInfo,
						shouldFinishAfterPublish(),
						new PostSendManager.PostSendCallback() {
							@Override
							public void onSendStarted(String taskKey) {
								// In close-at-once mode, the calling Activity receives RESULT_OK
								// with the post's local id under POST_LOCALID before the page
								// finishes.
								if (shouldFinishAfterPublish()) {
									if (getContext() instanceof Activity) {
										Intent data = new Intent();
										data.putExtra(POST_LOCALID, postInfo.getLocalId());
										((Activity)getContext()).setResult(Activity.RESULT_OK, data);
									}
									
									ToastUtils.showShortToast(getContext(), "发布成功!");
									finish();
								} else {
									// Otherwise the key is remembered, so isDialogKey matches this
									// send's later start, result and end events.
									pendingResultKey = taskKey;
								}
								
							}
						});
				
				// Tracked as soon as the send is handed off, whatever its outcome.
				EventReporter.trackAddPost(postInfo.getBoardName());
			}
		}
	}
	
	/**
	 * Splits the HTML into segments and joins the text segments, with emoji handling, into one
	 * builder. If a segment has no text but has an image, the check passes at once. Otherwise
	 * fewer than 5 joined characters fails: segments "ab" and "cd" give 4, which fails, while "ab"
	 * followed by an image passes.
	 */
	protected boolean checkContentLength(String content) {
		boolean isPal = true;
		ArrayList<MixDataInfo> mixList = MixDataInfo.fromHtml(content);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for(MixDataInfo info : mixList){
			if(info != null){
				if(!TextUtils.isEmpty(info.getText())){
					EmojiUtil.appendEmojiText(sb, info.getText(), true);
				} else if(!TextUtils.isEmpty(info.getImgUrl())){
					//有图片就不受文字最小长度的限制
					return true;
				}
			}
		}
		if(sb.length()<5){
			isPal = false;
			ToastUtils.showShortToast(getContext(),
					getString(R.string.post_add_content_mininum, 5));
		}
		return isPal;
	}

	/**
	 * Computes the title and content hashes with the same empty-to-0 rule as the constructor. If
	 * either differs from its start value, the leave dialog is shown and stored in dialogViewModel
	 * so the commands above can close it, and true is returned to consume the back press.
	 */
	public boolean confirmLeave() {
		final int contentHash;
		String strContent = getHtmlContent();
		if (TextUtils.isEmpty(strContent)) {
			contentHash = 0;
		} else {
			contentHash = strContent.hashCode();
		}
		
		final int titleHash;
		String strTitle = bTitle.get();
		if (TextUtils.isEmpty(strTitle)) {
			titleHash = 0;
		} else {
			titleHash = strTitle.hashCode();
		}
		
		if(initialTitleHash !=  titleHash || initialContentHash != contentHash)
		{
			dialogViewModel = bindDialogViewModel(FINISH_TIP_DIALOG, this);
			dialogViewModel.show();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Matches only the publish task key. Before any publish, pendingResultKey is null and equals
	 * returns false.
	 */
	public boolean isDialogKey(String key) {
		return key.equals(pendingResultKey);
	}
	
	String pendingResultKey;
	BaseDialogViewModel dialogViewModel;
	
	@Override
	protected boolean isRetryable(String taskKey) {
		// The publish task is never retried from here. Other tasks follow the base rule.
		return isDialogKey(taskKey)?false:super.isRetryable(taskKey);
	}

	@Override
	public boolean onRequestStart(String taskKey, int totalCount) {
		boolean isHandled;
		if (isDialogKey(taskKey)) {
			isHandled = true;
			// Shows a waiting dialog for the publish request. onRequestEnd dismisses it for the
			// same key.
			showDefaultWaitingDialog();
		} else {
			isHandled = super.onRequestStart(taskKey, totalCount);
		}
		return isHandled;
	}

	@Override
	public boolean onRequestResult(String taskKey, Object bindData,
			DataResult<?> result) {
		boolean isHandled;
		if (isDialogKey(taskKey)) {
			isHandled = true;
			// For the publish result, bindData is a SimpleData whose data becomes the new post id.
			// The finished post is then opened and the editor closes.
			postInfo.setId(((SimpleData)bindData).getData());
			Navigator.openPostOver(getContext(), postInfo);
			finish();
		} else if(draftSaver.isLastRequest(taskKey)){
			isHandled = true;
			ToastUtils.showShortToast(getContext(),"保存成功！");
			finish();
		} else {
			isHandled = super.onRequestResult(taskKey, bindData, result);
		}
		return isHandled;
	}
	
	@Override
	protected int getContentType() {
		return 9;
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object error) {
		boolean isHandled;
		// Every BaseEntity error is consumed here. Result code 23002 offers the earn dialog with
		// the post's required level, and any other code shows PostSendManager's tip. Errors of
		// other kinds go to the base class.
		if(error instanceof BaseEntity){
			BaseEntity entity = (BaseEntity) error;
			isHandled = true;
			if("23002".equals(entity.getResultCode())){
				showEarnDialog(getString(R.string.result_code_err_post_limit_level, postInfo.getLimitLevel()));
			} else {
				ToastUtils.showShortToast(getContext(), PostSendManager.getErrorTip(entity));
			}
		} else {
			isHandled = super.handleTaskError(task, key, error);
		}
		return isHandled;
	}

	@Override
	public boolean onRequestEnd(String taskKey, int totalCount) {
		if (isDialogKey(taskKey)) {
			dismissWaitingDialog();
			return true;
		} else {
			return super.onRequestEnd(taskKey, totalCount);
		}
	}
	
	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void loadDetail() {
		// Fills the title and editor from postInfo.
		bTitle.set(postInfo.getTitle());
		setHtmlContent(postInfo.getContent());
	}
	
	@Override
	public void onRestoreInstanceState(Bundle args) {
		// Keys must match onSaveInstanceState. The stored hashes replace the constructor's, so the
		// unsaved-edit check still compares against the first-opened content.
		postInfo = (PostInfo) args.getSerializable("mPostInfo");
		bTitle.set(args.getString("bTitle"));
		initialContentHash = args.getInt("mContentCode");
		initialTitleHash = args.getInt("mTitleCode");
		super.onRestoreInstanceState(args);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// A request code of 1001 with RESULT_OK carries the chosen ware in "extra_ware_info". Any
		// other result goes to the base class.
		if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
			setWareInfo((WareInfo) data.getSerializableExtra("extra_ware_info"));
		} else {
			super.onActivityResult(context, requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle args) {
		args.putSerializable("mPostInfo", postInfo);
		args.putString("bTitle", bTitle.get());
		args.putInt("mContentCode", initialContentHash);
		args.putInt("mTitleCode", initialTitleHash);
		super.onSaveInstanceState(args);
	}
	
	/**
	 * 弹出赚取积分的框
	 */
	public void showEarnDialog(String tipStr) {
		// The earn button opens the integration rules and closes the dialog. No callback is
		// attached to the cancel button here.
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
