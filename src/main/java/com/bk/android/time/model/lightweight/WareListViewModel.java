/*
 * Shows a paged list of wares, selected by level and type, and passes the ware a user taps to a
 * listener. WareListModel results come back through onRequestResult, and each one rebuilds every
 * row from the model's items. Item clicks go through notifySelected, which does nothing until
 * setSelectListener has been called. loadDetail refreshes the list. Attaching the model with the
 * group key refreshes it silently.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ViewHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class WareListViewModel extends PagingLoadViewModel {
	/**
	 * Replaced as a whole by setAll after each result from the list model.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	/**
	 * A tap on a row reports that row's ware; a position with no item is ignored.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if (null != itemViewModel) {
				notifySelected(itemViewModel.mDataSource);
			}
		}
	};
	private WareListModel wareListModel;
	private onSelectWareInfoListener selectListener;

	public WareListViewModel(Context context, String wareLevel,
			String wareType, ViewHost fragment) {
		super(context, fragment);

		// Registers this object so the model's results reach onRequestResult.
		wareListModel = new WareListModel(wareLevel, wareType);
		wareListModel.addListener(this);
	}

	/**
	 * Does nothing while no listener is set.
	 */
	private void notifySelected(WareInfo wareInfo) {
		if (null != selectListener) {
			selectListener.onWareSelected(wareInfo);
		}
	}

	private ItemViewModel createItemViewModel(final WareInfo dataModel) {
		ItemViewModel itemModel = new ItemViewModel();
		itemModel.mDataSource = dataModel;

		itemModel.bWareCoverUrl.set(dataModel.getIcon());
		itemModel.bWareTitle.set(dataModel.getName());
		itemModel.bWareDesc.set(dataModel.getDesc());

		return itemModel;
	}

	/**
	 * Rebuilds rows from every item the model currently holds, earlier pages included, and
	 * publishes them in one setAll call.
	 */
	private void loadItems() {
		final ArrayList<WareInfo> items = wareListModel.getItems();
		ArrayListObservable<ItemViewModel> itemModels = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);

		for (WareInfo dataModel : items) {
			itemModels.add(createItemViewModel(dataModel));
		}

		bItems.setAll(itemModels);
	}

	@Override
	protected boolean isLoadViewEnabled() {
		// The load view is enabled only while the list is empty.
		return bItems.isEmpty();
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return wareListModel;
	}

	/**
	 * Bound values for one ware row; mDataSource is the ware passed to the listener.
	 */
	public class ItemViewModel {
		public WareInfo mDataSource;
		public final StringObservable bWareCoverUrl = new StringObservable();
		public final StringObservable bWareTitle = new StringObservable();
		public final StringObservable bWareDesc = new StringObservable();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void loadDetail() {
		wareListModel.refresh();
	}

	public interface onSelectWareInfoListener {
		void onWareSelected(WareInfo wareInfo);
	}

	public void setSelectListener(onSelectWareInfoListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public boolean onModelAttached(String requestKey, DataModel model) {
		if (wareListModel.equals(model)) {
			// When the ware model attaches with this group key, the list refreshes silently before
			// the base class handles it.
			if ("POST_DATA_GROUP_KEY".equals(requestKey)) {
				wareListModel.refreshSilently();
			}
		}
		return super.onModelAttached(requestKey, model);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object result, DataResult<?> allResult) {
		boolean handleResult = false;

		// Only ware list results rebuild the rows; every other result goes to the base class.
		if (wareListModel.isRequestKey(requestKey)) {
			loadItems();
			handleResult = true;
		} else {
			handleResult = super.onRequestResult(requestKey, result, allResult);
		}

		return handleResult;
	}
}
