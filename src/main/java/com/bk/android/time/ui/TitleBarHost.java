/*
 * Title bar contract a screen uses to set text and icons, toggle the menu and side buttons, and
 * receive menu clicks and back presses through TitleBarItemListener.
 */
package com.bk.android.time.ui;

import android.graphics.drawable.Drawable;

public interface TitleBarHost {
	/**
	 * The ids are String.hashCode values of fixed strings, which the language specifies, so they
	 * are the same on every run.
	 */
	public final static int LEFT_BUTTON_ID = "MENU_ITEM_ID_LEFT_BUTTON".hashCode();
	public final static int RIGHT_BUTTON_ID = "MENU_ITEM_ID_RIGHT_BUTTON".hashCode();
	public void setTitle(int resId);
	public void setTitle(CharSequence title);
	public void setMenuEnabled(boolean enabled);
	public void refreshMenu();
	public void setRightButtonVisible(boolean visible);
	public void setLeftButtonVisible(boolean visible);
	public void setTitleText(String title, int leftIcon, int rightIcon);
	public void setMenuItemListener(TitleBarItemListener menuItemListener);
	public void setTitleIcon(Drawable d);
	
	public interface TitleBarItemListener {
		public boolean onMenuClick(boolean isLeft);
		public boolean onBackPressed3();
	}
}
