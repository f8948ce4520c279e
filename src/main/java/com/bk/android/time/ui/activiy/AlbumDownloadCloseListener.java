/*
 * Click handler that hides the album download screen's controls through setControlsVisible(false).
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class AlbumDownloadCloseListener implements View.OnClickListener{
	
	final AlbumDownloadActivity activity;
	
	AlbumDownloadCloseListener(AlbumDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setControlsVisible(false);
	}
}
