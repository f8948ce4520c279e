/*
 * Pager adapter with a second observer list. notifyDataSetChanged first notifies observers
 * registered through the package-private addObserver, then runs PagerAdapter's own notification,
 * so only classes in this package can register.
 */
package com.bk.android.ui.widget.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public abstract class AbsPagerAdapter extends PagerAdapter {

	private DataSetObservable observable;
	
	public AbsPagerAdapter () {
		observable = new DataSetObservable();
	}
	
	void addObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}
	
	void removeObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
	
	@Override
	public void notifyDataSetChanged() {
		observable.notifyChanged();
		super.notifyDataSetChanged();
	}
}
