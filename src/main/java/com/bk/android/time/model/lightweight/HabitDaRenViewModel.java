/*
 * Shows a ranked list of users for one habit id. HabitTalentModel loads pages of UserInfo, and
 * this view model listens for its results. When a result arrives under the loader's key, loadItems
 * turns each user into a row and uses its 1-based list position as the rank. Ranks 1 to 3 get
 * their own background drawable and text color, and the rest share a fourth style. A row tap and a
 * row's own user-info command both open that user's home page. Attaching the loader under
 * "POST_DATA_GROUP_KEY" triggers a silent refresh.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import android.widget.AdapterView;

public class HabitDaRenViewModel extends PagingLoadViewModel {
	/**
	 * The fields are filled by toItemViewModel, not by a constructor. The click command reads
	 * mDataSource when it fires, so it must be set before the row is shown.
	 */
	public class ItemViewModel {
		public UserInfo mDataSource;

		public final IntegerObservable bRank = new IntegerObservable();

		public final IntegerObservable bRankBg = new IntegerObservable();

		public final StringObservable bIconUrl = new StringObservable();
		
		public final StringObservable bRanking = new StringObservable();

		public final StringObservable bJudgeNums = new StringObservable();

		public final StringObservable bDesc = new StringObservable();
		
		public final StringObservable bName = new StringObservable();
		
		public final IntegerObservable bRankColor = new IntegerObservable();

		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				Navigator.openUserHomePage(getContext(), mDataSource);
			}
		};
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (null != item) {
				openUserInfo(item);
			}
		}
	};

	private HabitTalentModel loader;

	public HabitDaRenViewModel(Context context, String habitId, FragmentHost host) {
		super(context, host);
		loader = new HabitTalentModel(habitId);
		loader.addListener(this);
	}

	/**
	 * Sets the rank both as text and as a number, and formats the description from the user's
	 * praise count. Example: rank 2 gives ic_rank_bg_2 with #ef821d, and rank 5 falls to
	 * ic_rank_bg_4 with #666666. A model is returned on every path, so the null check in loadItems
	 * never drops a row.
	 */
	private ItemViewModel toItemViewModel(UserInfo userInfo, int rank) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = userInfo;
		model.bName.set(userInfo.getName());
		model.bIconUrl.set(userInfo.getIcon());
		model.bRanking.set(rank + "");
		model.bRank.set(rank);
		model.bDesc.set(getString3(R.string.habit_list_habit_rank_desc, userInfo.getPraises()));
		
		if(rank == 1)
		{
			model.bRankBg.set(R.drawable.ic_rank_bg_1);
			model.bRankColor.set(Color.parseColor("#f23132"));
		}
		else if (rank == 2) {
			model.bRankBg.set(R.drawable.ic_rank_bg_2);
			model.bRankColor.set(Color.parseColor("#ef821d"));
		}
		else if (rank == 3) {
			model.bRankBg.set(R.drawable.ic_rank_bg_3);
			model.bRankColor.set(Color.parseColor("#01adff"));
		}
		else {
			model.bRankBg.set(R.drawable.ic_rank_bg_4);
			model.bRankColor.set(Color.parseColor("#666666"));			
		}
		return model;
	}

	private void openUserInfo(ItemViewModel item) {
		Navigator.openUserHomePage(getContext(), item.mDataSource);
	}

	/**
	 * Rank is the loop index plus one, so rank follows the order the loader returns. Entries have
	 * no null check here, and toItemViewModel dereferences each one, so the list must not hold
	 * nulls.
	 */
	private void loadItems() {
		ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);

		int size = loader.getItems().size();
		for (int i = 0; i < size; i++) {
			UserInfo item = loader.getItems().get(i);
			ItemViewModel toItemViewModel = toItemViewModel(item, i + 1);
			if (toItemViewModel != null) {
				temp.add(toItemViewModel);
			}
		}
		bItems.setAll(temp);
	}

	@Override
	public boolean handleTask(Runnable task, String state, int pos) {
		return super.handleTask(task, state, pos);
	}

	@Override
	public boolean onModelAttached(String key, DataModel model) {
		// Both conditions must hold: only this screen's loader, attached under that key, refreshes
		// silently. The base class is still told about every attach.
		if (loader.equals(model)) {
			if ("POST_DATA_GROUP_KEY".equals(key)) {
				loader.refreshSilently();
			}
		}
		return super.onModelAttached(key, model);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		boolean intercepted = false;
		// Results for the loader's key are consumed here and rebuild the ranking. Every other key
		// is left to the base class.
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
		loader.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

}
