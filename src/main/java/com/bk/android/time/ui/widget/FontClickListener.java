package com.bk.android.time.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Closing animation of a menu item: the item takes no clicks while it moves back into the corner,
 * and is hidden when the animation ends.
 */
class FontClickListener implements Animation.AnimationListener {
	final SateliteMenu menu;
	final View view;

	FontClickListener(SateliteMenu menu, View view) {
		this.menu = menu;
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
		menu.setViewInteractive(view, false);
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
