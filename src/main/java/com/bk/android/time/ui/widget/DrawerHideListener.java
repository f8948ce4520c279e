/*
 * Animation listener for hiding the content view: it disables the drawer and content views while
 * the animation runs. At the end it detaches the animation from the content view, makes that view
 * invisible and enables both views again.
 */
package com.bk.android.time.ui.widget;

import android.view.View;
import android.view.animation.Animation;

class DrawerHideListener implements Animation.AnimationListener{
	final HorizontalDrawerViewGroup drawer;

	DrawerHideListener(HorizontalDrawerViewGroup d) {
		this.drawer = d;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		drawer.drawerView.setEnabled(false);
		drawer.contentView.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		drawer.contentView.setAnimation(null);
		drawer.contentView.setVisibility(View.INVISIBLE);
		drawer.drawerView.setEnabled(true);
		drawer.contentView.setEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
