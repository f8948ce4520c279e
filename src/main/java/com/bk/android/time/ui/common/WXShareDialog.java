/*
 * Builds a dialog by inflating the share layout with Binder and binding a ShareDialogViewModel,
 * plus any extra view models, to it. The main model is given this dialog before binding. Gravity
 * and width are left at whatever AbsDialog uses by default.
 */
package com.bk.android.time.ui.common;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;

import gueei.binding.Binder;

public class WXShareDialog extends AbsDialog {
	protected ShareDialogViewModel viewModel;

	public WXShareDialog(Context context, ShareDialogViewModel viewModel,
			BaseViewModel... viewModels) {
		super(context, R.style.AppCenterDialogTheme);
		this.viewModel = viewModel;
		this.viewModel.setDialog(this);
		Binder.InflateResult result = Binder.inflateView(getContext(),
				R.layout.uniq_share_lay, null, false);
		Binder.bindView(getContext(), result, this.viewModel);
		// The extra models are bound after the main one on the same inflated view, and the loop
		// condition allows a null varargs array.
		for (int i = 0; viewModels != null && i < viewModels.length; i++) {
			Binder.bindView(getContext(), result, viewModels[i]);
		}
		setContentView(result.rootView);
	}
}
