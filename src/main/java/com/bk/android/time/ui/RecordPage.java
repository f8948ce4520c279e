package com.bk.android.time.ui;

/**
 * The view-model host under the name the record edit view model takes.
 */
public interface RecordPage extends FragmentHost {
}
