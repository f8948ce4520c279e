/*
 * Maps taps in a RecordPhotoDetailsActivity list to its detailsViewModel: position 0 shares the
 * cover, and 1 saves it to the album.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.AdapterView;

class PhotoMenuItemClickListener implements AdapterView.OnItemClickListener {
    final RecordPhotoDetailsActivity activity;

    PhotoMenuItemClickListener(RecordPhotoDetailsActivity recordphotodetails) {
        this.activity = recordphotodetails;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
            // Any other position falls through both branches and does nothing.
            if (position == 0) {
                this.activity.detailsViewModel.shareCover();
            } else if (position == 1) {
                this.activity.detailsViewModel.saveCoverToAlbum();
            }
    }
}
