package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.ArrayList;

/**
 * Preview: the selected photos in the image viewer, from the first.
 */
class PreviewClickListener implements View.OnClickListener {
	final PhotoActivity activity;

	PreviewClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<AddImgModel.BitmapInfo> infos = new ArrayList<AddImgModel.BitmapInfo>();
		for (String path : activity.photoAdapter.getSelectedList()) {
			infos.add(new AddImgModel.BitmapInfo(path, 0, 0));
		}
		Navigator.openImagesList(activity, infos, 0);
	}
}
