/*
 * Shows the address screen by binding the address_activity layout to an AddressViewModel, starting
 * that model once the view is set and releasing it when the activity is destroyed.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.AddressViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class AddressActivity extends BaseAppActivity {
	private AddressViewModel addressModel;
	
	public static void launchAddress(Context context) {
		context.startActivity(new Intent(context,AddressActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_address);
		// The model receives this activity for both constructor arguments and is kept in a field
		// so that onDestroy can release the same instance.
		addressModel = new AddressViewModel(this, this);
		setContentView(bindView(R.layout.address_activity, addressModel));
		addressModel.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		addressModel.release();
	}

}
