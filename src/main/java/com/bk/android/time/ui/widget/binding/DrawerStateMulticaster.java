package com.bk.android.time.ui.widget.binding;

import android.view.View;
import android.view.ViewTreeObserver;

import gueei.binding.listeners.ViewMulticastListener;

/**
 * Tells the drawer's bindings when it opens or closes: after each layout pass it compares the
 * drawer's expanded state with the last one seen.
 */
public class DrawerStateMulticaster extends
		ViewMulticastListener<DrawerStateMulticaster.DrawerStateListener> implements
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface DrawerStateListener {
		void onDrawerStateChanged(BDrawerRelativeLayout view, boolean open);
	}

	private BDrawerRelativeLayout drawer;
	private boolean open;

	@Override
	public void registerToView(View v) {
		drawer = (BDrawerRelativeLayout) v;
		open = drawer.isExpanded();
		v.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		boolean now = drawer.isExpanded();
		if (now != open) {
			open = now;
			for (DrawerStateListener l : listeners) {
				l.onDrawerStateChanged(drawer, now);
			}
		}
	}
}
