/*
 * Click handler for the floating header. It turns the pinned group into a flat list position and
 * reports a click on headerView there. It then forces the header view to be rebuilt and selects
 * that group in the list. It does nothing until a group has been shown.
 */
package com.bk.android.ui.widget;

import android.view.View;
import android.widget.ExpandableListView;

/**
* 悬浮点击的监听类;
*/
class StickyHeaderClickListener implements View.OnClickListener {

	final StickyExpandableListView owner;

	StickyHeaderClickListener(StickyExpandableListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.currentGroup >= 0 && ((StickyExpandableListView) owner).headerView != null) {
			int groupPos = owner.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(owner.currentGroup));
			owner.performItemClick(((StickyExpandableListView) owner).headerView, groupPos, owner.getAdapter()
			.getItemId(groupPos));
			owner.updateGroupView(owner.currentGroup, true);
			owner.setSelectedGroup(owner.currentGroup);
		}
	}
}
