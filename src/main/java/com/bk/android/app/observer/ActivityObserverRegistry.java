/*
 * Lets callers add or remove an activity observer without holding the dispatcher itself.
 */
package com.bk.android.app.observer;

public interface ActivityObserverRegistry
{

	/**
	 * 注册观察者
	 * @param observer
	 */
	public void registerActivityObserver(ActivityObserver observer);
	/**
	 * 注销观察者
	 * @param observer
	 */
	public void unregisterActivityObserver(ActivityObserver observer);
}
