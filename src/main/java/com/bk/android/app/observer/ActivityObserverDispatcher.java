/*
 * Holds the registered activity observers and offers each key event to them in registration order,
 * stopping at the first observer that reports the event handled. Observers are added and removed
 * through the registry methods, which feed the inherited duplicate-free list. Resume and pause are
 * never forwarded.
 */
package com.bk.android.app.observer;

import java.util.ArrayList;

public class ActivityObserverDispatcher  extends ObserverList<ActivityObserver> implements ActivityObserverRegistry{
	
	public boolean dispatchMenuPressed()
	{
		boolean handle = false;
		// Iterates over a copy, so an observer may register or unregister during dispatch without
		// disturbing the loop.
		ArrayList<ActivityObserver> ActivityObserver_tmps = new ArrayList<ActivityObserver>(this.getObservers());
		for (ActivityObserver ActivityObserver : ActivityObserver_tmps)
		{
			handle = ActivityObserver.onMenuPressed();
			// The result is the last observer's answer, so the method returns false when there are
			// no observers or none of them handles the event.
			if(handle)break;
		}
		return handle;
	}

	public boolean dispatchBackPressed()
	{
		boolean handle = false;
		ArrayList<ActivityObserver> ActivityObserver_tmps = new ArrayList<ActivityObserver>(this.getObservers());
		for (ActivityObserver ActivityObserver : ActivityObserver_tmps)
		{
			handle = ActivityObserver.onBackPressed2();
			if(handle)break;
		}
		return handle;
	}

	public boolean dispatchHomePressed()
	{
		boolean handle = false;
		ArrayList<ActivityObserver> ActivityObserver_tmps = new ArrayList<ActivityObserver>(this.getObservers());
		for (ActivityObserver ActivityObserver : ActivityObserver_tmps)
		{
			handle = ActivityObserver.onHomePressed();
			if(handle)break;
		}
		return handle;
	}

	/**
	 * Observers take no resume or pause event, so none handles it.
	 */
	public boolean dispatchActivityResume()
	{
		return false;
	}

	public boolean dispatchActivityPause()
	{
		return false;
	}

	@Override
	public void registerActivityObserver(ActivityObserver observer)
	{
		this.addObserver(observer);
	}

	@Override
	public void unregisterActivityObserver(ActivityObserver observer)
	{
		this.removeObserver(observer);
	}
}
