package com.bk.android.time.ui;

/**
 * The view-model host (load views, retry, login, dialogs) under the name the list view models take.
 */
public interface ViewHost extends FragmentHost {
}
