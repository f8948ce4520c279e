package com.bk.android.time.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Root of a BaseFragment page: the loading layout with the content view above it.
 */
class LoadingRootLayout extends FrameLayout {
	final BaseFragment fragment;

	LoadingRootLayout(BaseFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
}
