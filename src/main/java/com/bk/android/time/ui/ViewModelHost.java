/*
 * Base host contract: finishing, binding a dialog view model to an action with extra data, and
 * registering a ContextObserver.
 */
package com.bk.android.time.ui;

import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.model.BaseDialogViewModel;

public abstract interface ViewModelHost {
	public abstract void finish();
	public abstract BaseDialogViewModel bindDialogViewModel(String action, Object viewModel, Object... data);
	 public abstract void addViewContextObservable(ContextObserver contextObserver); 
}
