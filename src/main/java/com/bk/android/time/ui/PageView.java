package com.bk.android.time.ui;

/**
 * The view-model host under the name the post and record view models take.
 */
public interface PageView extends FragmentHost {
}
