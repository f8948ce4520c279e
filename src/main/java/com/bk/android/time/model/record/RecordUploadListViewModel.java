/*
 * Shows the list of records waiting to upload, using the fixed list key -1, and resends pending
 * records when the detail loads. Each item view model registers itself as an upload listener for
 * its record in bind. It turns the record's upload status and the progress callbacks into a tip
 * string and colour. Items can be deleted after a confirmation dialog or re-uploaded after a
 * failure.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class RecordUploadListViewModel extends BaseRecordListViewModel {

	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";

	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final StringObservable bEmptyStr = new StringObservable(
			getString2(R.string.tag_record_upload_finish_all));

	@Override
	protected Class<RecordUploadItemViewModel> getItemClass() {
		return RecordUploadItemViewModel.class;
	}

	public RecordUploadListViewModel(Context context, FragmentHost child) {
		super(context, child);
	}

	@Override
	public void onBabySwitched(BabyInfo app, boolean switchByUser) {

	}

	@Override
	public void loadDetail() {
		super.loadDetail();
		praiseModel.resendPendingRecords();
	}

	@Override
	public String getListKey() {
		return "-1";
	}

	@Override
	protected void refreshItems() {
		super.refreshItems();
		// The empty state shows only when no newer page is loading and there are no records, so
		// the list does not flash empty during a load.
		bIsEmpty.set(!listModel.isLoadingNewer() && hasNoRecords());
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected void onEmptyList() {
		// With no records there is nothing more to page, so the footer's has-next flag is cleared.
		bFootViewModel.bHasNext.set(false);
	}

	@Override
	protected RecordItemViewModel createItemViewModel() {
		return newItemViewModel();
	}

	protected RecordUploadItemViewModel newItemViewModel() {
		return new RecordUploadItemViewModel(this);
	}

	public class RecordUploadItemViewModel extends RecordItemViewModel
			implements RecordSyncModel.RecordUploadListener {

		public RecordUploadItemViewModel(ActionCallback actionCallback) {
			super(actionCallback);
		}

		/**
		 * Progress counters behind the uploading percentage. totalCount starts at 1 so that the
		 * percentage is 0 before any progress arrives.
		 */
		private int uploadedCount = 0;
		private int totalCount = 1;

		public final StringObservable bUploadTipStr = new StringObservable();
		public final IntegerObservable bUploadTipColor = new IntegerObservable();

		public final ClickCommand bOnDeleteClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				CommonDialogViewModel dialog = (CommonDialogViewModel) RecordUploadListViewModel.this.bindDialogViewModel(
						DELETE_TIP_DILOG, null);
				dialog.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						// On confirm, the record is passed to praiseModel.uploadNewRecord, the
						// dialog closes, a delete-success toast is shown, and this item is removed
						// from bItems.
						praiseModel.uploadNewRecord(
								mDataSource);
						dialog.finish();
						ToastUtils.showShortResToast(RecordUploadListViewModel.this.getContext(),
								R.string.tip_del_succeed);

						bItems.remove(RecordUploadItemViewModel.this);
					}
				});
				dialog.show();
			}
		};

		public final ClickCommand bOnReUploadClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// -2: upload failed
				if (mDataSource.getIsUpload() == -2) {
					// Re-upload is only triggered for records whose status is -2.
					praiseModel.uploadRecord(mDataSource.getId());
				}
			}
		};

		@Override
		public void bind(RecordInfo info, String commentKey,
				BabyInfo babyInfo, StringBuffer jsStr) {
			// An item can be rebound to a different record. The previous record's upload is
			// cancelled first, then this item listens to the new record.
			if (mDataSource != null)
				praiseModel.cancelRecordUpload(mDataSource.getId());
			super.bind(info, commentKey, babyInfo, jsStr);
			if (info != null)
				praiseModel.uploadRecordWithListener(info.getId(),
						RecordUploadItemViewModel.this);
		}

		@Override
		public void onProgress(String recordId, int uploadedCount2,
				int totalCount2) {
			// The listener receives the record id as a string, so the bound id is converted before
			// comparing. Progress for other records is ignored.
			if (mDataSource != null
					&& recordId.equals(String.valueOf(mDataSource.getId()))) {
				this.uploadedCount = uploadedCount2;
				this.totalCount = totalCount2;
				onRecordClick();
			}
		}

		@Override
		public void refresh() {
			super.refresh();
			onRecordClick();
		}

		public void onRecordClick() {
			// Does nothing until a record is bound, because mDataSource would not be usable yet.
			if (!mIsBound)
				return;
			// -2: failed, 1: finished, -1: uploading, otherwise waiting
			int status = mDataSource.getIsUpload();
			if (status == -2) {
				// Failed, finished and waiting states reset the counters to 0 of 1, so a later
				// uploading state starts at 0% until new progress arrives.
				uploadedCount = 0;
				totalCount = 1;
				bUploadTipStr
						.set(getString2(R.string.tag_record_upload_fail));
				bUploadTipColor.set(Color.RED);
			} else if (status == 1) {
				uploadedCount = 0;
				totalCount = 1;
				bUploadTipStr.set(getString2(R.string.tag_record_upload_finish));
				bUploadTipColor.set(getColor2(R.color.com_color_4));
			} else {
				if (status == -1) {
					// Float division avoids truncation. For example, 3 of 4 uploaded gives 3 / 4 ×
					// 100 = 75, shown as the uploading label followed by 75%.
					int percent = (int) (uploadedCount * 1f / totalCount * 100f);
					bUploadTipStr.set(getString2(R.string.tag_record_uploading)
							+ (percent + "%"));
				} else {
					uploadedCount = 0;
					totalCount = 1;
					bUploadTipStr.set(getString2(R.string.tag_record_upload_wait));
				}
				bUploadTipColor.set(getColor2(R.color.com_color_2));
			}
		}

	}
}
