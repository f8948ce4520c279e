/*
 * Long-click listener that always returns true, consuming every long press on its view so no
 * default long-press handling runs.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
	final MagazienFragment fragment;

	ConsumeLongClickListener(MagazienFragment f) {
		this.fragment = f;
	}

	public boolean onLongClick(View paramView) {
		return true;
	}
}
