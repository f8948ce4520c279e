/*
 * When a JavaScript confirm dialog is dismissed without a button, this cancels the JsResult so the
 * page's confirm() call returns false.
 */
package com.bk.android.time.ui.widget.readweb;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnCancelListener {
	final JsDialogChromeClient chromeClient;
	final JsResult result;

	JsConfirmCancelListener(JsDialogChromeClient c, JsResult r) {
		this.chromeClient = c;
		this.result = r;
	}

	public void onCancel(DialogInterface dialogInterface) {
		this.result.cancel();
	}
}
