package com.bk.android.app.model;

/**
 * A host that keeps track of the children (fragments) whose models live in it.
 */
public interface ModelContext
{
	public void register(ModelContextChild child);

	public void unregister(ModelContextChild child);
}
