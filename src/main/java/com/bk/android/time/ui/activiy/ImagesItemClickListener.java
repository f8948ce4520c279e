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
		// Position 0 saves the photo and position 1 deletes it. Any other position does nothing.
		if (position == 0)
			this.imagesActivity.viewModel.savePhoto();
		else if (position == 1)
			this.imagesActivity.viewModel.finishWithDelete();
	}
}
