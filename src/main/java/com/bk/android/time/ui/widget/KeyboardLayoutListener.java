/*
 * Posts a KeyboardCheckTask on every global layout, so the keyboard check runs in a later message
 * rather than inside the layout callback.
 */
package com.bk.android.time.ui.widget;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final SoftInputLayout layout;

	KeyboardLayoutListener(SoftInputLayout l) {
		this.layout = l;
	}

	@Override
	public void onGlobalLayout() {
		layout.post(new KeyboardCheckTask(this));
	}
}
