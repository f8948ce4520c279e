package com.bk.android.app.model;

/**
 * A child that registers with its ModelContext host while attached.
 */
public interface ModelContextChild
{
}
