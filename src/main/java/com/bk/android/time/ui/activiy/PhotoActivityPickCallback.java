package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;

import com.bk.android.time.model.PhotoPickCallback;

import java.util.ArrayList;

/**
 * A photo taken from the grid's camera cell is the screen's result on its own.
 */
class PhotoActivityPickCallback implements PhotoPickCallback {
	final PhotoActivity activity;

	PhotoActivityPickCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoTaken(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		Intent data = new Intent();
		data.putStringArrayListExtra("extra_name_photo_select_list", list);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
