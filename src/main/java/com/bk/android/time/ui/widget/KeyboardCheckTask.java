/*
 * Decides whether the soft keyboard is showing by comparing the content height with the height
 * recorded on the first run: base 1800 against content 1000 plus frame top 60 means shown. On each
 * change the layout is hidden unless suppressHideKeyboard is set, and that flag is then cleared.
 */
package com.bk.android.time.ui.widget;

import android.graphics.Rect;
import android.view.View;

class KeyboardCheckTask implements Runnable{
	final KeyboardLayoutListener listener;

	KeyboardCheckTask(KeyboardLayoutListener l) {
		this.listener = l;
	}

	@Override
	public void run() {
		if (listener.layout.baseHeight == 0){
			listener.layout.baseHeight = listener.layout.getContentHeight();
		}
		Rect rect = new Rect();
		listener.layout.decorView.getWindowVisibleDisplayFrame(rect);
		final boolean visible = listener.layout.baseHeight > (listener.layout.getContentHeight()+ rect.top);
		if(listener.layout.keyboardVisible != visible) {
			listener.layout.keyboardVisible = visible;
			if (!listener.layout.suppressHideKeyboard){
				listener.layout.setVisibility(View.GONE);
			}
			listener.layout.suppressHideKeyboard = false;
		}
	}
}
