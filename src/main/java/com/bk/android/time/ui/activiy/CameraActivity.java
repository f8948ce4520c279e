package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.ui.fragment.CameraFragment;

/**
 * Adds a CameraFragment to the window's content on first create. No content view is set here.
 */
public class CameraActivity extends AbsAppActivity {

	@Override
	protected int getStatusBarTintResource() {
		return 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraFragment fragment = new CameraFragment();
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
