/*
 * Shows a paged list of albums for one category and opens an album when a row is tapped.
 * AlbumListModel loads the pages and reports back through the request callbacks. Each result
 * rebuilds the whole bound list from all items loaded so far. Once items are on screen, task
 * handling and task errors for the list's requests skip the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.Album;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

/**
 * 专辑列表
 * 
 */
public class AlbumListViewModel extends PagingLoadViewModel {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	/**
	 * Opens the tapped album by id, tagged with the listen tag string; a null item at the position
	 * is ignored.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ItemViewModel model = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (model != null) {
				Navigator.openAlbumContent(getContext(),
						model.mDataSource.getId(),
						CallbackDispatcher.getString2(R.string.tag_baby_listen));
			}
		}
	};

	private AlbumListModel listLoader;

	public AlbumListViewModel(Context context, String categoryId,
			FragmentHost notifyHost) {
		super(context, notifyHost);
		// The loader is created per category id, and the listener must be registered before
		// loadDetail triggers a refresh.
		listLoader = new AlbumListModel(categoryId);
		listLoader.addListener(this);
	}

	private ItemViewModel createItem(Album dataSource, int position) {
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = dataSource;
		item.bCoverUrl.set(dataSource.getIcon());
		item.bTitle.set(dataSource.getName());
		item.bCount.set(getString(R.string.album_item_counts,
				dataSource.getCounts()));
		return item;
	}

	private void refreshItems() {
		// Builds a new list and swaps it in with one setAll, so the bound view gets the full
		// current set in one change rather than item by item.
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < listLoader.getItems().size(); i++) {
			items.add(createItem(listLoader.getItems().get(i), i));
		}
		bItems.setAll(items);
	}

	@Override
	public boolean handleTask(Runnable doTaskCallBack, String requestKey,
			int requestFlag) {
		// While items are already shown, list requests return false without base handling, so the
		// current list stays as it is; the first load and any other key go to super.
		return (!bItems.isEmpty() && getDataModel().isRequestKey(requestKey)) ? false
				: super.handleTask(doTaskCallBack, requestKey, requestFlag);
	}

	@Override
	public boolean handleTaskError(Runnable doTaskCallBack, String requestKey,
			Object requestFlag) {
		// Same rule for errors: after the list has content, a failed list request returns false
		// without base error handling.
		return (!bItems.isEmpty() && getDataModel().isRequestKey(requestKey)) ? false
				: super.handleTaskError(doTaskCallBack, requestKey,
						requestFlag);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object tag,
			DataResult<?> result) {
		boolean ret = false;
		// A list result is handled here and returns true without calling super; other keys go to
		// the base class.
		if (listLoader.isRequestKey(requestKey)) {
			ret = true;
			refreshItems();
		} else {
			ret = super.onRequestResult(requestKey, tag, result);
		}
		return ret;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listLoader;
	}

	public class ItemViewModel {
		/**
		 * The album behind the row, used on click to get the id to open.
		 */
		public Album mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCount = new StringObservable();
	}

	@Override
	public void loadDetail() {
		// Restarts paging from the category's first page through the loader.
		listLoader.refresh();
	}

	@Override
	public void onDetailLoaded() {

	}
}
