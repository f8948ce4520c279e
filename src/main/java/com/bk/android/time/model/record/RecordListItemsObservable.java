/*
 * Item list whose onLoad callback, given a position, asks that item to refresh itself.
 */
package com.bk.android.time.model.record;

import gueei.binding.collections.ArrayListObservable;

class RecordListItemsObservable extends ArrayListObservable<RecordListItemViewModel> {
 final CalendarRecordListViewModel mOwner;

 RecordListItemsObservable(CalendarRecordListViewModel owner, Class<RecordListItemViewModel> itemClass) {
  super(itemClass);
  this.mOwner = owner;
 }

 @Override
 public void onLoad(int position) {
  // The owner's bItems is this same list, so the position indexes these items.
  this.mOwner.bItems.get(position).refresh();
 }
}
