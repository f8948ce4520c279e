/*
 * Shares one ShareEntity to each platform it asks for, one after another: WeChat friends, then
 * Qzone, then Weibo, then calls finish. shareNext picks the first requested platform whose done
 * flag is still false. Each share path sets its flag and calls shareNext again when that platform
 * reports back, so the chain advances one step per completion. The WeChat step has no callback, so
 * it counts as done after a five-second delay or when the page resumes. saveState and restoreState
 * keep the flags across recreation.
 */
package com.bk.android.time.model.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.thridparty.QQShareHelper;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.thridparty.WeiboShareHelper;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.weixin.WxAuthManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BatchShareViewModel extends BaseDataViewModel {

	private boolean qzoneShared = false;
	boolean friendShared = false;
	boolean weiboShared = false;
	/**
	 * True between sending the WeChat share and the first run of friendCheckTask; it keeps that
	 * task from advancing the chain twice.
	 */
	boolean waitingForFriend = false;
	
	private ShareEntity shareEntity;
	
	public BatchShareViewModel(Context context, LoadViewHost ui, ShareEntity shareEntity) {
		super(context, ui);
		this.shareEntity = shareEntity;
	}

	final void shareNext(){
		if(!friendShared && shareEntity.isNeedFriend){
			shareWeixinFriend();
		}else if(!qzoneShared && shareEntity.isNeedQzone){
			// QQ空间
			shareQzone();			
		}else if(!weiboShared && shareEntity.isNeedWeibo){
			shareWeibo();			
		}else{
			finish();
		}
	}
	
	private void shareQzone(){
		ToastUtils.showLongResToast(getContext(), R.string.post_share_qzone);
		// The flag is set before sharing, so cancel, completion and error all move on to the next
		// platform.
		qzoneShared = true;
		
		ShareHelper.resolveImageUrl(getContext(), shareEntity);
		QQShareHelper.getInstance(getContext()).shareWebToQzone((Activity) getContext(),
				shareEntity.webUrl, shareEntity.title,
				shareEntity.imgUrls, shareEntity.summary, new IUiListener() {
					@Override
					public void onCancel() {
						shareNext();
					}

					@Override
					public void onComplete(Object response) {
						shareNext();
					}

					@Override
					public void onError(UiError error) {
						shareNext();
					}
				});
		
		EventReporter.trackShare(3, shareEntity.type);
	}
	
	private void shareWeixinFriend(){
		ToastUtils.showLongResToast(getContext(), R.string.post_share_friend);
		Bitmap thumbnail = ShareHelper.loadThumbnail(getContext(), shareEntity);
		byte[] thumbData = ShareHelper.compressThumbnail(thumbnail);
		WxAuthManager.getInstance(getContext()).shareWebpageWithThumb(shareEntity.title, shareEntity.summary, 
				thumbData, shareEntity.webUrl, false);
		
		// 回到页面或延时之后视为微信分享已完成
		waitingForFriend = true;
		
		// 5 * 1000 ms gives a five-second fallback; cancelFriendCheck removes it if the page
		// should stop waiting.
		postDelayed2(friendCheckTask, 5 * 1000);
		
		EventReporter.trackShare(1, shareEntity.type);
	}
	
	private void shareWeibo(){
		ToastUtils.showLongResToast(getContext(), R.string.post_share_weibo);
		final Bitmap thumb = ShareHelper.loadThumbnail(getContext(), shareEntity);
		WeiboShareHelper.getInstance(getContext()).authorizeAndShare((Activity)getContext(), shareEntity.title, 
				shareEntity.summary, shareEntity.webUrl, thumb, new WeiboShareHelper.ShareCallback() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onResult(boolean isSuccess) {
						// onResult and onPrepare both advance the chain, whichever comes first;
						// the flag stops the other one from calling shareNext again.
						if (!weiboShared) {
							weiboShared = true;
							shareNext();
						}
					}
					
					@Override
					public void onPrepare() {
						if (!weiboShared) {
							weiboShared = true;
							shareNext();
						}
					}
		});
		EventReporter.trackShare(4, shareEntity.type);
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		WeiboShareHelper.getInstance(getContext()).onActivityResult(requestCode, resultCode, data);
	}
	
	public void saveState(Bundle outState) {
		// These keys must match the ones read in restoreState.
		outState.putBoolean("isShareQzone", qzoneShared);
		outState.putBoolean("isShareFriend", friendShared);
		outState.putBoolean("isShareWeibo", weiboShared);
		outState.putBoolean("isGoToShareFriend", waitingForFriend);
	}
	
	public void onResumed(boolean isStart) {
		// Returning to the page, rather than starting it for the first time, counts as the WeChat
		// share being done.
		if(!isStart){
			friendCheckTask.run();
		}
	}
	
	private Runnable friendCheckTask = new Runnable() {
		@Override
		public void run() {
			if (waitingForFriend) {
				// Runs from the delayed post or from onResumed, whichever first finds
				// waitingForFriend true.
				friendShared = true;
				shareNext();
				waitingForFriend = false;
			}
		}
	};
	
	public void cancelFriendCheck(){
		removeCallbacks(friendCheckTask);
	}

	public void restoreState(Bundle savedInstanceState) {
		qzoneShared = savedInstanceState.getBoolean("isShareQzone");
		friendShared = savedInstanceState.getBoolean("isShareFriend");
		weiboShared = savedInstanceState.getBoolean("isShareWeibo");
		waitingForFriend = savedInstanceState.getBoolean("isGoToShareFriend");
	}
	@Override
	public void loadDetail() {
		shareNext();
	}
	@Override
	public void onDetailLoaded() {

	}
}
