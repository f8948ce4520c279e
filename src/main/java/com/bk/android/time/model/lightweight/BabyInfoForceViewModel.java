/*
 * Runs the baby-profile form in a stricter mode used while creating a first record, filling
 * defaults so the user can save quickly. createBabyInfo seeds a default name, a birthday and a
 * relation derived from the user's sex. onDataChanged enables the create button only while the
 * nickname, birthday and relation are all set. The create command saves the profile through the
 * inherited flow, and closePage finishes the page and reports tracking events.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.observables.BooleanObservable;

public class BabyInfoForceViewModel extends BabyInfoViewModel {

	public BabyInfoForceViewModel(Context context, FragmentHost notifyHost,
			String taskTag, boolean autoPop) {
		super(context, notifyHost, taskTag, autoPop);
	}

	public final BooleanObservable bCanCreatedRecord = new BooleanObservable(
			false);

	/**
	 * Saves the profile through the inherited save flow, then records tracking event 93.
	 */
	public final ClickCommand bOnCreatedRecordClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			saveBabyInfo();
			UserTrackModel.getInstance().track(93);
		}
	};

	@Override
	protected void closePage(boolean isBabyInfoChanged) {
		// The record guide flag is updated only when the stored baby has zero records, and the
		// path event is 4 if the profile was changed, otherwise 5.
		finish();
		EventReporter.trackNewBaby(4);

		BabyInfo baby = UserData.getBabyInfo();
		if (baby != null && baby.getRecordCount() == 0) {
			RecordGuideManager.updateGuideState(0, true);
		}

		if (isBabyInfoChanged) {
			EventReporter.trackNewUserPath(4);
		} else {
			EventReporter.trackNewUserPath(5);
		}
	}

	@Override
	protected BabyInfo createBabyInfo() {
		BabyInfo babyTempInfo = super.createBabyInfo();
		// 默认生日为十天前
		babyTempInfo.setBrithday(DateUtil.formatDate("yyyy-M-d",
				System.currentTimeMillis() - 864000000L));
		String sex = UserData.getSex();

		// An empty sex is treated as "2", so the relation becomes "1" only when the sex is exactly
		// "1" and "2" in every other case.
		if (TextUtils.isEmpty(sex)) {
			sex = "2";
		}

		babyTempInfo.setName("\u5b9d\u5b9d");
		if ("1".equals(sex)) {
			babyTempInfo.setRelation("1");
		} else {
			babyTempInfo.setRelation("2");
		}
		return babyTempInfo;
	}

	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		// All three fields must be non-empty for the create button to enable; clearing any one of
		// them disables it again.
		bCanCreatedRecord.set(!TextUtils.isEmpty(bBabyNicknameText.get())
				&& !TextUtils.isEmpty(bBabyBrithdayText.get())
				&& !TextUtils.isEmpty(babyInfo.getRelation()));
	}

}
