/*
 * Handles the delete button on one list item. System records get a toast saying they cannot be
 * deleted; other records open the delete dialog, whose confirm callback removes the item.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastUtils;

class RecordListItemDeleteClickCommand extends CommandBase {
 RecordListItemViewModel mItem;

 @Override
 public void onClick(View view) {
  if (RecordHelper.isSystemRecord(this.mItem.mDataSource)) {
   ToastUtils.showShortResToast(this.mItem.mParent.getContext(), R.string.record_system_cannot_delete);
  } else {
   // The bound dialog is cast, so this key must map to a CommonDialogViewModel.
   CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) this.mItem.mParent.bindDialogViewModel("DELETE_TIP_DILOG", null, new Object[0]);
   dialogViewModel.setOnBtnClickCallBack(new RecordListItemDeleteConfirmCallback(this));
   dialogViewModel.show();
  }
 }
}
