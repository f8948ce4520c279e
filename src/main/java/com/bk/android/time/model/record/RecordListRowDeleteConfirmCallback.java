/*
 * Confirm action of the delete dialog opened by a long press; it holds the pressed item itself
 * rather than a command.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class RecordListRowDeleteConfirmCallback implements BaseDialogViewModel.OnBtnClickCallBack {
 final RecordListRowLongClickCommand mOwner;
 private final RecordListItemViewModel mItem;

 RecordListRowDeleteConfirmCallback(RecordListRowLongClickCommand owner, RecordListItemViewModel item) {
  this.mOwner = owner;
  this.mItem = item;
 }

 @Override
 public void onClick(View view, BaseDialogViewModel dialogViewModel) {
  // mOwner.mOwner is the list view model; the item leaves bItems before the syncer receives its
  // record.
  this.mOwner.mOwner.bItems.remove(this.mItem);
  this.mOwner.mOwner.mSyncer.uploadNewRecord(this.mItem.mDataSource);
  dialogViewModel.finish();
 }
}
