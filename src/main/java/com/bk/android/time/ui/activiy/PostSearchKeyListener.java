/*
 * Lets the Enter key in the search field click the search button, so keyboard and button searches
 * follow the same path.
 */
package com.bk.android.time.ui.activiy;

import android.view.KeyEvent;
import android.view.View;

import com.bk.android.assistant.R;

class PostSearchKeyListener implements View.OnKeyListener {

	// 搜索列表
	final PostSearchListActivity activity;

	PostSearchKeyListener(PostSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so one Enter press clicks once rather than again on key up;
		// returning false lets the event go on to other handlers.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.findViewById(R.id.search_btn).performClick();
		}
		return false;
	}
}
