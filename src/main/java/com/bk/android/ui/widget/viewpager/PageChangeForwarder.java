/*
 * Relays ViewPager page events to the tab host, passing scroll state and scroll offsets through
 * unchanged.
 */
package com.bk.android.ui.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * viewpager页面切换监听
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {
    final ViewPagerTabHost tabHost;

    PageChangeForwarder(ViewPagerTabHost host) {
        this.tabHost = host;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        tabHost.onPageScrollStateChanged(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        tabHost.onPageScrolled(arg0, arg1, arg2);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Selecting a page selects the tab at the same index, so the tab row follows swipes.
        tabHost.selectTab(arg0);
    }
}
