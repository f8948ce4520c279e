/*
 * Shows a fixed help page with a layout and a title.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 查看二维码方法
 */
public class QRCodeTipActivity extends BaseAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_qr_code_tip_lay);
		setTitle("查看宝宝二维码方法");
	}
}
