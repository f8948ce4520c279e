/*
 * Header-row action that the row click command runs at once or defers until login.
 */
package com.bk.android.time.model.record;

class RecordListHeaderAction implements Runnable {
 final RecordListRowClickCommand mOwner;

 RecordListHeaderAction(RecordListRowClickCommand owner) {
  this.mOwner = owner;
 }

 @Override
 public void run() {
 }
}
