/*
 * Pager adapter with a second observer list, reachable only within this package, that is told of
 * data changes before the PagerAdapter's own observers.
 */
package com.bk.android.ui.widget.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public abstract class ObservablePagerAdapter extends PagerAdapter {
	private DataSetObservable observable = new DataSetObservable();

	void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
	
	/** Make sure all observers see the change */
	@Override
	public void notifyDataSetChanged() {
		observable.notifyChanged();
		super.notifyDataSetChanged();
	}
}
