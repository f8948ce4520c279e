/*
 * Shows a baby-space invite code and shares it by SMS, WeChat or QQ. Each share path looks up the
 * baby's name and icon through BabyInfoManager for the current user. It builds its text from
 * string resources with the invite code and the invite URL from UrlProvider, and it reports
 * tracking events. parseInviteCode is a static helper that pulls a code back out of shared text
 * that contains the invite label. Every request shows a waiting dialog until it ends.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.common.ShareHelper;
import com.bk.android.time.thridparty.QQShareHelper;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.weixin.WxAuthManager;
import com.bk.android.util.SystemUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;

import java.util.ArrayList;

public class InviteBabySpaceViewModel extends BaseNetDataViewModel {
	public final ObjectObservable bInviteCode = new ObjectObservable();
	/**
	 * Initialised to true and not changed in this class.
	 */
	public final BooleanObservable bIsFather = new BooleanObservable(true);
	/**
	 * Set once in the constructor from whether the WeChat package "com.tencent.mm" is installed.
	 */
	public final BooleanObservable bIsHadWX = new BooleanObservable(false);
	/**
	 * Marker that parseInviteCode searches for; the code starts right after it.
	 */
	private static String inviteCodeLabel = "邀请码：";
	private static String downloadHint = "\n请先下载安装宝宝助手";
	public final ClickCommand bInivteSMS = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(
					Intent.ACTION_SENDTO, smsToUri);
			// The SMS body holds the code, the baby name and the invite URL; "smsto:" with no
			// number lets the user pick the recipient.
			sendIntent.putExtra("sms_body", CallbackDispatcher.getString3(
					R.string.invite_care_about_baby_hint_content_sms, inviteCode,
					getBabyName(), UrlProvider.getInstance().getInviteUrl(inviteCode)));
			getContext().startActivity(sendIntent);
			EventReporter.trackInviteAction(2);
			EventReporter.trackNewUserPath(15);
		}
	};
	public final ClickCommand bInivteWX = new ClickCommand() {
		@Override
		public void onClick(View v) {
			shareToWeixin(false);
		}
	};
	public final ClickCommand bInivteWXWithApp = new ClickCommand() {
		@Override
		public void onClick(View v) {
			shareToWeixin(true);
		}
	};
	public final ClickCommand bInivteQQ = new ClickCommand() {
		@Override
		public void onClick(View v) {
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.imgUrls = new ArrayList<>();
			// The baby's icon is added only when it exists and is non-empty. resolveImageUrl may
			// then adjust the list, so the first entry, or null, is read afterward.
			BabyInfo baby = BabyInfoManager.getInstance().getBabyInfo(UserData.getUserId(), babyId);
			if(baby != null && !TextUtils.isEmpty(baby.getIconUrl())){
				shareEntity.imgUrls.add(baby.getIconUrl());
			}
			ShareHelper.resolveImageUrl(getContext(), shareEntity);
			String imageUrl = null;
			if(shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0)
			{
				imageUrl = shareEntity.imgUrls.get(0);
			}
			
			QQShareHelper.getInstance(getContext()).shareWebToQQ((Activity)getContext(), 
					UrlProvider.getInstance().getInviteUrl(inviteCode), 
					getHintTitle(), imageUrl, getShareContent(), qqListener);
			EventReporter.trackInviteAction(1);
			EventReporter.trackNewUserPath(15);
		}
	};
	/**
	 * Only a completed QQ share reports a result to the server, tagged with babyId; errors and
	 * cancels are ignored.
	 */
	IUiListener qqListener = new IUiListener() {
		@Override
		public void onError(UiError error) {
		}
		@Override
		public void onComplete(Object response) {
			InviteResponseModel model = new InviteResponseModel();
			model.sendShareResult(14, 3, babyId);
		}
		@Override
		public void onCancel() {
		}
	};
	String inviteCode;
	String babyId;
	public InviteBabySpaceViewModel(Context context, FragmentHost host,String inviteCode,String babyId) {
		super(context, host);
		this.inviteCode = inviteCode;
		this.babyId = babyId;
		// The invite-code text is rendered as HTML from a string resource.
		bInviteCode.set(Html.fromHtml(getString3(R.string.invite_code_show, inviteCode)));
		boolean isWXInstalled = SystemUtil
				.isPackageInstalled(getContext(), "com.tencent.mm");
		if (isWXInstalled) {
			bIsHadWX.set(true);
		} else {
			bIsHadWX.set(false);
		}
	}
	/**
	 * true sends an image share to WeChat friends; false shares the invite web page with the URL.
	 * Each path sets its own bundle code and babyId on WxAuthManager before sharing.
	 */
	private void shareToWeixin(boolean isShare2Friends){
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.imgUrls = new ArrayList<>();
		BabyInfo baby = BabyInfoManager.getInstance().getBabyInfo(UserData.getUserId(), babyId);
		if(baby != null && !TextUtils.isEmpty(baby.getIconUrl())){
			shareEntity.imgUrls.add(baby.getIconUrl());
		}
		// The thumbnail comes from the baby icon in shareEntity, or from whatever loadThumbnail
		// chooses when there is none, and is compressed to bytes for WeChat.
		byte[] thumdata = ShareHelper.compressThumbnail(ShareHelper.loadThumbnail(getContext(), shareEntity));
		if(isShare2Friends){
			WxAuthManager.getInstance(getContext()).setBundle(18, babyId);
			WxAuthManager.getInstance(getContext()).shareImage(getHintTitle(), 
					getShareContent(), thumdata, true);
			EventReporter.trackInviteAction(3);
		}else{
			WxAuthManager.getInstance(getContext()).setBundle(14, babyId);
			WxAuthManager.getInstance(getContext()).shareWebpageWithThumb(
					getHintTitle(), getShareContent(), thumdata, 
					UrlProvider.getInstance().getInviteUrl(inviteCode), true);
			EventReporter.trackInviteAction(0);
		}
		EventReporter.trackNewUserPath(15);
	}
	final String getHintTitle(){
		return getString3(R.string.invite_care_about_baby_hint_title, getBabyName());
	}
	/**
	 * Falls back to "宝宝" when the baby is missing or has an empty name, so the share texts always
	 * have a name.
	 */
	final String getBabyName(){
		BabyInfo baby = BabyInfoManager.getInstance().getBabyInfo(UserData.getUserId(), babyId);
		if(baby != null && !TextUtils.isEmpty(baby.getName())){
			return baby.getName();
		}
		return "宝宝";
	}
	/**
	 * The end of the code is searched in order: newline, then space, then full-width comma. A
	 * later separator is used only if no earlier kind occurs at all. Example: "邀请码：AB12 xx\nend"
	 * gives "AB12 xx", because the newline wins. "邀请码：AB12" with no separator gives null.
	 */
	public static String parseInviteCode(String content){
		if(TextUtils.isEmpty(content))return null;
		int codeIndex = content.indexOf(inviteCodeLabel);
		if(codeIndex > -1){
			codeIndex = codeIndex+inviteCodeLabel.length();
			int hIndex = content.indexOf("\n",codeIndex);
			if(hIndex == -1)hIndex = content.indexOf(" ", codeIndex);
			if(hIndex == -1)hIndex = content.indexOf("，", codeIndex);
			if(hIndex > -1){
				try{
					String code = content.substring(codeIndex,hIndex);
					return code;
				}catch(Exception e){
					return null;
				}
			}
		}
		return null;
	}
	final String getShareContent(){
		// Share text used by both QQ and WeChat; it carries only the invite code.
		return getString3(R.string.invite_care_about_baby_hint_content,inviteCode);
	}
	@Override
	public boolean onRequestStart(String msgKey, int respKey) {
		// Every request, whatever its key, gets the waiting dialog, which onRequestEnd dismisses.
		showDefaultWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestResult(String msgKey, Object data,
			DataResult<?> respData) {
		return super.onRequestResult(msgKey, data, respData);
	}

	@Override
	public boolean onRequestEnd(String msgKey, int respKey) {
		dismissWaitingDialog();
		return false;
	}

	/**
	 * Nothing is loaded here; the code and baby id come in through the constructor.
	 */
	@Override
	public void loadDetail() {
		
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public void onDetailLoaded() {
	}

}
