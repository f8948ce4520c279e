/*
 * Supplies the tab host's tab content as a new empty View built on the host's context, one per
 * call, whatever tag is passed.
 */
package com.bk.android.ui.widget.viewpager;

import android.view.View;

import com.bk.android.ui.widget.BaseTabHost;

class TabViewFactory implements BaseTabHost.TabContentFactory {
    final ViewPagerTabHost.TabPagerAdapter factory;

    TabViewFactory(ViewPagerTabHost.TabPagerAdapter factory) {
        this.factory = factory;
    }

    @Override
    public View createTabContent(String arg0) {
        return new View(factory.tabHost.getContext());
    }
}
