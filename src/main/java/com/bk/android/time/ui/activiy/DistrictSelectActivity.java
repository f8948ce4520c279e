/*
 * Guides the user through province, city and county selection held in DistrictSelectViewModel. The
 * model reports the current level through onPositionSelected, and the title follows it. When the
 * screen finishes, a complete selection goes back to the caller as extras. Back presses first let
 * the model step up a level.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.pay.DistrictSelectViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class DistrictSelectActivity extends BaseAppActivity implements
		DistrictSelectViewModel.Callback {

	private DistrictSelectViewModel viewModel;

	/**
	 * A null request code or a context that is not an activity starts the screen without expecting
	 * a result.
	 */
	public static void start(Context context, Integer requestCode) {
		Intent intent = new Intent(context, DistrictSelectActivity.class);
		if (requestCode == null || !(context instanceof Activity)) {
			context.startActivity(intent);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onPositionSelected(int position) {
		// Positions 0, 1 and 2 map to the province, city and county titles; any other value keeps
		// the current title.
		if (position == 0) {
			setTitle(R.string.select_province_tip);
		} else if (position == 1) {
			setTitle(R.string.select_city_tip);
		} else if (position == 2) {
			setTitle(R.string.select_county_tip);
		}
	}

	@Override
	public void finish() {
		// A result is set only once a county is chosen, so a partial selection returns no
		// RESULT_OK.
		if (viewModel.getSelectedCounty() != null) {
			Intent it = new Intent();
			it.putExtra("Province", viewModel.getSelectedProvince());
			it.putExtra("City", viewModel.getSelectedCity());
			it.putExtra("County", viewModel.getSelectedCounty());
			setResult(RESULT_OK, it);
		}
		super.finish();
		viewModel.onDetailLoaded();
	}

	@Override
	public void onBackPressed() {
		// The press is consumed when goBack returns true; only otherwise does the screen close.
		if (viewModel.goBack()) {

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new DistrictSelectViewModel(this, this, this);
		setContentView(bindView(R.layout.uniq_district_select_lay, viewModel));
		viewModel.loadDetail();
		// The first level shown is the province list.
		setTitle(R.string.select_province_tip);
	}
}
