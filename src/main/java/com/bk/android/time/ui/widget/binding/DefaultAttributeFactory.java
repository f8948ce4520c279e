package com.bk.android.time.ui.widget.binding;

import android.view.View;

import gueei.binding.ViewAttribute;

/**
 * The attributes a bindable view leaves to the defaults. It makes none itself: for a null
 * answer the binder gives the view's stock attribute of that name (text, visibility, src, ...).
 */
public class DefaultAttributeFactory {

	public static ViewAttribute<? extends View, ?> create(String attributeName, View view) {
		return null;
	}
}
