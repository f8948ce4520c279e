/*
 * Shows the user's contributed posts as a paged list with an audit-status line per item. The view
 * model registers itself as a callback on its ContributePostListModel. When that model attaches or
 * one of its requests returns, rebuildItems turns every non-null ContributePostInfo into an
 * ItemViewModel, replaces bItems in one go and updates bIsEmpty. loadDetail starts a refresh of
 * the data model.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.ContributePostInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.RelationUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

/**
 * 投稿vm
 * 
 */
public class ContributePostViewModel extends PagingLoadViewModel {

	/** 列表数据 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ContributePostViewModel.ItemViewModel>(
			ItemViewModel.class);

	/** 空提示 */
	public final StringObservable bEmptyTip = new StringObservable();

	/** 是否为空列表 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);

	/** 列表受击 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel post = (ItemViewModel) parent.getItemAtPosition(position);
			if (post != null && post.mDataSource != null) {

				
				
			}
		}
	};

	/** 数据请求Model */
	private ContributePostListModel dataModel = new ContributePostListModel();

	/**
	 * 构造投稿VM
	 * 
	 * @param context
	 *            上下文
	 * @param fragmentHost
	 *            FM容器
	 */
	public ContributePostViewModel(Context context, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		// Registering as the callback routes onModelAttached and onRequestResult from the data
		// model to this class.
		dataModel.addCallback(this);
		bEmptyTip.set(getString(R.string.tip_not_my_draft));
	}

	@Override
	protected boolean isRetryable(String taskId) {
		return super.isRetryable(taskId);
	}

	@Override
	public boolean onRequestStart(String taskId, int handleId) {
		return super.onRequestStart(taskId, handleId);
	}

	@Override
	public boolean onModelAttached(String taskId, DataModel model) {
		// On attach, the list is rebuilt from the items the data model already holds, before the
		// base class is told.
		if (dataModel.equals(model)) {
			rebuildItems();
		}
		return super.onModelAttached(taskId, model);
	}

	@Override
	public boolean onRequestResult(String taskId, Object handleId,
			DataResult<?> result) {
		boolean processed = false;
		// Results of this model's requests count as handled and skip the base class; other tasks
		// go to the base.
		if (dataModel.isRequestKey(taskId)) {
			processed = true;
			rebuildItems();
		} else {
			processed = super.onRequestResult(taskId, handleId, result);
		}
		return processed;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return dataModel;
	}

	@Override
	public boolean onRequestEnd(String taskId, int handleId) {
		return super.onRequestEnd(taskId, handleId);
	}

	@Override
	public void loadDetail() {
		dataModel.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * 绑定数据
	 */
	private void rebuildItems() {
		// Items are built into a fresh list and then swapped in with setAll, so the bound list
		// changes in one step.
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ContributePostViewModel.ItemViewModel>(
				ItemViewModel.class);
		for (ContributePostInfo post : dataModel.getItems()) {
			if (post != null) {
				ItemViewModel item = createItem(post);
				if (item != null) {
					items.add(item);
				}
			}
		}
		bItems.setAll(items);
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	protected void refreshData() {
		super.refreshData();
	}

	/**
	 * 根据数据源绑定vm
	 * 
	 * @param mDataSource
	 *            数据
	 */
	private ItemViewModel createItem(ContributePostInfo mDataSource) {
		PostInfo post = mDataSource.getPostInfo();
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = mDataSource;
		if (post == null) {
			// A missing PostInfo gives an empty title instead of null.
			item.bTitle.set("");
		} else {
			item.bTitle.set(post.getTitle());
		}
		bindItem(item);
		return item;
	}

	/**
	 * 绑定子项数据vm
	 */
	private void bindItem(ItemViewModel item) {
		// Visibility starts true and is switched off only when no relation style is found.
		item.bRelationVisibility.set(true);
		UserInfo user = new UserInfo();
		if (item.mDataSource != null) {
			// The post status is put into a throwaway UserInfo as its relation, so RelationUtils
			// can pick a style for it.
			user.setRelation(item.mDataSource.getStatus());
			// A non-empty remark takes priority over the status text; statuses other than 1, 2 or
			// 3 leave bAuditStatus unset.
			if (item.mDataSource.getRemark() != null
					&& !item.mDataSource.getRemark().equals("")) {
				item.bAuditStatus.set(item.mDataSource.getRemark());
			} else {
				// Status 1 means under review, 2 approved and 3 rejected; for example, status 2
				// with a null remark shows the approved text.
				if (item.mDataSource.getStatus() == 1) {
					item.bAuditStatus.set("审核中，请耐心等候");
				} else if (item.mDataSource.getStatus() == 2) {
					item.bAuditStatus.set("审核通过啦");
				} else if (item.mDataSource.getStatus() == 3) {
					item.bAuditStatus.set("驳回");
				}
			}
			RelationUtils.RelationStyle style = RelationUtils
					.getPostRelationStyleForUser(user);
			if (style != null) {
				item.bRelationBg.set(style.drawableRes);
				item.bRelationTextColor.set(style.colorValue);
				item.bRelation.set(style.text);
			} else {
				item.bRelationVisibility.set(false);
			}
		}
	}

	/**
	 * 子项ViewModel
	 * 
	 */
	public class ItemViewModel {

		/** 源数据 */
		public ContributePostInfo mDataSource;

		/** 标题 */
		public final StringObservable bTitle = new StringObservable();

		/** 关系文字 */
		public final StringObservable bRelation = new StringObservable();

		/** 审核状态 */
		public final StringObservable bAuditStatus = new StringObservable();

		/** 关系文字颜色 */
		public final IntegerObservable bRelationTextColor = new IntegerObservable();

		/** 关系背景 */
		public final IntegerObservable bRelationBg = new IntegerObservable();

		/** 关系显隐 */
		public final BooleanObservable bRelationVisibility = new BooleanObservable(
				true);

	}
}
