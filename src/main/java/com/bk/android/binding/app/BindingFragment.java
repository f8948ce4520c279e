/*
 * Inflates layouts through the binding library, binds view models to them against the host
 * activity, and routes options-menu callbacks to an optional menu binder. inflateAndBind inflates
 * the layout, then hands the result to bindViews, which binds each argument in turn. All three
 * inflate and bind methods return null while the fragment has no activity. The menu callbacks do
 * nothing while optionsMenuBinder or the activity is null, and item selection then falls back to
 * the superclass.
 */
package com.bk.android.binding.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;
import gueei.binding.menu.OptionsMenuBinder;

public class BindingFragment extends Fragment{

	OptionsMenuBinder optionsMenuBinder;
	Object menuArgument;
	
	protected View inflateAndBind(int layoutID, ViewGroup viewParent,
			Object... args) {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return null;

		// A null parent gives a root that is not attached to anything.
		boolean shouldAttach = viewParent != null;
		final InflateResult result = Binder.inflateView(activity, layoutID,
				viewParent, shouldAttach);
		bindViews(result, args);
		return result.rootView;
	}

	protected View bindViews(InflateResult result, Object... args) {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return null;

		// Every argument is bound to the same inflate result, in order; with no arguments the root
		// is returned unbound.
		for (int i = 0; i < args.length; i++) {
			Binder.bindView(activity, result, args[i]);
		}
		return result.rootView;
	}


	// The view is attached whenever a parent is given; the flag is not consulted.
	protected InflateResult inflateView(int layoutID, ViewGroup viewParent,
			boolean shouldAttach) {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return null;

		return Binder.inflateView(activity, layoutID, viewParent, viewParent != null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (optionsMenuBinder != null && getActivity() != null){
			optionsMenuBinder.onCreateOptionsMenu(getActivity(), menu, menuArgument);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (optionsMenuBinder != null && getActivity() != null)
			return optionsMenuBinder.onOptionsItemSelected(getActivity(), item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (optionsMenuBinder != null && getActivity() != null){
			optionsMenuBinder.onPrepareOptionsMenu(getActivity(), menu);
		}
	}
	
}
