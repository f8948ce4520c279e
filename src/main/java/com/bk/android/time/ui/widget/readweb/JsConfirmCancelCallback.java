/*
 * Cancel button handler for a JavaScript confirm dialog. It closes the dialog, then cancels the
 * JsResult, which makes the page's confirm() call return false.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;
import android.webkit.JsResult;

import com.bk.android.time.model.BaseDialogViewModel;

class JsConfirmCancelCallback implements BaseDialogViewModel.OnBtnClickCallBack {
	final JsDialogChromeClient chromeClient;
	final JsResult result;

	JsConfirmCancelCallback(JsDialogChromeClient c, JsResult r) {
		this.chromeClient = c;
		this.result = r;
	}

	public void onClick(View paramView, BaseDialogViewModel paramBaseDialogViewModel) {
		paramBaseDialogViewModel.finish();
		this.result.cancel();
	}
}
