/*
 * Drives the feedback conversation screen: it loads the message history through a FeedbackModel,
 * shows it as bindable FeedbackItems, and submits new messages. A refresh result rebuilds the list
 * and stores the server's contact details in originalQq and originalNumber, which the submit
 * command compares against. A submit result puts the sent text at the top as the user's own
 * message and hides the input view. Submit requests show a waiting dialog and are not retried.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.FeedbackInfo;
import com.bk.android.time.entity.FeedbackList;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class FeedbackViewModel extends PagingLoadViewModel {
	FeedbackModel feedbackModel;

	public FeedbackViewModel(Context context, FragmentHost fragment) {
		super(context, fragment);
		// The counter starts at the full 1000, and FeedbackTextChangedCommand updates it as the user
		// types.
		bSurplusContentSize.set(getString(R.string.tip_surplus_content_size, 1000));
		feedbackModel = new FeedbackModel();
		// Registers this view model as a listener so the request callbacks below receive the
		// model's events.
		feedbackModel.addListener(this);
		showLoadView();
	}

	public final ArrayListObservable<FeedbackItem> bItems = new ArrayListObservable<FeedbackItem>(
			FeedbackItem.class);
	public final BooleanObservable bIsAddFeedbackViewShow = new BooleanObservable(
			false);
	public final StringObservable bContent = new StringObservable();
	public final StringObservable bSurplusContentSize = new StringObservable();
	public final StringObservable bQQ = new StringObservable();
	/**
	 * These hold the contact details as last loaded; the submit command compares the inputs
	 * against them.
	 */
	String originalQq;
	String originalNumber;
	public final StringObservable bNumber = new StringObservable();
	public final BooleanObservable bIsFeedbackEnabled = new BooleanObservable(
			false);

	private FeedbackItem createFeedbackItem(FeedbackInfo value) {
		FeedbackItem item = new FeedbackItem();
		item.bContent.set(value.getContent());
		item.bTime.set(DateUtil.formatDate("yyyy-MM-dd HH:mm",
				value.getCreateTime()));
		// The user's own messages show the left view with the _l background; all others use _r.
		item.bIsLeftViewShow.set(value.isSelf());
		item.bContentBG.set(value.isSelf() ? R.drawable.ic_feedback_item_bg_l
				: R.drawable.ic_feedback_item_bg_r);
		return item;
	}

	private void loadFeedbacks() {
		ArrayList<FeedbackInfo> items = feedbackModel.getItems();
		ArrayListObservable<FeedbackItem> fItems = new ArrayListObservable<FeedbackItem>(
				FeedbackItem.class);
		for (FeedbackInfo item : items) {
			fItems.add(createFeedbackItem(item));
		}
		bItems.setAll(fItems);
		// The contact fields and the unread count are only updated when the newest result carries
		// data.
		FeedbackList result = feedbackModel.getNewestResult().getData();
		if (result != null) {
			originalQq = result.getQq();
			originalNumber = result.getNumber();
			bQQ.set(originalQq);
			bNumber.set(originalNumber);
			// Passes the server's unread count to the shared new-message model.
			NewServerMsgModel.getInstance().updateRecordCount(
					result.getUnReadSize());
		}
		// With no history, the input view opens straight away.
		if (bItems.isEmpty()) {
			resetInput();
		}
	}

	final void resetInput() {
		bContent.set("");
		bIsAddFeedbackViewShow.set(true);
	}

	public class FeedbackItem {
		public final StringObservable bTime = new StringObservable();
		public final StringObservable bContent = new StringObservable();
		public final IntegerObservable bContentBG = new IntegerObservable();
		public final BooleanObservable bIsLeftViewShow = new BooleanObservable(
				true);
	}

	public final TextChangedCommand bOnTextChangedCommand = new FeedbackTextChangedCommand(this);
	public final ClickCommand bGoFeedbackClickCommand = new FeedbackGoClickCommand(this);
	public final ClickCommand bFeedbackClickCommand = new FeedbackSubmitClickCommand(this);
    @Override
    public void loadDetail() {
        feedbackModel.refresh();
    }

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected boolean isRetryable(String element) {
		// Submit requests are not retried; every other request uses the base rule.
		if (feedbackModel.matchesRequest(element)) {
			return false;
		} else
			return super.isRetryable(element);
	}

	@Override
	public boolean onRequestStart(String element, int taskId) {
		if (feedbackModel.matchesRequest(element)) {
			showDefaultWaitingDialog();
			return false;
		} else
			return super.onRequestStart(element, taskId);
	}

	@Override
	public boolean onRequestResult(String element, Object reqData,
			DataResult<?> result) {
		// The refresh key is checked first, so a refresh result never takes the submit branch.
		if (feedbackModel.isRequestKey(element)) {
			loadFeedbacks();
		} else if (feedbackModel.matchesRequest(element)) {
			// Builds a local entry from bContent instead of reloading; the time is the current
			// milliseconds divided by 1000.
			FeedbackInfo feedbackInfo = new FeedbackInfo();
			feedbackInfo.setContent(bContent.get());
			feedbackInfo.setIsSelf(true);
			feedbackInfo.setIsRead(true);
			feedbackInfo.setCreateTime(System.currentTimeMillis() / 1000);
			// The entry is inserted at index 0, so the newest message comes first.
			bItems.add(0, createFeedbackItem(feedbackInfo));
			bIsAddFeedbackViewShow.set(false);
		}
		return super.onRequestResult(element, reqData, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return feedbackModel;
	}

	public boolean onBackPressed() {
		// Returns true, letting back proceed, when the input view is hidden or there is no
		// history; otherwise it hides the input view and returns false.
		if (!bIsAddFeedbackViewShow.get() || bItems.isEmpty()) {
			return true;
		}
		bIsAddFeedbackViewShow.set(false);
		return false;
	}

	@Override
	public boolean onRequestEnd(String element, int taskId) {
		if (feedbackModel.matchesRequest(element)) {
			dismissWaitingDialog();
			return false;
		} else
			return super.onRequestEnd(element, taskId);
	}
}
