/*
 * Opens the gallery picker through the activity's image model on each click, then records the tap
 * with both UserTrackModel and EventReporter.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.util.EventReporter;

class ActionClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;

	ActionClickListener(ImgEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addImgModel.startGalleryPick(activity.this_);
		UserTrackModel.getInstance().track(54);
		EventReporter.trackImageEditAction(6);
	}
}
