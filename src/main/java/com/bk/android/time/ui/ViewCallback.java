package com.bk.android.time.ui;

/**
 * The view-model host under the name the photo list view model takes.
 */
public interface ViewCallback extends FragmentHost {
}
