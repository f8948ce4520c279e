package com.bk.android.ui.widget.viewpager;

/**
 * ViewPager生命周期监听, under the names the tab pages implement: clearRetryAction is the page
 * being shown, isKeepOverlay whether it is detached.
 */
public interface PagerLifeCycle extends LifeCycleView {
    void clearRetryAction();

    void onPageHidden();

    void onPageRelease();

    boolean isKeepOverlay();

    @Override
    default void onShow() {
        clearRetryAction();
    }

    @Override
    default void onHide() {
        onPageHidden();
    }

    @Override
    default boolean isPageDetached() {
        return isKeepOverlay();
    }

    @Override
    default void onPageDestroyed() {
        onPageRelease();
    }
}
