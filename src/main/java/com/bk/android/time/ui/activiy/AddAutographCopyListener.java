/*
 * Shows the tapped view's text as a short toast on the autograph book screen.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.TextView;

import com.bk.android.time.util.ToastUtils;

class AddAutographCopyListener implements View.OnClickListener {
	final AddAutographBookActivity activity;
	AddAutographCopyListener(AddAutographBookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The cast means this listener must only be set on a TextView or one of its subclasses,
		// such as a Button.
		ToastUtils.showShortToast(activity.this_, ((TextView)v).getText().toString());
	}
}
