/*
 * Backs a post preview screen. The constructor builds a share payload from the post's HTML content
 * and hands it to a ShareHelper, which the four share click commands call. A PostContributeModel
 * submits the post by id. Its task keys show a waiting dialog when a request starts and dismiss it
 * when the request ends, and its errors stop here instead of reaching the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareHelper;
import com.bk.android.time.model.post.PostContributeModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;

import java.util.ArrayList;

public class PostOverViewModel extends BaseNetDataViewModel {
	final public ClickCommand bWxClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			shareController.shareToWeixin();
		}
	};
	final public ClickCommand bTimelineClickCommand = new ClickCommand() {

		@Override
		public void onClick(View view) {
			shareController.shareToWeixinFriends();
		}
	};
	final public ClickCommand bQQClickCommand = new ClickCommand() {

		@Override
		public void onClick(View view) {
			shareController.shareToQQ();
		}
	};
	final public ClickCommand bWeiboClickCommand = new ClickCommand() {

		@Override
		public void onClick(View view) {
			shareController.shareToWeibo();
		}
	};
	/**
	 * Submits using the id of the post passed to the constructor.
	 */
	final public ClickCommand bPostSubmitClickCommand = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			postHelper.submitContribute(postInfo.getId());
		}
	};

	ShareHelper shareController;
	
	PostInfo postInfo;
	PostContributeModel postHelper;

	public PostOverViewModel(Context context, FragmentHost fragment,
			PostInfo info) {
		super(context, fragment);
		postHelper = new PostContributeModel();
		postHelper.addListener(this);
		this.postInfo = info;

		ShareEntity entity = new ShareEntity();
		entity.type = 9;
		entity.id = info.getId();
		entity.title = info.getTitle();
		// The summary is the first segment with non-empty text, and the picture is the first
		// segment with a non-empty image URL; e.g. segments [image A, text "hi", image B] give
		// summary "hi" and the single image A.
		ArrayList<MixDataInfo> mixList = MixDataInfo.fromHtml(info.getContent());
		String text = null;
		String imgUrl = null;
		for (int i = 0; i < mixList.size(); i++) {
			MixDataInfo mdi = mixList.get(i);
			if (!TextUtils.isEmpty(mdi.getText())) {
				if (TextUtils.isEmpty(text)) {
					text = mdi.getText();
				}
			}

			if (!TextUtils.isEmpty(mdi.getImgUrl())) {
				if (imgUrl == null) {
					imgUrl = mdi.getImgUrl();
				}
			}
		}
		// Raw content is used only when parsing produced no segments at all; if segments exist but
		// none has text, the summary stays null.
		if (text == null) {
			if (mixList.isEmpty()) {
				text = info.getContent();
			}
		}
		// When no image was found, imgUrls is left unset rather than set to an empty list.
		if (!TextUtils.isEmpty(imgUrl)) {
			entity.imgUrls = new ArrayList<String>();
			entity.imgUrls.add(imgUrl);
		}
		entity.summary = text;
		entity.webUrl = ShareEntity.buildPostUrl(info.getId());
		shareController = new ShareHelper(getContext(), entity);
	}
	

	@Override
	public void loadDetail() {
	}

	@Override
	public boolean handleTaskError(Runnable retry, String taskKey, Object error) {
		// Returning true for the submit task keeps the base class from handling its failure; other
		// keys fall through to super.
		if (postHelper.isPendingKey(taskKey)) {
			return true;
		}
		return super.handleTaskError(retry, taskKey, error);
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public boolean onRequestStart(String taskKey, int eventCode) {
		if (postHelper.isPendingKey(taskKey)) {
			showDefaultWaitingDialog();
		}
		return false;
	}

	@Override
	public boolean onRequestEnd(String taskKey, int eventCode) {
		if (postHelper.isPendingKey(taskKey)) {
			dismissWaitingDialog();
		}
		return false;
	}

	@Override
	public void onDetailLoaded() {
	}
}
