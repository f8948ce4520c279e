package com.bk.android.time.app;

import com.bk.android.time.ui.TitleBarHost;

/**
 * Back and menu events reach the fragment only when its user-visible hint is set and it is added.
 * Otherwise false is returned without calling it.
 */
class VisibilityDelegate implements TitleBarHost.TitleBarItemListener {
    final BaseFragment fragment;
    VisibilityDelegate(BaseFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean onBackPressed3() {
        return !(!fragment.getUserVisibleHint() || !fragment.isAdded())
                && fragment.onBackPressed3();
    }

    @Override
    public boolean onMenuClick(boolean isSubMenu) {
        return !(!fragment.getUserVisibleHint() || !fragment.isAdded())
                && fragment.onMenuClick(isSubMenu);
    }

}
