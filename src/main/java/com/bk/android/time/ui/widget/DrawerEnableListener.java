/*
 * Animation listener that disables the drawer and content views while an animation runs and
 * enables both again when it ends, so neither takes input mid-animation.
 */
package com.bk.android.time.ui.widget;

import android.view.animation.Animation;

class DrawerEnableListener implements Animation.AnimationListener{
	final HorizontalDrawerViewGroup drawer;

	DrawerEnableListener(HorizontalDrawerViewGroup d) {
		this.drawer = d;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		drawer.drawerView.setEnabled(false);
		drawer.contentView.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		drawer.drawerView.setEnabled(true);
		drawer.contentView.setEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
