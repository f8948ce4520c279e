package com.bk.android.app.model;

/**
 * A host that keeps the children (pages) whose models live in its context.
 */
public interface ModelContext {
	public void register(ModelContextChild child);

	public void unregister(ModelContextChild child);
}
