package com.bk.android.time.model.common;

import android.content.Context;
import android.widget.AbsListView;

import com.bk.android.binding.command.OnScrollStateChangedCommand;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.ViewModelHost;

import gueei.binding.observables.BooleanObservable;

/**
 * 分页列表视图模型：刷新与加载下一页交给{@link #getDataModel()}，分页请求的状态显示在
 * 下拉刷新（bRefreshComplete）与列表底部（bFootLoadingVisibility）上；列表为空时由宿主显示加载视图。
 */
public abstract class PagingLoadViewModel extends BaseNetDataViewModel {
	public final BooleanObservable bRefreshComplete = new BooleanObservable(true);
	public final BooleanObservable bFootLoadingVisibility = new BooleanObservable(false);
	/** 列表顶部（加载更新的一页） */
	public final BooleanObservable bHeadLoadingVisibility = new BooleanObservable(false);
	/** 能否下拉刷新 */
	public final BooleanObservable bRefreshEnabled = new BooleanObservable(true);
	/** 列表滚动状态变化，由列表的 onScrollStateChanged 绑定 */
	public final OnScrollStateChangedCommand bOnScrollStateChangedCommand = new OnScrollStateChangedCommand() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			PagingLoadViewModel.this.onScrollStateChanged(view, scrollState);
		}
	};

	public PagingLoadViewModel(Context context, ViewModelHost host) {
		super(context, host);
	}

	protected abstract PagedDataModel<?, ?> getDataModel();

	/**
	 * @return 是否发出了刷新请求
	 */
	protected boolean canRefresh() {
		return getDataModel() != null && getDataModel().refresh();
	}

	/**
	 * @return 是否发出了下一页请求
	 */
	protected boolean canLoadNext() {
		return getDataModel() != null && getDataModel().loadOlderPage();
	}

	/**
	 * 列表为空时分页请求是否由宿主显示加载视图
	 */
	protected boolean isLoadViewEnabled() {
		return true;
	}

	protected void refreshData() {
		if (!canRefresh()) {
			bRefreshComplete.set(true);
		}
	}

	public boolean loadNextPage() {
		return canLoadNext();
	}

	protected void resetPaging() {
		bRefreshComplete.set(true);
		bFootLoadingVisibility.set(false);
		bHeadLoadingVisibility.set(false);
	}

	/**
	 * 列表滚动
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 列表滚到最后一行时加载下一页
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			loadNextPage();
		}
	}

	private boolean isPagingKey(String requestKey) {
		return getDataModel() != null && getDataModel().isRequestKey(requestKey);
	}

	@Override
	public boolean onRequestStart(String requestKey, int requestType) {
		if (isPagingKey(requestKey)) {
			PagedDataModel<?, ?> model = getDataModel();
			if (model.isSilent()) {
				return false;
			}
			if (model.getItems().isEmpty() && isLoadViewEnabled()) {
				return super.onRequestStart(requestKey, requestType);
			}
			if (model.isRefreshing()) {
				bRefreshComplete.set(false);
			} else if (!model.isLoadingNewer()) {
				// loadNewer (bNew false) inserts at the front; the next page (loadOlder) appends at the end
				bHeadLoadingVisibility.set(true);
			} else {
				bFootLoadingVisibility.set(true);
			}
			return false;
		}
		return super.onRequestStart(requestKey, requestType);
	}

	@Override
	public boolean onRequestEnd(String requestKey, int requestType) {
		if (isPagingKey(requestKey)) {
			resetPaging();
		}
		return super.onRequestEnd(requestKey, requestType);
	}

	/**
	 * 分页列表的头部或底部视图模型
	 */
	public class HeadFootViewModel {
	}
}
