package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.FragmentHost;

/**
 * 完善宝宝资料：强制模式下新建宝宝，否则编辑当前选择的宝宝。生日在页面的"BRITHDAY_DIALOG"对话框里选择。
 */
public class BabyInfoEditViewModel extends BabyInfoViewModel {

	public final ClickCommand bEditDateClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			mDatePickerViewModel.setDateString(babyInfo.getBrithday());
			bindDialogViewModel("BRITHDAY_DIALOG", mDatePickerViewModel).show();
		}
	};

	public final BaseDialogViewModel.OnBtnClickCallBack mBrithDayOkClickCallBack = new BaseDialogViewModel.OnBtnClickCallBack() {
		@Override
		public void onClick(View view, BaseDialogViewModel dialogViewModel) {
			babyInfo.setBrithday(mDatePickerViewModel.getYear() + "-"
					+ (mDatePickerViewModel.getMonth() + 1) + "-"
					+ mDatePickerViewModel.getDay());
			bBabyBrithdayText.set(babyInfo.getBrithday());
			dialogViewModel.finish();
		}
	};

	public BabyInfoEditViewModel(Context context, FragmentHost host, boolean isForce) {
		super(context, host, isForce ? null : BabyInfoManager.getInstance()
				.getChosenBabyId(UserData.getUserId()), true);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		handleActivityResult(activity, requestCode, resultCode, data);
	}
}
