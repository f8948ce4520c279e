/*
 * Shows the comments for one target through a CommentListViewModel and lets the user post a new
 * one. Each request callback splits on listModel.isCommentRequest. For a post, a waiting dialog
 * replaces the load view, success shows a toast and puts the returned comment first, and failure
 * shows a toast. Other requests rebuild the items and then go to PagingLoadViewModel. buildItems
 * recreates every CommentItem from the model each time, and bIsEmpty follows the rebuilt list.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.CommentInfo;
import com.bk.android.time.entity.CommentInfoData;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/**
 * 评论页面
 * 
 */
public class CommentViewModel extends PagingLoadViewModel {
	public final StringObservable bEditText = new StringObservable();
	public final ArrayListObservable<CommentItem> bCommentItems = new ArrayListObservable<CommentViewModel.CommentItem>(
			CommentItem.class);
	public final BooleanObservable bSubmitEnabled = new BooleanObservable();	
	public final BooleanObservable bIsEmpty = new BooleanObservable();
	public final TextChangedCommand bOnTextChangedCommand = new TextChangedCommand() {

		@Override
		public void onTextChanged(EditText arg0, CharSequence arg1, int arg2, int arg3,
				int arg4) {
			if (bSubmitEnabled != null) {
				// The submit button is enabled only while the field holds at least one character.
				bSubmitEnabled.set(arg0.length() > 0);
			}
		}

	};
	public final ClickCommand bCommentClickCommand = new ClickCommand() {

		@Override
		public void onClick(View arg0) {
			// The field is cleared and submit disabled right after posting, before the request
			// completes.
			listModel.postComment(targetId, bEditText.get());
			bSubmitEnabled.set(false);
			bEditText.set("");
		}
	};
	public final ItemClickCommand bOnCommentItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

	};
	CommentListViewModel listModel;
	String targetId;

	public CommentViewModel(Context context, FragmentHost host,
			String targetId, boolean inputable) {
		super(context, host);
		this.targetId = targetId;
		listModel = new CommentListViewModel(this.targetId, inputable);
		listModel.addListener(this);
		// The load view shows from construction until the first list result hides it.
		showLoadView();
	}

	@Override
	public boolean handleTaskError(Runnable arg0, String arg1, Object arg2) {
		// Comment failures get a toast and return false without the base error handling.
		boolean result = false;
		if (listModel.isCommentRequest(arg1)) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.tipCommentFailed);
		} else {
			result = super.handleTaskError(arg0, arg1, arg2);
		}
		return result;
	}

	@Override
	protected boolean isRetryable(String arg0) {
		// For list requests, retry is offered only when no comments are loaded.
		if (listModel.isRequestKey(arg0)) {
			return listModel.isEmptyList();
		}
		return super.isRetryable(arg0);
	}

	@Override
	public boolean onRequestStart(String arg0, int arg1) {
		boolean result = false;
		if (listModel.isCommentRequest(arg0)) {
			// A post swaps the load view for a modal waiting dialog, and onRequestEnd dismisses
			// that dialog.
			hideLoadView();
			showDefaultWaitingDialog();
		} else {
			result = super.onRequestStart(arg0, arg1);
		}
		return result;
	}

	@Override
	public boolean onRequestResult(String arg0, Object arg1, DataResult<?> arg2) {
		boolean isHandled = false;
		if (listModel.isCommentRequest(arg0)) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.tipCommentSuccess);
			// The cast expects comment results to carry CommentInfoData. The new comment is
			// inserted at index 0, so it appears first, and the rebuild shifts the parity of every
			// row below it.
			final CommentInfoData data = (CommentInfoData) arg1;
			listModel.getItems().add(0, data.getData());
			buildItems();
		} else {
			hideLoadView();
			buildItems();
			// The items are rebuilt before the base class handles the result, so the bound list is
			// current when it does.
			isHandled = super.onRequestResult(arg0, arg1, arg2);
		}
		return isHandled;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listModel;
	}

	private void buildItems() {
		ArrayListObservable<CommentItem> items = new ArrayListObservable<CommentItem>(
				CommentItem.class);
		// Items are created fresh from position 0, so row parity always matches the current order.
		for (int i = 0; i < listModel.getItems().size(); i++) {
			CommentItem item = createItem((CommentInfo) listModel.getItems().get(i), i);
			items.add(item);
		}
		bCommentItems.setAll(items);
		bIsEmpty.set(bCommentItems.isEmpty());
	}

	@Override
	public boolean onRequestEnd(String arg0, int arg1) {
		boolean result = false;
		if (listModel.isCommentRequest(arg0)) {
			dismissWaitingDialog();
		} else {
			result = super.onRequestEnd(arg0, arg1);
		}
		return result;
	}

	private CommentItem createItem(CommentInfo recordInfo, int arg1) {
		CommentItem arg0 = new CommentItem();
		arg0.bCoverUrl.set(recordInfo.getUserIconUrl());
		arg0.bTime
				.set(DateUtil.formatRelativeTime(recordInfo.getCreateTime()));
		arg0.bComment.set(recordInfo.getDesc());
		// TextUtils.isEmpty covers both null and empty names, and either falls back to the default
		// user name.
		arg0.bName.set(TextUtils.isEmpty(recordInfo.getUserName()) ? getString(ResourceIds.defaultUserName)
				: recordInfo.getUserName());
		// Positions 0, 2, 4 are even, so the first row is always marked even.
		arg0.bIsEven.set(arg1 % 2 == 0);
		arg0.bLayer.set("");
		return arg0;
	}

	@Override
	public void loadDetail() {
		listModel.refresh();
	}

	@Override
	public void onDetailLoaded() {
		// This clears the model's list after the detail has loaded.
		listModel.clear();
	}

	public class CommentItem {
		/** 是否为偶数项 */
		public final BooleanObservable bIsEven = new BooleanObservable();
		/** 层 */
		public final StringObservable bLayer = new StringObservable();
		/** 头像 */
		public final StringObservable bCoverUrl = new StringObservable();
		/** 内容 */
		public final StringObservable bComment = new StringObservable();
		/** 用户名称 */
		public final StringObservable bName = new StringObservable();
		/** 日期 */
		public final StringObservable bTime = new StringObservable();
	}

	@Override
	protected boolean hasNetwork() {
		// Reports network as available only when comments are already loaded.
		return !listModel.isEmptyList();
	}
}
