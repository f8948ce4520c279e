package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The baby states as ticked rows.
 */
class BabyStateAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<BabyStateItem> items;

	BabyStateAdapter(Context context, BabyStateActivity activity, ArrayList<BabyStateItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Ticks the row at this position; a position outside the list is ignored.
	 */
	void select(int position) {
		if (position >= 0 && position < items.size()) {
			items.get(position).selected = true;
		}
	}

	ArrayList<BabyStateItem> getSelectedItems() {
		ArrayList<BabyStateItem> selected = new ArrayList<BabyStateItem>();
		for (BabyStateItem item : items) {
			if (item.selected) {
				selected.add(item);
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BabyStateItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(items.get(position).label);
		text.setChecked(items.get(position).selected);
		return convertView;
	}
}
