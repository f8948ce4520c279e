/*
 * Keeps the tab pager in step with its delegate: every data change rebuilds the tabs from
 * factory.delegate, then notifies the tab adapter's own observers.
 */
package com.bk.android.ui.widget.viewpager;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final ViewPagerTabHost.TabPagerAdapter factory;
    final ViewPagerTabHost tabHost;

    AdapterDataObserver(ViewPagerTabHost.TabPagerAdapter factory,
                        ViewPagerTabHost tabHost) {
        this.factory = factory;
        this.tabHost = tabHost;
    }

    @Override
    public void onChanged() {
        factory.updateTabs(factory.delegate);
        factory.notifyDataSetChanged();
    }

}
