package com.bk.android.time.app;

import com.bk.android.time.ui.TitleHandler;

/**
 * The title handler a fragment hands to its host.
 */
class FragmentTitleHandler implements TitleHandler {
    final AbsFragment fragment;

    FragmentTitleHandler(AbsFragment fragment) {
        this.fragment = fragment;
    }
}
