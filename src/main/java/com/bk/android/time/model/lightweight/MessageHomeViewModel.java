package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseDataModel;
import com.bk.android.time.model.BaseNetDataViewModel;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class MessageHomeViewModel extends BaseNetDataViewModel {
	public StringObservable bFamilyMsg;
	public StringObservable bPostMsg;
	public StringObservable bSysMsg;
	public BooleanObservable bHasNewFamilyMsg;
	public BooleanObservable bHasNewSysMsg;
	public BooleanObservable bHasNewPostMsg;

	public com.bk.android.binding.command.OnClickCommand bOnFamilyMsgClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnPostMsgClickCommend;

	public com.bk.android.binding.command.OnClickCommand bOnSysMsgClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnFriendDynamicClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnMyPostClickCommend;

	private MsgData msgData;

	protected MessageHomeViewModel() {
		super(null, null);
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public boolean onDataChanged(String taskId, BaseDataModel dataModel) {
		return false;
	}

	@Override
	public boolean onSuccess(String taskId, Object entityData,
			DataResult<?> dataResult) {
		// Badges are refreshed only for msgData's own tasks, before the base class sees the
		// result.
		if (msgData.isDataKey(taskId)) {
			refreshBadges();
		}
		return super.onSuccess(taskId, entityData, dataResult);
	}

	public void refreshBadges() {
		// The system badge also lights up for new notice or remind messages.
		bHasNewSysMsg.set(msgData.hasNewSystemMsg() || msgData.hasNewNoticeMsg() || msgData.hasNewRemindMsg());
		bHasNewPostMsg.set(msgData.hasNewPostMsg());
	}

	@Override
	protected boolean isPersistent() {
		return true;
	}

}
