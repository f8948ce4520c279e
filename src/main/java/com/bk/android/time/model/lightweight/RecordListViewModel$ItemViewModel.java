/*
 * View model for one record row. buildItem in RecordListViewModel fills its observables from a
 * BabyRecord. The five click commands reach back through the viewModel field to the list, its
 * recordSyncManager and its shareHandler. As a ProgressListener, the row turns sync progress
 * reports for its own record into a 0 to 100 value in bSyncProgress.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.entity.ContentPart;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecordListViewModel$ItemViewModel implements ProgressListener {
	final RecordListViewModel viewModel;

	/**
	 * The record this row shows; set right after construction and read by the edit, delete and
	 * share commands.
	 */
	public BabyRecord mDataSource;

	/**
	 * Content parts parsed from the record's content; the image command walks them to collect
	 * cover URLs.
	 */
	public ArrayList<ContentPart> mMixDataInfos;

	public final ClickCommand bDeleteClickCommand;
	public final IntegerObservable bSyncProgress;
	public final ClickCommand bEditClickCommand;
	public final ClickCommand bImgClickCommand;
	public final ObjectObservable bState;
	public final StringObservable bTime;
	public final StringObservable bDate;
	public final ClickCommand bShareClickCommand;
	public final ObjectObservable bTitle;
	public final StringObservable bCoverUrl;
	public final StringObservable bAudioUrl;
	public final StringObservable bDateMonth;
	public final StringObservable bDateDay;
	public final BooleanObservable bCanEdit;
	public final ClickCommand bPlayClickCommand;
	public final StringObservable bAge;

	@Override
	public void onProgress(final String recordId, final int progress, final int totalCount) {
		// Progress reported for any other record is ignored.
		if (recordId.equals(this.mDataSource.getRecordId())) {
			// Percent done, truncated: 3 of 4 parts gives 75.
			final int n = (int) (progress * 1.0f / totalCount * 100.0f);
			// When the percent has not changed, nothing is written and the completion check below
			// is skipped.
			if (this.bSyncProgress.get() != n) {
				this.bSyncProgress.set(n);
				// On the last part the sync id is refreshed. The bar is then pinned to 100 if the
				// record now counts as synced, or reset to 0 if it does not.
				if (progress == totalCount) {
					this.mDataSource.setSyncId(this.viewModel.recordSyncManager
							.getSyncId(this.mDataSource.getRecordId()));
					if (this.mDataSource.isSynced()) {
						this.bSyncProgress.set(100);
					} else {
						this.bSyncProgress.set(0);
					}
				}
			}
		}
	}
	
	public RecordListViewModel$ItemViewModel(final RecordListViewModel recordListViewModel) {
		this.viewModel = recordListViewModel;
		this.bDateDay = new StringObservable();
		this.bDateMonth = new StringObservable();
		this.bTime = new StringObservable();
		this.bTitle = new ObjectObservable();
		this.bAge = new StringObservable();
		this.bDate = new StringObservable();
		this.bCoverUrl = new StringObservable();
		this.bAudioUrl = new StringObservable();
		// Progress starts at 0; buildItem raises it to 100 for records that are already synced.
		this.bSyncProgress = new IntegerObservable(0);
		this.bState = new ObjectObservable();
		// Defaults to true; buildItem sets it to false for local records.
		this.bCanEdit = new BooleanObservable(true);
		this.bPlayClickCommand = new RecordListViewModel$ItemViewModel$1(this);
		this.bEditClickCommand = new RecordListViewModel$ItemViewModel$2(this);
		this.bDeleteClickCommand = new RecordListViewModel$ItemViewModel$3(this);
		this.bShareClickCommand = new RecordListViewModel$ItemViewModel$4(this);
		this.bImgClickCommand = new RecordListViewModel$ItemViewModel$5(this);
	}
}
