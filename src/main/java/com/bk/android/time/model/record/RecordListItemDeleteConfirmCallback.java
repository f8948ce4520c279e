/*
 * Confirm action of the item delete dialog, reaching the list through the command's item.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class RecordListItemDeleteConfirmCallback implements BaseDialogViewModel.OnBtnClickCallBack {
 final RecordListItemDeleteClickCommand mCommand;

 RecordListItemDeleteConfirmCallback(RecordListItemDeleteClickCommand command) {
  this.mCommand = command;
 }

 @Override
 public void onClick(View view, BaseDialogViewModel dialogViewModel)
 {
  // The item leaves the visible list first, then its record goes to the syncer's uploadNewRecord,
  // and the dialog closes last.
  this.mCommand.mItem.mParent.bItems.remove(this.mCommand.mItem);
  this.mCommand.mItem.mParent.mSyncer.uploadNewRecord(this.mCommand.mItem.mDataSource);
  dialogViewModel.finish();
 }
}
