/*
 * Backs a message home screen with bindable texts, new-message flags and click commands. The
 * constructor registers with the shared NewServerMsgModel and creates five click commands. Each
 * command gets a reference back to this model so it can call runDeferred and getContext. When a
 * request result belongs to the message model's current request, refreshBadges copies its
 * new-message state into the flags before the result is passed to the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.ViewModelHost;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class MessageHomeViewModel extends BaseNetDataViewModel {
	public StringObservable bFamilyMsg = new StringObservable();
	public StringObservable bPostMsg = new StringObservable();
	public StringObservable bSysMsg = new StringObservable();
	public BooleanObservable bHasNewFamilyMsg = new BooleanObservable();
	public BooleanObservable bHasNewSysMsg = new BooleanObservable();
	public BooleanObservable bHasNewPostMsg = new BooleanObservable();

	public com.bk.android.binding.command.OnClickCommand bOnFamilyMsgClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnPostMsgClickCommend;

	public com.bk.android.binding.command.OnClickCommand bOnSysMsgClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnFriendDynamicClickCommend;
	public com.bk.android.binding.command.OnClickCommand bOnMyPostClickCommend;

	private NewServerMsgModel msgData = NewServerMsgModel.getInstance();

	public MessageHomeViewModel(Context context, ViewModelHost host) {
		super(context, host);
		msgData.addListener(this);
		MessageFamilyMsgClickCommand familyClick = new MessageFamilyMsgClickCommand();
		// owner has to be set before any click, because onClick calls runDeferred on it.
		familyClick.owner = this;
		bOnFamilyMsgClickCommend = familyClick;
		MessagePostMsgClickCommand postClick = new MessagePostMsgClickCommand();
		postClick.owner = this;
		bOnPostMsgClickCommend = postClick;
		MessageSysMsgClickCommand sysClick = new MessageSysMsgClickCommand();
		sysClick.owner = this;
		bOnSysMsgClickCommend = sysClick;
		MessageFriendDynamicClickCommand dynamicClick = new MessageFriendDynamicClickCommand();
		dynamicClick.owner = this;
		bOnFriendDynamicClickCommend = dynamicClick;
		MessageMyPostClickCommand myPostClick = new MessageMyPostClickCommand();
		myPostClick.owner = this;
		bOnMyPostClickCommend = myPostClick;
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public boolean onModelAttached(String taskId, DataModel dataModel) {
		// Returning false without calling the base class leaves every attachment event unhandled
		// here.
		return false;
	}

	@Override
	public boolean onRequestResult(String taskId, Object entityData,
			DataResult<?> dataResult) {
		if (msgData.isCurrentRequest(taskId)) {
			refreshBadges();
		}
		return super.onRequestResult(taskId, entityData, dataResult);
	}

	/**
	 * Reads the message model's current state on each call, so it can also be called directly, not
	 * only from a request result.
	 */
	public void refreshBadges() {
		bHasNewSysMsg.set(msgData.hasNewSysMsg());
		// Post messages are new posts and new replies.
		bHasNewPostMsg.set(msgData.hasAnyNewMsg());
	}

	/**
	 * Always reports this view model as persistent.
	 */
	protected boolean isPersistent() {
		return true;
	}

}
