package com.bk.android.time.ui;

/**
 * The view-model host as an activity and its pages see it: besides the host calls, the activity
 * finishes loading and runs actions after login.
 */
public interface ActivityContext extends ViewHost, PageView, ViewCallback {
	public void finishLoading();

	public void runAfterLogin(Runnable runnable);
}
