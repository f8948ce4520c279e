/*
 * Shows a searchable list of milestones. Every text change and every matching model result calls
 * loadItems, which filters by the typed text, puts milestones without a cover ahead of covered
 * ones and rebuilds the items. Selecting an item opens a new record editor prefilled with the
 * milestone, or sets the milestone as the activity result, and then finishes either way.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecordSelectMilestoneViewModel extends BaseNetDataViewModel {
	public static final String EXTRA_MILESTONE = "EXTRA_MILESTONE";
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public StringObservable bContent = new StringObservable();
	/**
	 * The list is refiltered on each keystroke from the current bContent value.
	 */
	public final TextChangedCommand bOnTextChangedCommand = new TextChangedCommand() {

		@Override
		public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
			loadItems();
		}

	};

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) parent.getItemAtPosition(position);
			selectItem(itemViewModel);
		}
	};

	private RecordMilestoneModel milestoneSource;
	private boolean returnToRecord;

	public RecordSelectMilestoneViewModel(Context context, FragmentHost fragmentHost, boolean returnToRecord) {
		super(context, fragmentHost);
		milestoneSource = RecordMilestoneModel.getInstance();
		milestoneSource.addListener(this);
		this.returnToRecord = returnToRecord;
	}

	@SuppressWarnings("unchecked")
	private void selectItem(ItemViewModel itemViewModel) {
		// When returning to a record, a new record carries the milestone's first flag as 1 or 0,
		// its name and its id into the editor.
		if (returnToRecord) {
			RecordInfo record = new RecordInfo();
			record.setFirst(itemViewModel.mDataSource.isFirst() ? 1 : 0);
			record.setThName(itemViewModel.mDataSource.getName());
			record.setThId(itemViewModel.mDataSource.getId());
			Navigator.openRecordEditNew(getContext(), record);
		} else {
			// A result is only set when the context is an Activity, though finish still runs.
			if (getContext() instanceof Activity) {
				Intent data = new Intent();
				data.putExtra(EXTRA_MILESTONE, itemViewModel.mDataSource);
				((Activity) getContext()).setResult(Activity.RESULT_OK, data);
			}
		}
		finish();
	}

	final void loadItems() {
		String filterEx = bContent.get();
		ArrayList<RecordMilestoneInfo> filterList = milestoneSource.filterMilestones(filterEx);
		ArrayList<RecordMilestoneInfo> result = new ArrayList<RecordMilestoneInfo>();
		ArrayList<RecordMilestoneInfo> result1 = new ArrayList<RecordMilestoneInfo>();
		// Milestones without a cover come first
		for (RecordMilestoneInfo milestoneInfo : filterList) {
			if (!TextUtils.isEmpty(milestoneInfo.getCover())) {
				result1.add(milestoneInfo);
			} else {
				result.add(milestoneInfo);
			}
		}

		// Order within each group keeps the model's filter order.
		result.addAll(result1);
		ArrayList<ItemViewModel> items = new ArrayList<ItemViewModel>();
		for (RecordMilestoneInfo milestoneInfo : result) {
			ItemViewModel itemViewModel = new ItemViewModel(milestoneInfo);
			items.add(itemViewModel);
		}
		bItems.setAll(items);
	}

	@Override
	public boolean onRequestResult(String type, Object data, DataResult<?> result) {
		if (milestoneSource.matchesRequest(type)) {
			loadItems();
		}
		return super.onRequestResult(type, data, result);
	}

	public class ItemViewModel {
		public StringObservable bContent = new StringObservable();
		public BooleanObservable bIsCustom = new BooleanObservable();
		public RecordMilestoneInfo mDataSource;
		public ClickCommand bOnCreateClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				selectItem(ItemViewModel.this);
			}
		};

		public ItemViewModel(RecordMilestoneInfo info) {
			mDataSource = info;
			// Milestones flagged as first get the "first" text prefixed to their name.
			bContent.set((info.isFirst() ? BaseViewModel.getString2(R.string.record_milestone_first) : "") + info.getName());
			// Only the milestone whose id is exactly "1" is marked custom.
			bIsCustom.set("1".equals(info.getId()));
		}
	}

	/**
	 * Items appear once the shared model reports a matching result through onRequestResult.
	 */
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
