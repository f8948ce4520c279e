package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.ui.activiy.ActivityLauncher;

/**
 * 没有宝宝时的页面
 */
public class NoBabyViewModel extends BaseNetDataViewModel {
	/**
	 * Told whether the current user has a baby, each time BabyModel reports its group or an
	 * immediate refresh runs.
	 */
	public static interface RecordHomeView {
		public void onRecordsLoaded(boolean isAddBaby);
	}

	public final CommandBase bInputInviteCode;
	public final CommandBase bNewBaby;

	private BabyModel babyModel;
	private RecordHomeView recordHomeView;

	public NoBabyViewModel(Context context, ActivityContext contentView, RecordHomeView recordHomeView) {
		super(context, contentView);
		// Shared singleton; registering makes onDataChanged receive GROUP_KEY_BABYMODEL changes.
		babyModel = BabyModel.getInstance();
		babyModel.addListener(this);
		this.recordHomeView = recordHomeView;

		bInputInviteCode = new CommandBase() {
			@Override
			public void onInvoke(View arg0) {
				ActivityLauncher.startInviteCode((Context) (Activity) getContext(), (String) null, false);
			}
		};
		bNewBaby = new CommandBase() {
			@Override
			public void onInvoke(View arg0) {
				ActivityLauncher.startCreateBaby(getContext(), (String) null);
			}
		};
	}

	private void refreshRecordHome() {
		// Does nothing when no view was passed in.
		if (recordHomeView != null) {
			boolean isAddBaby = BabyModel.getInstance().isBabyAdded(UserData.getUserId());
			recordHomeView.onRecordsLoaded(isAddBaby);
		}
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public boolean onRefreshResult(Runnable afterRefreshTask, String postName, Object result) {
		return super.onRefreshResult(afterRefreshTask, postName, result);
	}

	@Override
	public boolean onRequestStart(String postName, int reqTaskId) {
		// Every request start and end returns false without calling the base handlers.
		return false;
	}

	@Override
	public boolean onDataChanged(String groupName, DataModel model) {
		if (model.equals(babyModel) && "GROUP_KEY_BABYMODEL".equals(groupName)) {
			refreshRecordHome();
		}
		return super.onDataChanged(groupName, model);
	}

	@Override
	public boolean onRequestSuccess(String postName, Object result) {
		return super.onRequestSuccess(postName, result);
	}

	@Override
	public boolean onRequestEnd(String groupName, int reqTaskId) {
		return false;
	}

	@Override
	public void loadData() {
	}

	@Override
	protected boolean isAutoLoad() {
		return true;
	}

	@Override
	public void onRefresh(boolean immediately) {
		if (immediately) {
			refreshRecordHome();
		}
		super.onRefresh(immediately);
	}
}
