package com.bk.android.binding.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.app.BaseDialog;

import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;

/**
 * BaseDialog that inflates layouts through Binder and binds view models onto them. Gravity set
 * under any of its names goes through setGravity, and the window is laid out by
 * setupWindowAttributes, so subclasses override those.
 */
public class BindingDialog extends BaseDialog {

	public BindingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setGravity(int gravity) {
		super.setGravity2(gravity);
	}

	@Override
	public void setGravity2(int gravity) {
		setGravity(gravity);
	}

	public void setDialogGravity(int gravity) {
		setGravity(gravity);
	}

	public void setWindowGravity(int gravity) {
		setGravity(gravity);
	}

	@Override
	protected int getDefaultGravity() {
		return getWindowGravity();
	}

	protected int getWindowGravity() {
		return super.getDefaultGravity();
	}

	@Override
	protected void adjustWindowWidth() {
		setupWindowAttributes();
	}

	protected void setupWindowAttributes() {
		super.adjustWindowWidth();
	}

	public void setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	/**
	 * The activity the dialog was opened from, or the dialog's own context without one.
	 */
	public Context getHostContext() {
		Activity activity = getActivity();
		return activity != null ? activity : getContext();
	}

	protected View inflateAndBind(int layoutId, ViewGroup parent, Object... models) {
		// The view is attached whenever a parent is given. Null models are skipped.
		InflateResult result = Binder.inflateView(getContext(), layoutId, parent, parent != null);
		for (Object model : models) {
			if (model != null) {
				Binder.bindView(getContext(), result, model);
			}
		}
		return result.rootView;
	}

	protected View bindView(int layoutId, ViewGroup parent, Object... models) {
		return inflateAndBind(layoutId, parent, models);
	}
}
