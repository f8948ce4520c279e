/*
 * Scrolls the panel's comment list by one item, then reposts itself on the panel's handler 1500 ms
 * later, repeating until the callback is removed.
 */
package com.bk.android.time.ui.widget.read;

class AutoScrollTask implements Runnable {
	
	final CommentPanel panel;
	
	AutoScrollTask(CommentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.listView.smoothScrollByOffset(1);
		panel.handler.postDelayed(this, 1500);
	}

}
