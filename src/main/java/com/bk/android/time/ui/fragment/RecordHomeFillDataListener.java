/*
 * Receives record events from RecordHomeListViewModel on behalf of RecordHomeFragment.
 */
package com.bk.android.time.ui.fragment;

import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.record.RecordHomeListViewModel;

class RecordHomeFillDataListener
  implements RecordHomeListViewModel.OnHomeFillDataListener
{
  final RecordHomeFragment fragment;

  RecordHomeFillDataListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onFillData() {}
  
  @Override
  public void onHomeDataReady() {}
  
  @Override
  public void onRecordChanged(RecordInfo recordInfo)
  {
    // Stores the record so satellite menu items can tag their views with it, then triggers the
    // menu's onClick with a null view.
    fragment.recordInfo = recordInfo;
    fragment.sateliteMenu.onClick(null);
  }
  
  @Override
  public void onRecordUpdated(RecordInfo recordInfo, boolean isUpdate)
  {
    // Both branches pass the record to the comment view model. An update shows the quick comment
    // layout with text mode off; otherwise the text input is shown with the keyboard.
    if (isUpdate)
    {
      fragment.showRecordInfo(recordInfo);
      fragment.setCommentPanelVisible(true);
    }
    else
    {
      fragment.showRecordInfo(recordInfo);
      fragment.setQuickCommentVisible(true);
    }
  }
}
