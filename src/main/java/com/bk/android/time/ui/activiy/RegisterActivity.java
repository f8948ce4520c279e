/*
 * Hosts registration through a LoginViewModel bound to an inflated layout. finish sets RESULT_OK
 * when a user is logged in and RESULT_CANCELED otherwise, so callers get the outcome whichever
 * path closed the screen. A change to the logged-in state closes the screen, and the left title
 * button switches to the login screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.LoginViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

import gueei.binding.Binder;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseAppActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	private LoginViewModel loginViewModel;

	@Override
	public boolean onMenuClick(boolean isRight) {
		if (!isRight) {
			Navigator.openLogin(activity);
			finish();
		}
		return super.onMenuClick(isRight);
	}

	@Override
	public void finish() {
		// The result is set before super.finish(), because a result set after finishing is not
		// delivered to the caller.
		if (UserData.isLoggedIn()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skipped when the view model has not been created yet.
		if (loginViewModel != null) {
			loginViewModel.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventReporter.trackCancelSignUp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating first and binding afterwards lets the root view come from the same inflate
		// result.
		Binder.InflateResult inflate = inflateView(R.layout.uniq_register_lay);
		loginViewModel = new LoginViewModel(this, this);
		bindView(inflate, new Object[] { loginViewModel });
		setContentView(inflate.rootView);
		loginViewModel.loadDetail();
		setTitle(R.string.tag_register);
		setTitleText(getString(R.string.btn_text_login), 0, 0);
		setLeftButtonVisible(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginViewModel.onDetailLoaded();
	}

	@Override
	public void onUserLoginStateChange(boolean isLog) {
		super.onUserLoginStateChange(isLog);
		if (isLog) {
			finish();
		}
	}
}
