package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.AdapterView;

/**
 * The camera cell takes a photo; a photo cell is selected or unselected.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoActivity activity;

	PhotoItemClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.photoAdapter.isCamera(position)) {
			activity.photoPicker.takePhoto(activity);
		} else {
			activity.photoAdapter.toggle(position);
		}
	}
}
