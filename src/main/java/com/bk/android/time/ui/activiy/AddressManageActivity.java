/*
 * Lists addresses through AddressManageViewModel, and can return a pick to its caller. When
 * started for a result, finish reports RESULT_OK if the view model says an address was picked, and
 * RESULT_CANCELED otherwise.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.pay.AddressManageViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class AddressManageActivity extends BaseAppActivity {

	private AddressManageViewModel viewModel;

	/**
	 * A null requestCode, or a context that is not an Activity, falls back to a plain start, so no
	 * result comes back.
	 */
	public static void startAddressManage(Context context, Integer requestCode) {
		Intent intent = new Intent(context, AddressManageActivity.class);
		if (requestCode != null && context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}


	@Override
	public void finish() {
		// Set in finish so the result is in place whichever path ends the screen through finish.
		setResult(viewModel.isAddressPicked() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_address);
		viewModel = new AddressManageViewModel(this, this);
		setContentView(bindView(R.layout.uniq_address_manage_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}


}
