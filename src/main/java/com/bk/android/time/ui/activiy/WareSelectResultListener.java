/*
 * Ends the ware list screen when a ware is picked and returns it to the calling activity as a
 * RESULT_OK result.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;

import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.lightweight.WareListViewModel;

class WareSelectResultListener implements WareListViewModel.onSelectWareInfoListener {
	final WareListActivity activity;

	WareSelectResultListener(WareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWareSelected(WareInfo selectWareInfo) {
		Intent data = new Intent();
		// The caller reads the picked WareInfo from the "extra_ware_info" extra; putExtra only
		// accepts it if WareInfo is a Parcelable or Serializable type.
		data.putExtra("extra_ware_info", selectWareInfo);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
