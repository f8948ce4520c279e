/*
 * Runs the list view model command for the tapped satellite menu item (camera, photos, videos or
 * diary), matched by view id.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.widget.SateliteMenu;

class RecordHomeMenuItemClickListener
  implements SateliteMenu.OnMenuItemClickListener
{
  final RecordHomeFragment fragment;

  RecordHomeMenuItemClickListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onItemClick(View commandView, int position)
  {
    int id = commandView.getId();
    // The item view carries the fragment's last record as its tag into the command; an id outside
    // the four is still tagged but runs nothing.
    commandView.setTag(fragment.recordInfo);
    if (id == R.id.camera_iv) {
      fragment.homeListViewModel.bCameraClickCommand.execute(commandView);
    } else if (id == R.id.photos_fl) {
      fragment.homeListViewModel.bLoadPhotoClickCommand.execute(commandView);
    } else if (id == R.id.videos_fl) {
      fragment.homeListViewModel.bLoadVideoClickCommand.execute(commandView);
    } else if (id == R.id.diary_iv) {
      fragment.homeListViewModel.bSinglePhotoClickCommand.execute(commandView);
    }
  }
}
