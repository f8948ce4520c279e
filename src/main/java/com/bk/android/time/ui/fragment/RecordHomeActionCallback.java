/*
 * Callback kept in RecordHomeFragment's homeCallback field; on a match it calls the fragment's
 * onContentReady, whose body is empty.
 */
package com.bk.android.time.ui.fragment;

import com.bk.android.time.model.lightweight.NewServerMsgModel;

class RecordHomeActionCallback
  extends NewServerMsgModel.NewMsgCallback
{
  final RecordHomeFragment fragment;

  RecordHomeActionCallback(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onMatched()
  {
    fragment.onContentReady();
  }
}
