/*
 * Backs the screen where a saved draft is submitted and can also be shared to WeChat, WeChat
 * Moments, QQ or Weibo. The constructor stores the draft, builds a share entity from it and the
 * current user's data, and wraps that entity in a ShareHelper. It then registers this object as
 * listener on a PostContributeModel. The submit command sends the draft's post id through that
 * model. Callbacks carrying the model's pending key show a waiting dialog on start, toast success
 * and close the screen on result, and dismiss the dialog on end; other keys go to the base class.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareHelper;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;

import java.util.ArrayList;

/**
 * 草稿箱子提交页面
 */
public class PostDraftSubViewModel extends BaseNetDataViewModel{
	/**微信分享*/
	public final ClickCommand bWXClickCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			shareHelper.shareToWeixin();
		}
	};
	
	/**微信朋友圈分享*/
	public final ClickCommand bFriendnClickCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			shareHelper.shareToWeixinFriends();
		}
	};
	
	/**QQ分享*/
	public final ClickCommand bQQClickCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			shareHelper.shareToQQ();			
		}
	};
	
	/**草稿箱提交点击命令*/
	public final ClickCommand bSubDraftCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			// Submits by getPostId(), whereas the share entity uses the draft's getId().
			draftHelper.submitContribute(draft.getPostId());
		}
	};
	
	/**微博分享*/
	public final ClickCommand bWeiboClickCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			shareHelper.shareToWeibo();
		}
	};
	
	PostContributeModel draftHelper;
	ShareHelper shareHelper;
	Draft draft;
		
	public PostDraftSubViewModel(Context context, FragmentHost host,Draft item) {
		super(context, host);
		// 分享内容依赖草稿，需先赋值
		this.draft = item;
		ShareEntity entity = buildShareEntity();
		shareHelper = new ShareHelper(context, entity);
		draftHelper = new PostContributeModel();
		// Registering as listener routes the submit request's callbacks into onRequestStart,
		// onRequestResult and onRequestEnd below.
		draftHelper.addListener(this);
	}
	
	@Override
	public void loadDetail() {
		
	}

	@Override
	public void onDetailLoaded() {
		
	}

	@Override
	protected boolean hasNetwork() {
		// Always returns true, whatever the device's connectivity.
		return true;
	}
	
	private ShareEntity buildShareEntity(){
		ShareEntity entity = new ShareEntity();
		entity.type = 10;
		entity.id = draft.getId();
		entity.title = draft.getTitle();
		entity.imgUrls = new ArrayList<String>();
		// The only image shared is the current user's icon, not an image taken from the draft.
		entity.imgUrls.add(UserData.getUserIcon());
		entity.summary = draft.getContent();
		// The shared link is the current user's personal page, built from the user id, not a page
		// for the draft.
		entity.webUrl = ShareEntity.buildPersonalPageUrl(UserData.getUserId());
		return entity;
	}
	
	@Override
	public boolean handleTaskError(Runnable task, String key, Object object) {
		return super.handleTaskError(task, key, object);
	}
	
	@Override
	public boolean onRequestStart(String key, int type) {
		// For the submit request this class opens its own waiting dialog and returns false without
		// calling the base handler.
		if(draftHelper.isPendingKey(key)) {
			showDefaultWaitingDialog();
			return false;
		}
		return super.onRequestStart(key, type);
	}
	
	@Override
	public boolean onRequestResult(String key, Object inputData,
			DataResult<?> result) {
		if(draftHelper.isPendingKey(key)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_submit_succeed);
			// The screen closes after the toast, but the result is still passed on to super below.
			finish();
		}
		return super.onRequestResult(key, inputData, result);
	}
	
	@Override
	public boolean onRequestEnd(String key, int type) {
		// Closes the dialog opened in onRequestStart for the same key.
		if(draftHelper.isPendingKey(key)) {
			dismissWaitingDialog();
			return false;
		}
		return super.onRequestEnd(key, type);
	}
}
