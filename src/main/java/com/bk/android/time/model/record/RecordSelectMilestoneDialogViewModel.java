/*
 * Shows a dialog for choosing a milestone from a grid paged in nines. Results from the shared
 * milestone model trigger loadGroups, which keeps milestones with a cover, appends a "more" entry,
 * marks the selected one and scrolls to its page. Picking a real milestone, or getting one back
 * from the simple picker under request 10001, stores it and finishes. returnResult then packs a
 * copy with the first flag into the activity result. Loading and error handling in the base class
 * is skipped once the model already holds milestones.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.BitmapUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecordSelectMilestoneDialogViewModel extends BaseNetDataViewModel {
	public static final String EXTRA_MILESTONE = "EXTRA_MILESTONE";
	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	/**
	 * Forced to true in the constructor when no selected id is passed or the caller asks for it.
	 */
	public final BooleanObservable bIsFirst = new BooleanObservable(true);
	public final ArrayListObservable<GroupItemViewModel> bGroupItems = new ArrayListObservable<GroupItemViewModel>(GroupItemViewModel.class);

	/**
	 * Tapping the background finishes without storing a new selection.
	 */
	public final ClickCommand bOnBgClickCommand = new ClickCommand() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private RecordMilestoneModel milestoneSource;
	private String selectedId;
	private RecordMilestoneInfo selectedMilestone;

	public RecordSelectMilestoneDialogViewModel(Context context, FragmentHost fragmentHost, String selectedId, boolean first) {
		super(context, fragmentHost);
		milestoneSource = RecordMilestoneModel.getInstance();
		milestoneSource.addListener(this);
		this.selectedId = selectedId;
		bIsFirst.set(selectedId == null || first);
	}

	@SuppressWarnings("unchecked")
	private void selectItem(ItemViewModel itemViewModel) {
		if (getContext() instanceof Activity) {
			if (TextUtils.isEmpty(itemViewModel.mDataSource.getId())) {
				Navigator.openRecordSelectMilestoneSimple((Activity) getContext(), 10001);
			} else {
				selectedMilestone = itemViewModel.mDataSource;
				selectedId = selectedMilestone.getId();
				finish();
			}
		}
	}

	private void loadGroups() {
		// The selection is matched against every milestone, including ones without a cover that
		// are left out of the grid.
		ArrayList<RecordMilestoneInfo> filterList = milestoneSource.filterMilestones(null);
		ArrayList<RecordMilestoneInfo> filterList1 = new ArrayList<RecordMilestoneInfo>();
		for(RecordMilestoneInfo milestoneInfo : filterList) {
			if (!TextUtils.isEmpty(milestoneInfo.getId())&&milestoneInfo.getId().equals(selectedId)) {
				selectedMilestone = milestoneInfo;
			}
			if (!TextUtils.isEmpty(milestoneInfo.getCover())) {
				filterList1.add(milestoneInfo);
			}
		}
		RecordMilestoneInfo more = new RecordMilestoneInfo();
		more.setId(null);
		more.setCover(BitmapUtil.getResourceUri(R.drawable.ic_milestone_more));
		more.setName("更多大事记");
		filterList1.add(more);
		ArrayList<GroupItemViewModel> group = new ArrayList<GroupItemViewModel>();
		ArrayList<ItemViewModel> items = null;
		ArrayList<ItemViewModel> lastPage = null;
		int pos = -1;
		ItemViewModel currentItem = null;
		// Milestones are shown in pages of nine
		for(RecordMilestoneInfo milestoneInfo : filterList1) {
			if (items == null) {
				items = new ArrayList<ItemViewModel>();
			}
			ItemViewModel itemViewModel = new ItemViewModel(milestoneInfo);
			if (selectedId != null && !TextUtils.isEmpty(milestoneInfo.getId())&&milestoneInfo.getId().equals(selectedId)) {
				itemViewModel.bIsCheck.set(true);
				// The page holding this item has not been added yet, so the current group size is
				// that page's future index.
				pos = group.size();
				currentItem = itemViewModel;
			}
			items.add(itemViewModel);
			// A full page of nine is flushed, and lastPage remembers it in case no later item
			// follows.
			if (items.size() == 9) {
				GroupItemViewModel groupItemViewModel = new GroupItemViewModel();
				groupItemViewModel.bItems.setAll(items);
				group.add(groupItemViewModel);
				lastPage = items;
				items = null;
			}
		}
		// When the last page came out full, it is taken back as the final page.
		if (items == null) {
			items = lastPage;
			group.remove(group.size() - 1);
		}
		// A selected id with no matching covered milestone checks the last entry and targets the
		// final page.
		if (currentItem == null && selectedId != null) {
			items.get(items.size() - 1).bIsCheck.set(true);
			pos = group.size();
		}
		// The final page is padded to nine with empty items whose data source is null, and clicks
		// on those are ignored.
		if (items.size() < 9) {
			int count = 9 - items.size();
			for (int i = 0; i < count; i++) {
				items.add(new ItemViewModel(null));
			}
		}
		GroupItemViewModel groupItemViewModel = new GroupItemViewModel();
		groupItemViewModel.bItems.setAll(items);
		group.add(groupItemViewModel);
		bGroupItems.setAll(group);
		// The grid only scrolls when some item was checked.
		if (pos != -1) {
			bScrollToPosition.set(pos);
		}
	}

	@SuppressWarnings("unchecked")
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The simple picker can return without data. Then the dialog stays open.
		if (10001 == requestCode) {
			RecordMilestoneInfo info = data != null ? (RecordMilestoneInfo) data.getSerializableExtra(EXTRA_MILESTONE) : null;
			if (info != null) {
				selectedMilestone = info;
				selectedId = selectedMilestone.getId();
				finish();
			}
		}
	}

	/**
	 * Once milestones are loaded, tasks, errors and request events return false, so the base class
	 * shows no loading or error UI for refreshes.
	 */
	@Override
	public boolean handleTask(Runnable task, String type, int taskType) {
		if (milestoneSource.hasMilestones()) {
			return false;
		} else {
			return super.handleTask(task, type, taskType);
		}
	}

	@Override
	public boolean handleTaskError(Runnable task, String type, Object userData) {
		if (milestoneSource.hasMilestones()) {
			return false;
		} else {
			return super.handleTaskError(task, type, userData);
		}
	}

	@Override
	public boolean onRequestStart(String type, int loadType) {
		if (milestoneSource.hasMilestones()) {
			return false;
		} else {
			return super.onRequestStart(type, loadType);
		}
	}

	@Override
	public boolean onRequestResult(String type, Object data, DataResult<?> result) {
		if (milestoneSource.matchesRequest(type)) {
			loadGroups();
		}
		return super.onRequestResult(type, data, result);
	}

	public void returnResult() {
		// A fresh milestone is built carrying the cover, id, name and current first flag. With no
		// selection no result is set.
		if (selectedMilestone != null) {
			RecordMilestoneInfo milestoneInfo = new RecordMilestoneInfo();
			milestoneInfo.setCover(selectedMilestone.getCover());
			milestoneInfo.setFirst(bIsFirst.get());
			milestoneInfo.setId(selectedMilestone.getId());
			milestoneInfo.setName(selectedMilestone.getName());
			Intent intent = new Intent();
			intent.putExtra(EXTRA_MILESTONE, milestoneInfo);
			((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
		}

	}

	@Override
	public boolean onRequestEnd(String type, int loadType) {
		if (milestoneSource.hasMilestones()) {
			return false;
		} else {
			return super.onRequestEnd(type, loadType);
		}
	}

	public class GroupItemViewModel {
		public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

		public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding cells have no data source, so only real milestones and the "more" entry
				// react.
				ItemViewModel itemViewModel = (ItemViewModel) parent.getItemAtPosition(position);
				if (itemViewModel.mDataSource != null) {
					selectItem(itemViewModel);
				}
			}
		};
	}

	public class ItemViewModel {
		public RecordMilestoneInfo mDataSource;
		public final StringObservable bContent = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public final BooleanObservable bIsCheck = new BooleanObservable();

		/**
		 * Padding items pass null and keep empty labels. An empty cover is stored as null.
		 */
		public ItemViewModel(RecordMilestoneInfo milestoneInfo) {
			mDataSource = milestoneInfo;
			if (milestoneInfo != null) {
				bContent.set(milestoneInfo.getName());
				bCoverUrl.set(TextUtils.isEmpty(milestoneInfo.getCover()) ? null : milestoneInfo.getCover());
			}
		}
	}

	@Override
	public void loadDetail() {
		milestoneSource.requestMilestones();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}
}
