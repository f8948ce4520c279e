/*
 * Backs the page shown when the user has no baby: one command opens the invite-code input, the
 * other the forced new-baby form. refreshRecordHome reports to a RecordHomeView whether the
 * current user has babies; it runs when BabyInfoManager attaches its baby group, and through
 * onRefresh(true) on loadDetail and on login state changes.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * 没有宝宝时的页面
 */
public class NoBabyViewModel extends BaseNetDataViewModel {
	/**
	 * Told whether the current user has a baby, each time BabyInfoManager reports its group or an
	 * immediate refresh runs.
	 */
	public static interface RecordHomeView {
		public void onRecordsLoaded(boolean isAddBaby);
	}

	public final CommandBase bInputInviteCode;
	public final CommandBase bNewBaby;

	private BabyInfoManager babyModel;
	private RecordHomeView recordHomeView;

	public NoBabyViewModel(Context context, FragmentHost contentView, RecordHomeView recordHomeView) {
		super(context, contentView);
		// Shared singleton; registering makes onModelAttached receive GROUP_KEY_BABYMODEL changes.
		babyModel = BabyInfoManager.getInstance();
		babyModel.addListener(this);
		this.recordHomeView = recordHomeView;

		bInputInviteCode = new CommandBase() {
			@Override
			public void onInvoke(View arg0) {
				// Opens the invite input with a null code.
				Navigator.openInputInviteCode(getContext(), (String) null, (byte) 0);
			}
		};
		bNewBaby = new CommandBase() {
			@Override
			public void onInvoke(View arg0) {
				Navigator.openBabyInfoForce(getContext());
			}
		};
	}

	/**
	 * Does nothing without a RecordHomeView; checks babies for the current user id.
	 */
	private void refreshRecordHome() {
		if (recordHomeView != null) {
			boolean isAddBaby = BabyInfoManager.getInstance().hasBabies(UserData.getUserId());
			recordHomeView.onRecordsLoaded(isAddBaby);
		}
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public boolean onRequestStart(String postName, int reqTaskId) {
		// Request start is not handled here; returns false without calling the base class, as
		// onRequestEnd does.
		return false;
	}

	@Override
	public boolean onModelAttached(String groupName, DataModel model) {
		// Only the baby group of the shared manager triggers a report; the base class still sees
		// every attach.
		if (model.equals(babyModel) && "GROUP_KEY_BABYMODEL".equals(groupName)) {
			refreshRecordHome();
		}
		return super.onModelAttached(groupName, model);
	}

	@Override
	public boolean onRequestEnd(String groupName, int reqTaskId) {
		return false;
	}

	@Override
	public void loadDetail() {
		onRefresh(true);
	}

	@Override
	public void onUserLoginStateChange(boolean isLoggedIn) {
		onRefresh(true);
	}

	public void onRefresh(boolean immediately) {
		// Only an immediate refresh reports; onRefresh(false) does nothing.
		if (immediately) {
			refreshRecordHome();
		}
	}
}
