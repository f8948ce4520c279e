/*
 * Handles a long press on a list row by offering to delete that row's record.
 */
package com.bk.android.time.model.record;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.OnItemLongClickCommand;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastUtils;

class RecordListRowLongClickCommand extends OnItemLongClickCommand {
 final CalendarRecordListViewModel mOwner;

 RecordListRowLongClickCommand(CalendarRecordListViewModel owner) {
  this.mOwner = owner;
 }

 @Override
 public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
  // A null item ignores the press.
  RecordListItemViewModel itemViewModel = (RecordListItemViewModel) parent.getItemAtPosition(position);
  if (itemViewModel != null) {
   // System records cannot be deleted, so they get a toast instead of the dialog.
   if (RecordHelper.isSystemRecord(itemViewModel.mDataSource)) {
    ToastUtils.showShortResToast(this.mOwner.getContext(), R.string.record_system_cannot_delete);
   } else {
    // A fresh confirm callback, tied to this press's item, is set each time before the dialog is
    // shown.
    CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) this.mOwner.bindDialogViewModel("DELETE_TIP_DILOG", null, new Object[0]);
    dialogViewModel.setOnBtnClickCallBack(new RecordListRowDeleteConfirmCallback(this, itemViewModel));
    dialogViewModel.show();
   }
  }
 }
}
