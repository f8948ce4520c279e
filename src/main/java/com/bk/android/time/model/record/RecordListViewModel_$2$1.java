package com.bk.android.time.model.record;

/**
 * Header action. It runs at once when logged in, or is handed to requestLogin otherwise.
 */
class RecordListViewModel_$2$1 implements Runnable {
 final RecordListViewModel_$2 mOwner;

 RecordListViewModel_$2$1(RecordListViewModel_$2 owner) {
  this.mOwner = owner;
 }

 @Override
 public void run() {
 }
}
