/*
 * Adapter observer for a HorizontalListView. A change sets the view's dataChanged flag under the
 * view's lock, an invalidation calls reset(), and both then redraw and request a layout.
 */
package com.bk.android.ui.widget;

import android.database.DataSetObserver;

/**
* 监听数据变化的回调对象;
*/
class HorizontalDataObserver extends DataSetObserver {

	final HorizontalListView owner;

	HorizontalDataObserver(HorizontalListView owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		synchronized (owner) {
			owner.dataChanged = true;
		}
		owner.invalidate();
		owner.requestLayout();
	}

	@Override
	public void onInvalidated() {
		owner.reset();
		owner.invalidate();
		owner.requestLayout();
	}
}
