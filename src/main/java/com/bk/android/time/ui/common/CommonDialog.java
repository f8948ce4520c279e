/*
 * Builds a centred dialog whose layout is inflated and bound to a CommonDialogViewModel. Its
 * dismissal hides any open soft keyboard first.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.common.CommonDialogViewModel;

public class CommonDialog extends AbsDialog {
	protected CommonDialogViewModel viewModel;

	public CommonDialog(Context mContext, CommonDialogViewModel viewModel) {
		this(mContext, viewModel, R.style.AppCenterDialogTheme);
	}

	/**
	 * Passing a theme lets callers replace the default AppCenterDialogTheme that the two-argument
	 * constructor supplies.
	 */
	public CommonDialog(Context context, CommonDialogViewModel viewModel,
			int theme) {
		super(context, theme);
		this.viewModel = viewModel;
		// The view model is given this dialog before the layout is bound to it, so the model
		// already holds its dialog when binding runs.
		this.viewModel.setDialog(this);
		setFullWidth(false);
		setContentView(inflateAndBind(R.layout.com_dialog_lay, null, this.viewModel));
		setDialogGravity(Gravity.CENTER);
	}

	@Override
	public void dismiss() {
		// The keyboard is only hidden when a view in the dialog has focus, because its window
		// token is needed; this runs before super.dismiss() while that view is still attached.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), 0);
		}
		super.dismiss();
	}

}
