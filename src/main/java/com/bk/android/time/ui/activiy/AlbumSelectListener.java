package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.common.AlbumPopupWindow;
import com.bk.android.time.ui.photo.PhotoDir;

/**
 * An album picked in the list shows its photos in the grid.
 */
class AlbumSelectListener implements AlbumPopupWindow.OnAlbumSelectListener {
	final PhotoActivity activity;

	AlbumSelectListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAlbumSelect(PhotoDir album) {
		activity.albumPopup.dismiss();
		activity.selectAlbum(album.getDirName());
	}
}
