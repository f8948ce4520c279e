/*
 * Shows the family of one baby through FamilyViewModel. onCreate needs a baby id and otherwise
 * closes at once, leaving familyModel null, so onDestroy checks it. The right menu button starts a
 * relation choice with no preset and reports the invite event; the left button goes to the base
 * class.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.FamilyViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class FamilyActivity extends BaseAppActivity {
	private FamilyViewModel familyModel;

	public static void start(Context context, String babyId, String familyUid) {
		Intent intent = new Intent(context, FamilyActivity.class);
		intent.putExtra("extra_name_baby_id", babyId);
		intent.putExtra("familyUid", familyUid);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		boolean result = true;
		if (!isLeft) {
			// The cast makes the null argument a String, which selects that chooseRelation
			// overload.
			familyModel.chooseRelation((String) null);
			EventReporter.trackEnterInvite(0);
		} else {
			result = super.onMenuClick(isLeft);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String babyId = getIntent().getStringExtra("extra_name_baby_id");
		if (TextUtils.isEmpty(babyId)) {
			finish();
		} else {
			String familyUid = getIntent().getStringExtra(
					"familyUid");
			// The title includes the baby's name only when info for this user and baby exists and
			// has a non-empty name.
			BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(
					UserData.getUserId(), babyId);
			if (babyInfo == null || TextUtils.isEmpty(babyInfo.getName())) {
				setTitle(R.string.tag_my_family);
			} else {
				setTitle(getString(R.string.tag_my_family_with_name,
						babyInfo.getName()));
			}
			familyModel = new FamilyViewModel(this, babyId, this);
			setContentView(bindView(R.layout.uniq_family_lay, familyModel));
			// The listener gets the activity so it can act on it once the model reports admin
			// status.
			familyModel
					.setOnIsAdminListener(new FamilyAdminListener(this));
			familyModel.loadDetail();
			UserTrackModel.getInstance().track(60);
			EventReporter.trackNewUserPath(13);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (familyModel != null) {
			familyModel.onDetailLoaded();
		}
	}
}
