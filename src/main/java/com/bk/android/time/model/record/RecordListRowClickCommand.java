/*
 * Handles a tap on a list row. Position 0 runs the header action when today has data; otherwise
 * the row's record opens in the detail view.
 */
package com.bk.android.time.model.record;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.Navigator;

class RecordListRowClickCommand extends OnItemClickCommand {
 final CalendarRecordListViewModel mOwner;

 RecordListRowClickCommand(CalendarRecordListViewModel owner) {
  this.mOwner = owner;
 }

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  if ((position == 0) && (this.mOwner.bHeaderViewModel.bIsTodayHadData.get().booleanValue())) {
   Runnable runnable = new RecordListHeaderAction(this);
   // Without a login, the header action is handed to runDeferred instead of being run now.
   if (!UserData.isLoggedIn()) {
    this.mOwner.runDeferred(runnable);
    return;
   }
   runnable.run();
   return;
  }
  // For example, position 0 with no data for today falls through to here and opens whatever item
  // the adapter holds there; a null item does nothing.
  RecordListItemViewModel itemViewModel = (RecordListItemViewModel) parent.getItemAtPosition(position);
  if (itemViewModel != null) {
   Navigator.openRecordDetailsDefault(this.mOwner.getContext(), itemViewModel.mDataSource);
  }
 }
}
