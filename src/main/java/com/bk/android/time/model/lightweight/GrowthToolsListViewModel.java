/*
 * Shows a paged list of growth tools and opens the one the user taps. A GrowthToolsModel built
 * from the source string is the paged data model, and this view model registers as its listener.
 * When a result arrives under the loader's request key, loadItems rebuilds the bound bItems list
 * from loader.getItems(). A tap goes through bOnItemClickCommand to openTool, which reads a "path"
 * value from the tool's Android parameter JSON and launches it in a way chosen by the tool type.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.GrowthTools;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONObject;

public class GrowthToolsListViewModel extends PagingLoadViewModel {

	/**
	 * Row model for one GrowthTools entry. The image and title are copied into the observables
	 * once, in the constructor, so later changes to the entity do not reach the row.
	 */
	public class ItemViewModel {
		public GrowthTools mDataSource;

		public final StringObservable bGtHeadUrl = new StringObservable();

		public final StringObservable bGtName = new StringObservable();

		public ItemViewModel(GrowthTools growthTools) {
			mDataSource = growthTools;
			bGtHeadUrl.set(growthTools.getGtImage());
			bGtName.set(growthTools.getGtTitle());

		}


	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is fed from bItems, so its items are ItemViewModel instances. A null
			// item is ignored.
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (null != item) {
				openTool(item);
			}
		}
	};

	private GrowthToolsModel loader;

	public GrowthToolsListViewModel(Context context, FragmentHost host, String source) {
		super(context, host);
		// Adding this view model as a listener is what routes the loader's results into
		// onRequestResult below.
		loader = new GrowthToolsModel(source);
		loader.addListener(this);
	}

	private ItemViewModel toItemViewModel(GrowthTools growthTools) {
		return new ItemViewModel(growthTools);
	}

	/**
	 * With type 1, path is an Activity class name loaded through Class.forName. With type 2, it is
	 * a URI opened with ACTION_VIEW in a new task. With type 3, it is handed to
	 * Navigator.openCommonWeb. Any other type only records the track event. Any exception, such as
	 * malformed JSON or an unknown class name, is caught and printed, and nothing is launched.
	 */
	private void openTool(ItemViewModel item) {

		GrowthTools mDataSource = item.mDataSource;
		try {
			JSONObject jsonObject = new JSONObject(mDataSource.getGtAndroidParam());
			String optString = jsonObject.optString("path");
			Intent intent = null;
			if (null != mDataSource) {
				TrackModel.getInstance().track("9",mDataSource.getGtId());
				if (mDataSource.getGtType() == 1) {
					intent = new Intent(getContext(), Class.forName(optString));
					getContext().startActivity(intent);
				} else if (mDataSource.getGtType() == 2) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(optString));
					getContext().startActivity(intent);
				} else if (mDataSource.getGtType() == 3) {
					Navigator.openCommonWeb(getContext(), optString);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rows are built in a temporary list and swapped in with a single setAll, so the bound list
	 * changes in one step. Null entries are skipped. If getItems() is null, neither bItems nor the
	 * tracked count is touched.
	 */
	private void loadItems() {
		ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<GrowthToolsListViewModel.ItemViewModel>(
				ItemViewModel.class);
		if (loader.getItems() != null) {
			ArrayList<GrowthTools> items = loader.getItems();
			for (int i = 0; i < items.size(); i++) {
				GrowthTools item = items.get(i);
				ItemViewModel toItemViewModel = null;
				if (item != null) {
					toItemViewModel = toItemViewModel(item);
				}
				if (toItemViewModel != null) {
					temp.add(toItemViewModel);
				}
			}
			// The count is the raw list size, so it includes any null entries that were skipped
			// above.
			UserTrackModel.getInstance().setGrowthToolsCount(items.size());
			bItems.setAll(temp);
		}
	}

	@Override
	protected void refreshData() {
		super.refreshData();
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		super.onUserLoginStateChange(isLogin);
	}

	@Override
	public boolean handleTask(Runnable task, String state, int pos) {
		return super.handleTask(task, state, pos);
	}

	@Override
	public boolean handleTaskError(Runnable task, String state, Object data) {
		return super.handleTaskError(task, state, data);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		// Results for the loader's key are consumed here and rebuild the list. Every other key is
		// left to the base class.
		boolean intercepted = false;
		if (loader.isRequestKey(requestKey)) {
			intercepted = true;
			loadItems();
		} else {
			intercepted = super.onRequestResult(requestKey, data, result);
		}
		return intercepted;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return loader;
	}

	@Override
	public void loadDetail() {
		// Only starts the reload. The rows appear once the result comes back through
		// onRequestResult.
		loader.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

}
