package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;

public class CopyrightActivity extends BaseAppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static screen: only the layout and title are set, and there is no model to release.
		setContentView(R.layout.uniq_copyright_lay);
		setTitle(R.string.setting_copyright);
	}
}
