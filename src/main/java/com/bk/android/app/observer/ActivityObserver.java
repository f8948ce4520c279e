/*
 * Callbacks for the menu, back and Home keys; returning true claims the event.
 */
package com.bk.android.app.observer;

public interface ActivityObserver
{
	/**
	 * 菜单按键
	 */
	public boolean onMenuPressed();
	
	/**
	 * 返回
	 */
	public boolean onBackPressed2();
	/**
	 * Home键
	 */
	public boolean onHomePressed();

}
