/*
 * Lists the wares for the user and store passed to launch, handing loading and selection to
 * WareListViewModel. launch starts the screen for a result. onCreate builds the view model from
 * the extras, binds the layout and starts loading, and onDestroy calls onDetailLoaded on the
 * model.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.WareListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class WareListActivity extends BaseAppActivity {

	private WareListViewModel listViewModel;

	/**
	 * The result comes back to pActivity under request code 1001. The user_id and store_id extras
	 * are read back in onCreate.
	 */
	public static void launch(Activity pActivity, String pUserId,
			String pStoreId) {
		Intent intent = new Intent(pActivity, WareListActivity.class);
		intent.putExtra("user_id", pUserId);
		intent.putExtra("store_id", pStoreId);

		pActivity
				.startActivityForResult(intent, 1001);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String userId = getIntent().getStringExtra("user_id");
		String storeId = getIntent().getStringExtra(
				"store_id");
		setTitle(R.string.tag_post_add_ware);
		listViewModel = new WareListViewModel(this,
				storeId, userId, this);
		listViewModel.setSelectListener(new WareSelectResultListener(this));
		setContentView(bindView(R.layout.uniq_ware_list_lay, new Object[] { listViewModel }));
		listViewModel.loadDetail();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewModel.onDetailLoaded();
	}
}
