/*
 * Turns the owning DropDownListPopup's items list into rows, each a single white TextView. Every
 * count, item and row call reads owner.items directly, so it does not keep its own copy. The
 * owner's setItems calls notifyDataSetChanged after changing the list, and that call is what
 * refreshes the rows.
 */
package com.bk.android.time.ui.widget.dropdown;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.util.DimensionUtil;

class ListItemAdapter extends BaseAdapter{

	final DropDownListPopup owner;
	
	ListItemAdapter(DropDownListPopup pop) {
		owner = pop;
	}
	
	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView child;
		// Styling is applied only when a new view is created; recycled rows keep it and only get
		// new text.
		if (convertView == null) {
			child = new TextView(owner.getContext());
			child.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = child;
			child.setTextColor(Color.WHITE);
			// The dimension is already in pixels, so the PX unit keeps it from being scaled again.
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					owner.getContext().getResources().getDimensionPixelSize(R.dimen.font_common_1));
			// About 10dp of vertical and 15dp of horizontal padding, converted to pixels.
			int space = DimensionUtil.dpToPxInt(10.0f);
			child.setPadding((int)(space * 1.5f), space, (int)(space * 1.5f), space);
		} else {
			child = (TextView) convertView;
		}
		child.setText(owner.items.get(position));
		return convertView;
	}

}
