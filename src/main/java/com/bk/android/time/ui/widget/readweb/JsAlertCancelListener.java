/*
 * When a JavaScript alert dialog is dismissed without a button, this cancels the pending JsResult
 * so the page's alert call returns.
 */
package com.bk.android.time.ui.widget.readweb;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertCancelListener implements DialogInterface.OnCancelListener {
	final JsDialogChromeClient chromeClient;
	final JsResult result;

	JsAlertCancelListener(JsDialogChromeClient c, JsResult r) {
		this.chromeClient = c;
		this.result = r;
	}

	public void onCancel(DialogInterface dialogInterface) {
		this.result.cancel();
	}
}
