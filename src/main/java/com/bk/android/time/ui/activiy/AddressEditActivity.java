/*
 * Edits a shipping address through AddressEditViewModel. startAddressEdit passes the AddressInfo
 * as a serializable extra, and onCreate hands it to the view model, binds the layout and loads the
 * details. Activity results go to the view model, which is created in onCreate before any result
 * can arrive.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.model.pay.AddressEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class AddressEditActivity extends BaseAppActivity {

	private AddressEditViewModel viewModel;

	public static void startAddressEdit(Context context, AddressInfo addressInfo) {
		Intent intent = new Intent(context, AddressEditActivity.class);
		intent.putExtra("addressInfo", addressInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The view model sees the result before the base class does.
		viewModel.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_address);
		AddressInfo addressInfo = (AddressInfo)getIntent().getSerializableExtra("addressInfo");
		viewModel = new AddressEditViewModel(this, this, addressInfo);
		setContentView(bindView(R.layout.uniq_address_edit_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after the base onDestroy; the other activities here make the same call on
		// teardown.
		viewModel.onDetailLoaded();
	}

}
