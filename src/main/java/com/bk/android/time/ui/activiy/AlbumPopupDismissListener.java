package com.bk.android.time.ui.activiy;

import android.widget.PopupWindow;

/**
 * The album button shows unselected again when the album list closes.
 */
class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {
	final PhotoActivity activity;

	AlbumPopupDismissListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.albumButton.setSelected(false);
	}
}
