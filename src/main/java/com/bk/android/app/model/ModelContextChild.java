package com.bk.android.app.model;

/**
 * A child (page) registered with its ModelContext host while attached.
 */
public interface ModelContextChild {
}
