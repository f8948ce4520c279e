/*
 * Share button on a row. Local records are shared at once under their share id. For other records
 * the sync id is read again first. A synced record is then shared under its remote id, and an
 * unsynced one starts a sync when the network is up; otherwise a toast reports that no network is
 * available.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.NetworkUtils;
import com.bk.android.util.TextFormatter;

class RecordListViewModel$ItemViewModel$4 extends ClickCommand {
	final RecordListViewModel$ItemViewModel owner;
	
	RecordListViewModel$ItemViewModel$4(final RecordListViewModel$ItemViewModel itemViewModel) {
		super();
		this.owner = itemViewModel;
	}
	
	@Override
	public void onClick(final View view) {
		// bTitle holds an object, possibly a formatted span, so it is turned into plain text; it
		// stays null when no title is set.
		String strTitle = null;
		if (this.owner.bTitle.get() != null) {
			strTitle = this.owner.bTitle.get().toString();
		}
		if (RecordHelper.isLocalRecord(this.owner.mDataSource)) {
			this.owner.viewModel.shareHandler.share(
					this.owner.mDataSource.getShareId(), strTitle,
					this.owner.bCoverUrl.get(),
					TextFormatter.parseMillis(this.owner.mDataSource.getRecordId()));
		} else {
			// The sync id is re-read from recordSyncManager before isSynced is checked, so the
			// check sees the latest stored value rather than the one from when the row was built.
			this.owner.mDataSource.setSyncId(this.owner.viewModel.recordSyncManager
					.getSyncId(this.owner.mDataSource.getRecordId()));
			if (this.owner.mDataSource.isSynced()) {
				// Marks the row's progress as complete before sharing.
				this.owner.bSyncProgress.set(100);
				if (this.owner.viewModel.shareHandler != null) {
					this.owner.viewModel.shareHandler.share(
							this.owner.viewModel.recordSyncManager
									.getRemoteId(this.owner.mDataSource.getRecordId()),
							strTitle, this.owner.bCoverUrl.get(),
							TextFormatter.parseMillis(this.owner.mDataSource.getRecordId()));
				}
			} else if (NetworkUtils.isNetworkAvailable(this.owner.viewModel.getContext())) {
				ToastUtils.show(this.owner.viewModel.getContext(), R.string.syncing_please_wait);
				// Sharing does not happen after this sync on its own; the user taps again once the
				// record is synced.
				this.owner.viewModel.recordSyncManager.startSync(this.owner.mDataSource
						.getRecordId());
			} else {
				ToastUtils.show(this.owner.viewModel.getContext(), R.string.wifi_unavailable);
			}
		}
	}
}
