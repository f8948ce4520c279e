/*
 * Replaces the WebView's alert and confirm boxes with the app's common dialog while the fragment
 * is active. The button and cancel handlers in this package are wired to the JsResult, so each way
 * of closing the dialog resolves it. When the fragment is not active, no dialog is shown and the
 * result is confirmed at once.
 */
package com.bk.android.time.ui.widget.readweb;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.DialogFactory;

class JsDialogChromeClient extends WebChromeClient {
	final MagazienFragment fragment;

	JsDialogChromeClient(MagazienFragment f) {
		this.fragment = f;
	}

	public boolean onJsAlert(WebView paramWebView, String paramString1,
			String paramString2, JsResult paramJsResult) {
		if (fragment.isActive()) {
			CommonDialogViewModel localCommonDialogViewModel = DialogFactory
					.createDialogWithCallback(this.fragment.getActivity(),
							paramString2, null);
			localCommonDialogViewModel.setOnBtnClickCallBack(new JsAlertOkCallback(this, paramJsResult));
			// No cancel-button callback is set for an alert; dismissing the dialog is still
			// resolved by the cancel listener below.
			localCommonDialogViewModel.setCancelBtnClickCallBack((BaseDialogViewModel.OnBtnClickCallBack) null);
			localCommonDialogViewModel
					.setOnCancelListener(new JsAlertCancelListener(this, paramJsResult));
			localCommonDialogViewModel.show();
		} else {
			paramJsResult.confirm();
		}
		// Returning true tells the WebView that this client handles the dialog, so the result must
		// be confirmed or cancelled here.
		return true;
	}

	public boolean onJsConfirm(WebView paramWebView, String paramString1,
			String paramString2, JsResult paramJsResult) {
		if (this.fragment.isActive()) {
			CommonDialogViewModel localCommonDialogViewModel = DialogFactory
					.createDialogWithCallback(this.fragment.getActivity(),
							paramString2, null);
			localCommonDialogViewModel.setOnBtnClickCallBack(new JsConfirmOkCallback(this, paramJsResult));
			localCommonDialogViewModel.setCancelBtnClickCallBack(new JsConfirmCancelCallback(this, paramJsResult));
			localCommonDialogViewModel
					.setOnCancelListener(new JsConfirmCancelListener(this,
							paramJsResult));
			localCommonDialogViewModel.show();
		} else {
			// An inactive fragment auto-confirms, so the page's confirm() returns true without
			// asking the user.
			paramJsResult.confirm();
		}
		return true;
	}
}
