/*
 * OK button handler for a JavaScript alert dialog. It closes the dialog view model first, then
 * confirms the JsResult so the page's alert call returns.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;
import android.webkit.JsResult;

import com.bk.android.time.model.BaseDialogViewModel;

class JsAlertOkCallback implements BaseDialogViewModel.OnBtnClickCallBack {
	final JsDialogChromeClient chromeClient;
	final JsResult result;

	JsAlertOkCallback(JsDialogChromeClient c, JsResult r) {
		this.chromeClient = c;
		this.result = r;
	}

	public void onClick(View paramView, BaseDialogViewModel paramBaseDialogViewModel) {
		paramBaseDialogViewModel.finish();
		this.result.confirm();
	}
}
