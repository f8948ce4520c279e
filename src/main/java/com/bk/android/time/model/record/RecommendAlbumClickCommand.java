/*
 * Handles taps on the recommended-album card. When a recommended record is set, it opens that
 * record's album with its title and data and reports event code 405. With no recommended record, a
 * tap does nothing.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class RecommendAlbumClickCommand
  extends ClickCommand
{
  final RecordAlbumListViewModel model;
  
  RecommendAlbumClickCommand(RecordAlbumListViewModel model)
  {
    this.model = model;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.model.recommendRecord == null) {
      return;
    }
    Navigator.openRecordAlbum(this.model.getContext(), this.model.recommendRecord.getTitle(), this.model.recommendRecord.getData());
    EventReporter.trackAddRecordPath(405);
  }
}
