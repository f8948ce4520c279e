package com.bk.android.time.ui.fragment;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

/**
 * 兑换地址确认：关闭对话框，把确认交回网页（与 safety_check 一样以同名函数回调）
 */
class ExchangeConfirmListener implements BaseDialogViewModel.OnBtnClickCallBack {
	final CommonWebFragment fragment;

	ExchangeConfirmListener(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view, BaseDialogViewModel dialog) {
		dialog.finish();
		fragment.webView.loadUrl("javascript:exchangeshare()");
	}
}
