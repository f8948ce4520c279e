package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.AdapterView;

class ImagesItemClickListener
		implements
			AdapterView.OnItemClickListener {
	final ImagesActivity imagesActivity;

	ImagesItemClickListener(ImagesActivity activity) {
		this.imagesActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 shares the photo and position 1 saves it, as the menu's items are added in
		// ImagesActivity.onCreate. Any other position does nothing.
		if (position == 0)
			this.imagesActivity.viewModel.sharePhoto();
		else if (position == 1)
			this.imagesActivity.viewModel.savePhoto();
	}
}
