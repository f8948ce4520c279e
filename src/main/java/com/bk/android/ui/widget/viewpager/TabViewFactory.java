package com.bk.android.ui.widget.viewpager;

import android.view.View;

import com.bk.android.ui.widget.CustomTabHost;

class TabViewFactory implements CustomTabHost.TabContentFactory {
    final ViewPagerTabHost.TabPagerAdapter factory;

    TabViewFactory(ViewPagerTabHost.TabPagerAdapter factory) {
        this.factory = factory;
    }

    @Override
    public View createTabContent(String arg0) {
        return new View(factory.tabHost.getContext());
    }
}
