/*
 * Keeps an ordered list of observers with no duplicates, using equals to test membership; adding
 * an observer already present, or removing one that is absent, does nothing.
 */
package com.bk.android.app.observer;

import java.util.LinkedList;
import java.util.List;

public abstract class ObserverList<Observer>
{
	private LinkedList<Observer> observers = new LinkedList<Observer>();
	
	public void clearObservers()
	{
		observers.clear();
	}
	
	public void addObserver(Observer observer)
	{
		if(!observers.contains(observer))
		{
			observers.add(observer);
		}
	}
	
	public List<Observer> getObservers()
	{
		// Returns the live list rather than a copy, so callers that iterate while observers change
		// must copy it first.
		return observers;
	}
	
	public void removeObserver(Observer observer)
	{
		if(observers.contains(observer))
		{
			observers.remove(observer);
		}
	}

}
