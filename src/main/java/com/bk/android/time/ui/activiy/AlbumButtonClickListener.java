package com.bk.android.time.ui.activiy;

import android.view.View;

/**
 * The album button drops the album list down under itself.
 */
class AlbumButtonClickListener implements View.OnClickListener {
	final PhotoActivity activity;

	AlbumButtonClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(true);
		activity.albumPopup.showAsDropDown(v);
	}
}
