/*
 * For the length of an animation, the menu makes the given view non-interactive. It is turned off
 * at the start, turned back on at the end, and repeats change nothing.
 */
package com.bk.android.time.ui.widget;

import android.view.View;
import android.view.animation.Animation;

class MenuAnimationListener implements Animation.AnimationListener {
	final View view;
	final SateliteMenu menu;

	MenuAnimationListener(SateliteMenu menu, View view) {
		this.menu = menu;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		menu.setViewInteractive(view, true);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		menu.setViewInteractive(view, false);
	}
}
