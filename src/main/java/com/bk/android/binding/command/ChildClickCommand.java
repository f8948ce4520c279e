package com.bk.android.binding.command;

import android.view.View;
import android.widget.ExpandableListView;

import gueei.binding.Command;

/**
 * Child click command: the list as the view, the child's view, group position, child position
 * and id as the arguments.
 */
public abstract class ChildClickCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onChildClick((ExpandableListView) view, (View) args[0], (Integer) args[1], (Integer) args[2],
				(Long) args[3]);
	}

	public abstract boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
			long id);
}
