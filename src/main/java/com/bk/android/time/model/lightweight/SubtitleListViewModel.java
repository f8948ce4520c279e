/*
 * Shows a list of subtitle texts fetched by a SubtitleListLoader and returns the chosen or typed
 * text to the calling activity. The constructor registers this model with the loader and seeds the
 * edit field. loadDetail asks the loader for subtitles, and onRequestResult routes the loader's
 * results into populateItems, which rebuilds the bound item list. Tapping an item and confirmEdit
 * both end in setResultAndFinish, which returns the text as the "value" extra with RESULT_OK and
 * finishes. The change command asks the loader for the next batch, which comes back through the
 * same onRequestResult path.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.Subtitle;
import com.bk.android.time.entity.SubtitleList;
import com.bk.android.time.entity.SubtitleListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

/**
 * 字幕列表页面
 * 
 */
public class SubtitleListViewModel extends BaseNetDataViewModel {

	/**
	 * Created and registered in the constructor; onRequestResult uses it to recognise its own task
	 * tags.
	 */
	SubtitleListLoader subtitleLoader;

	/**
	 * Wraps one Subtitle for binding; the content string is set into bContent once, at
	 * construction.
	 */
	public class ItemViewModel {
		public final StringObservable bContent = new StringObservable();
		public Subtitle mDataSource;

		public ItemViewModel(Subtitle содержание) {
			mDataSource = содержание;
			bContent.set(содержание.getContent());
		}
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		public void onItemClick(AdapterView<?> paramT, View paramView, int paramInt, long paramLong) {
			// The adapter returns the bound ItemViewModel at that position. A null model or source
			// skips the result, but the tracking calls below still run.
			ItemViewModel model = (ItemViewModel) paramT.getItemAtPosition(paramInt);
			if (model != null && model.mDataSource != null) {
				setResultAndFinish(model.mDataSource.getContent());
			}
			UserTrackModel.getInstance().track(51);
			EventReporter.trackImageEditAction(10);
		}
	};

	public final ClickCommand bChangeClickCommand = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			subtitleLoader.requestNextSubtitles();
			EventReporter.trackImageEditAction(12);
		}
	};

	public final StringObservable bSubtitleEdit = new StringObservable();

	/**
	 * Builds the replacement list first, and a null subtitleList yields an empty list. bItems is
	 * cleared only when at least one item was built, before setAll receives the new items.
	 */
	private void populateItems(SubtitleList subtitleList) {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		if (subtitleList != null) {
			for (Subtitle subtitle : subtitleList.getDataList()) {
				items.add(new ItemViewModel(subtitle));
			}
		}
		if (items.size() > 0) {
			bItems.clear();
		}
		bItems.setAll(items);
	}

	public SubtitleListViewModel(Context context, FragmentHost host, String str) {
		super(context, host);
		subtitleLoader = new SubtitleListLoader();
		subtitleLoader.register(this);
		bSubtitleEdit.set(str);
	}

	public void confirmEdit() {
		setResultAndFinish(bSubtitleEdit.get());
		UserTrackModel.getInstance().track(52);
	}

	/**
	 * Casts the context to Activity, so this model must be hosted by one. The caller reads the
	 * text from the "value" extra.
	 */
	private void setResultAndFinish(String data) {
		Intent intent = new Intent();
		intent.putExtra("value", data);
		((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

	@Override
	public void loadDetail() {
		subtitleLoader.requestSubtitles();
	}

	@Override
	public void onDetailLoaded() {

	}

	@Override
	protected boolean isRetryable(String paramString) {
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable paramRunnable, String paramString, Object paramObject) {
		return super.handleTaskError(paramRunnable, paramString, paramObject);
	}

	@Override
	public boolean onRequestResult(String paramString, Object paramObject, DataResult<?> paramDataResult) {
		boolean result;
		// Handles subtitle task results, from both the first request and the next-batch request;
		// every other tag goes to the base class.
		if (subtitleLoader.isSubtitleTask(paramString)) {
			populateItems(((SubtitleListData) paramObject).getData());
			result = true;
		} else {
			result = super.onRequestResult(paramString, paramObject, paramDataResult);
		}
		return result;
	}
}
