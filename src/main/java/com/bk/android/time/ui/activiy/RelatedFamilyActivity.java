/*
 * Shows the relatives linked to one baby, whose id comes from the intent. Without an id, the
 * activity finishes at once and never creates its view model, which is why onDestroy checks for
 * null.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.RelatedFamilyViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

/**
 * 亲友关联
 * 
 */
public class RelatedFamilyActivity extends BaseAppActivity {
	/**
	 * Each launch is reported to two trackers.
	 */
	public static void start(Context context, String babyId) {
		Intent intent = new Intent(context, RelatedFamilyActivity.class);
		intent.putExtra("extra_name_baby_id", babyId);
		context.startActivity(intent);
		EventReporter.trackClickRelatedFamily();
		UserTrackModel.getInstance().track(118);
	}

	private RelatedFamilyViewModel familyViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String babyId = getIntent().getStringExtra("extra_name_baby_id");
		// Null and empty ids are both treated as missing.
		if (TextUtils.isEmpty(babyId)) {
			finish();
		} else {
			familyViewModel = new RelatedFamilyViewModel(this, this, babyId);
			setContentView(bindView(R.layout.uniq_related_family_list_lay,
					new Object[] { familyViewModel }));
			setTitle(R.string.tag_related_family);
			familyViewModel.loadDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (familyViewModel != null) {
			familyViewModel.onDetailLoaded();
		}
	}
}
