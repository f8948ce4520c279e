/*
 * Shows a full-width dialog at the bottom of the screen with three buttons. The zfb button reports
 * pay type 2 and the wechat button reports type 1, each through the PayTypeListener before
 * dismissing. Cancel only calls cancel().
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;

public class PayTypeDialog extends AbsDialog {
	/**
	 * Package-private so the click listeners can read it; when it is null a choice just dismisses.
	 */
	PayTypeListener listener;
	
	public PayTypeDialog(Context context,PayTypeListener listener) {
		super(context, R.style.AppDialogTheme);
		setDialogGravity(Gravity.BOTTOM);
		setFullWidth(true);
		setContentView(R.layout.uniq_dialog_pay_type_lay);
		this.listener=listener;
		findViewById(R.id.zfb_btn).setOnClickListener(new AlipayClickListener(this));
		findViewById(R.id.wechat_btn).setOnClickListener(new WechatClickListener(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new PayCancelListener(this));
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	public interface PayTypeListener{
		void onPayTypeSelected(int type);
	}
	
}
