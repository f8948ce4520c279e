package com.bk.android.binding.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;

/**
 * Activity that inflates layouts through Binder and binds view models onto them. The helpers
 * that bind come down to bindView(InflateResult, Object...), which skips null models.
 */
public class BindingActivity extends FragmentActivity {

	protected InflateResult inflateView(int layoutId) {
		return Binder.inflateView(this, layoutId, null, false);
	}

	protected View bindView(InflateResult result, Object... models) {
		// Each model is bound to the same inflation result, in order.
		for (Object model : models) {
			if (model != null) {
				Binder.bindView(this, result, model);
			}
		}
		return result.rootView;
	}

	// The view is attached whenever a parent is given.
	protected View bindView(int layoutId, ViewGroup parent, Object... models) {
		return bindView(Binder.inflateView(this, layoutId, parent, parent != null), models);
	}

	protected View bindView(int layoutId, Object... models) {
		return bindView(layoutId, null, models);
	}

	protected View inflateView(int layoutId, Object... models) {
		return bindView(layoutId, null, models);
	}

	protected View bindContentView(int layoutId, Object... models) {
		return bindView(layoutId, null, models);
	}

	protected InflateResult inflateBinding(int layoutId) {
		return inflateView(layoutId);
	}

	protected View bindModels(InflateResult result, Object... models) {
		return bindView(result, models);
	}
}
