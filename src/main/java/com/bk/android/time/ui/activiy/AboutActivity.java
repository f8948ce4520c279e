/*
 * Shows the about screen: it inflates the about layout, sets the title, fills the version label by
 * formatting about_version with the app's version name, and attaches an AboutClickListener to the
 * app-name view.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.util.SystemUtil;

/**
 * 关于界面
 */
public class AboutActivity extends BaseAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_about_lay);
		setTitle(R.string.setting_about);
		((TextView) findViewById(R.id.tv_version)).setText(getString(
				R.string.about_version, SystemUtil.getVersionName(this
						.getApplicationContext())));
		findViewById(R.id.about_app_name).setOnClickListener(
				new AboutClickListener(this));
	}

	int unusedCount;
	long unusedTimestamp;

}
