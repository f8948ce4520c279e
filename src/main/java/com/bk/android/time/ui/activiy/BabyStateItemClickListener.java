package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap ticks or unticks the row.
 */
class BabyStateItemClickListener implements AdapterView.OnItemClickListener {
	final BabyStateActivity activity;

	BabyStateItemClickListener(BabyStateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BabyStateItem item = activity.adapter.getItem(position);
		item.selected = !item.selected;
		activity.adapter.notifyDataSetChanged();
	}
}
