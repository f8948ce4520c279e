/*
 * Lets the user choose one of three visibility levels for a source key. The value stored in
 * UserData seeds both the saved and the selected level. Each click command changes only the
 * selection and redraws the three radio icons. save sends a request through BannerPrivacyModel
 * only when the selection differs from the saved level. The screen finishes at once when nothing
 * changed, or when the set-privacy response arrives.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.IntegerObservable;

public class PrivacyViewModel extends BaseNetDataViewModel {

	/**
	 * Drawable resource ids for the three radio icons; after each updateCheckIcons call exactly
	 * one of them holds the checked drawable.
	 */
	public final IntegerObservable bPublicCheckRes = new IntegerObservable();
	public final IntegerObservable bFriendCheckRes = new IntegerObservable();
	public final IntegerObservable bSelfCheckRes = new IntegerObservable();

	// 公开
	public final ClickCommand bPublicClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			selectedPrivacy = 1;
			updateCheckIcons(selectedPrivacy);
		}
	};
	// 好友可见
	public final ClickCommand bFriendClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			selectedPrivacy = 2;
			updateCheckIcons(selectedPrivacy);
		}
	};
	// 私密
	public final ClickCommand bSelfClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			selectedPrivacy = 3;
			updateCheckIcons(selectedPrivacy);
		}
	};

	/**
	 * Level read from UserData at construction, compared with the selection in save.
	 */
	private int savedPrivacy;
	int selectedPrivacy;

	private String sourceKey;
	private BannerPrivacyModel privacyManager;

	public PrivacyViewModel(Context context, String sourceKey, FragmentHost host) {
		super(context, host);

		privacyManager = new BannerPrivacyModel();
		privacyManager.addListener(this);

		this.sourceKey = sourceKey;
		savedPrivacy = UserData.getBannelJoinPrivacy(this.sourceKey);
		if (savedPrivacy <= 0 && savedPrivacy > 3) {
			savedPrivacy = 1;
		}
		selectedPrivacy = savedPrivacy;
		updateCheckIcons(selectedPrivacy);
	}

	/**
	 * Any value other than 2 or 3, including 0 or a negative number, checks the public icon.
	 */
	private void updateCheckIcons(int privacy) {
		if (privacy == 3) {
			bPublicCheckRes.set(R.drawable.btn_radio_uncheck);
			bFriendCheckRes.set(R.drawable.btn_radio_uncheck);
			bSelfCheckRes.set(R.drawable.btn_radio_checked);
		} else if (privacy == 2) {
			bPublicCheckRes.set(R.drawable.btn_radio_uncheck);
			bFriendCheckRes.set(R.drawable.btn_radio_checked);
			bSelfCheckRes.set(R.drawable.btn_radio_uncheck);
		} else {
			bPublicCheckRes.set(R.drawable.btn_radio_checked);
			bFriendCheckRes.set(R.drawable.btn_radio_uncheck);
			bSelfCheckRes.set(R.drawable.btn_radio_uncheck);
		}
	}

	@Override
	public boolean onRequestResult(String taskKey, Object taskData,
			DataResult<?> serverData) {
		// Finishing waits for the server's answer to the set-privacy request, so the screen stays
		// open while the request is in flight.
		if (privacyManager.isSetPrivacyResponse(taskKey)) {
			finish();
		}
		return super.onRequestResult(taskKey, taskData, serverData);
	}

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

	public void save() {
		// With the selection unchanged, no request is sent; e.g. saved 1 and selected 1 finishes
		// immediately, while selected 3 requests level 3 for sourceKey.
		if (selectedPrivacy != savedPrivacy) {
			privacyManager.requestSetPrivacy(sourceKey, selectedPrivacy);
		} else {
			finish();
		}
	}
}
