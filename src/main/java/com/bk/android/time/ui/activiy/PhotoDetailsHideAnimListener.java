/*
 * Listens to the hide animation of the photo details panel and, once it ends, marks detailsLay
 * INVISIBLE so the panel stays hidden after the animation.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.view.animation.Animation;

class PhotoDetailsHideAnimListener implements Animation.AnimationListener {
	final RecordPhotoDetailsActivity activity;

	PhotoDetailsHideAnimListener(RecordPhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE keeps the panel's space in the layout, so the views around it
		// do not shift.
		activity.detailsLay.setVisibility(View.INVISIBLE);
	}
}
