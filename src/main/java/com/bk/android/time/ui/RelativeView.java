package com.bk.android.time.ui;

/**
 * Host of a dialog-like activity that draws its own load views; onDataChanged is its content-changed
 * call.
 */
public interface RelativeView extends FragmentHost {
	public void onDataChanged();
}
