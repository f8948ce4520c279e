/*
 * Adapts an array of group names, plus a parallel array of child-name arrays, to an expandable
 * list, using one text row per group and child. Ids are the positions themselves. A name-to-index
 * map, built once in the constructor, lets callers find a group by name.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bk.android.assistant.R;

import java.util.HashMap;

public class CityExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Default contents, replaced by the constructor's arguments.
	 */
	private String[] groups = { "People Names", "Dog Names", "Cat Names",
			"Fish Names" };
	private String[][] children = {
			{ "Arnold", "Barry", "Chuck", "David" },
			{ "Ace", "Bandit", "Cha-Cha", "Deuce" },
			{ "Fluffy", "Snuggles" }, { "Goldy", "Bubbles" } };
	private Context context;
	private HashMap<String, Integer> groupIndexByName = new HashMap<String, Integer>();

	public CityExpandableListAdapter(final Context context,
			final String[] groups, final String[][] children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		if (groups != null) {
			// A duplicate name keeps the index of its last occurrence; a null array leaves the map
			// empty.
			for (int i = 0, len = groups.length; i < len; i++) {
				groupIndexByName.put(groups[i], i);
			}
		}
	}

	/**
	 * Returns -1 for a name not in the map.
	 */
	public int indexOfGroup(final String groupName) {
		return groupIndexByName.containsKey(groupName) ? groupIndexByName
				.get(groupName) : -1;
	}

	public String getGroupName(int groupPosition) {
		return groups[groupPosition];
	}

	public String getChildName(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return getChildName(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uniq_city_child_item, null);
		}
		final TextView tv = (TextView) convertView
				.findViewById(R.id.city_name_tv);
		tv.setText(getChildName(groupPosition, childPosition));
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return getGroupName(groupPosition);
	}

	public int getGroupCount() {
		return groups.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = textView = (TextView) LayoutInflater.from(context)
					.inflate(R.layout.uniq_city_group_item, null);
		} else {
			textView = (TextView) convertView;
		}
		String city = getGroupName(groupPosition);
		// A group named "#" shows a string resource in place of its name.
		if ("#".equals(city)) {
			textView.setText(R.string.edit_city_hot);
		} else {
			textView.setText(city);
		}
		return convertView;
	}

	/**
	 * Stable because ids are positions and this class never changes the arrays after construction.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
