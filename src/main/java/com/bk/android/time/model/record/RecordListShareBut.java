/*
 * Marker type that the list view model takes and stores; it declares no methods.
 */
package com.bk.android.time.model.record;

public abstract interface RecordListShareBut
{
}
