/*
 * Shows the login form through LoginViewModel and closes itself once the user becomes logged in.
 * Every exit goes through finish, which posts a "LOGIN_SUCCESS" EventBus event and sets RESULT_OK
 * or RESULT_CANCELED depending on the login state. Activity results go to the view model, and the
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.LoginViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

import gueei.binding.Binder;

import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseAppActivity {
	private int actionType;
	private LoginViewModel viewModel;
	private TextView titleView;

	/**
	 * The action type is read back in onCreate, defaulting to 2 when the extra is missing.
	 */
	public static Intent createIntent(Context context, int actionType) {
		Intent notesIntent = new Intent(context, LoginActivity.class);
		notesIntent.putExtra("extra_name_action_type", actionType);
		return notesIntent;
	}

	public static void start(Context context, int actionType) {
		context.startActivity(createIntent(context, actionType));
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// The right button opens registration, but unlike a consumed click it still falls through
		// to the default handling.
		if (!isLeft) {
			Navigator.openRegister(this_);
		}

		return super.onMenuClick(isLeft);
	}
	
	@Override
	public void finish() {
		// Back presses, the close button and a successful login all pass through here. The posted
		// payload is the VIP flag, so a logged-in non-VIP user posts false, the same payload as a
		// cancel. Only the result code separates the two.
		if (UserData.isLoggedIn())
		{
			EventBus.getDefault().post(UserData.isVip(),"LOGIN_SUCCESS");
			setResult(RESULT_OK);
		}else {
			EventBus.getDefault().post(false,"LOGIN_SUCCESS");
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionType = getIntent().getIntExtra("extra_name_action_type", 2);
		// The layout is inflated before binding so that the title and close button inside the
		// bound view can be looked up. The content view is the inflated root.
		Binder.InflateResult inflateResult = inflateView(R.layout.uniq_login_lay);
		viewModel = new LoginViewModel(this, this);
		View bindView = bindView(inflateResult, viewModel);
		setContentView(inflateResult.rootView);
		setRightButtonVisible(false);
		org.simple.eventbus.EventBus.getDefault().register(this);
		titleView = (TextView) bindView.findViewById(R.id.base_head_title_tv);
		titleView.setText("登录");
		// The header's left button uses LoginCloseClickListener instead of the default back
		// handling.
		View.OnClickListener onClickListener = new LoginCloseClickListener(this);
		bindView.findViewById(R.id.base_head_left_but_iv).setOnClickListener(onClickListener);
		org.simple.eventbus.EventBus.getDefault().register(this);
		viewModel.loadDetail();
	}

	@Override
	public void onUserLoginStateChange(boolean isLogged) {
		super.onUserLoginStateChange(isLogged);
		if (isLogged) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onRelease();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities started by the view model are handed back to it.
		viewModel.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// A cancel is reported after the default back handling.
		EventReporter.trackCancelLogin();
	}
}
