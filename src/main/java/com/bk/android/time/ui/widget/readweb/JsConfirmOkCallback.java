/*
 * OK button handler for a JavaScript confirm dialog. It closes the dialog, confirms the JsResult
 * so the page's confirm() returns true, and then records user-track event 88.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;
import android.webkit.JsResult;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;

class JsConfirmOkCallback implements BaseDialogViewModel.OnBtnClickCallBack {
	final JsDialogChromeClient chromeClient;
	final JsResult result;

	JsConfirmOkCallback(JsDialogChromeClient c, JsResult r) {
		this.chromeClient = c;
		this.result = r;
	}

	public void onClick(View paramView, BaseDialogViewModel paramBaseDialogViewModel) {
		paramBaseDialogViewModel.finish();
		this.result.confirm();
		UserTrackModel.getInstance().track(88);
	}
}
