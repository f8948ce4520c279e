package com.bk.android.time.ui.widget;

import android.view.View;

/**
 * The content of a drawer: says whether a touch falls on its handle and is told when the drawer
 * opens or closes.
 */
public interface DrawerContent {
	boolean isTouchInHandleArea(int action, int x, int y, boolean isShowing);

	View getView();

	void setOpen(boolean open);
}
