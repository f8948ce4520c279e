/*
 * Callbacks a pager page view can implement; ViewPagerItemManager enables them when the page is
 * created, then drives show, hide and destroy as the primary page changes.
 */
package com.bk.android.ui.widget.viewpager;

/**
 * ViewPager生命周期监听
 */
public interface LifeCycleView {
    boolean isDetached();

    /**
     * 设置回调事件监听状态
     */
    void setLifeCycleEnabled(boolean isEnabled);

    void onShow();

    void onHide();

    void onDestroy();

    /**
     * 页面是否已脱离（脱离的页面不再作为当前页）
     */
    boolean isPageDetached();

    /**
     * 页面被适配器销毁
     */
    void onPageDestroyed();
}
