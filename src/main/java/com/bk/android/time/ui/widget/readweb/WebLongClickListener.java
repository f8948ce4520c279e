/*
 * Long-click listener for ReadWebFragment's WebView that always returns true, consuming every long
 * press so no default handling runs.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {
	final ReadWebFragment fragment;

	WebLongClickListener(ReadWebFragment f) {
		this.fragment = f;
	}

	public boolean onLongClick(View paramView) {
		return true;
	}
}
