/*
 * Backs a habit-board settings screen. Two click commands use the boardInfo given to the
 * constructor: one opens privacy settings for the board's id, the other opens the alarm setting
 * for the board. A third builds an invitation share dialog. refreshSettingStates fills the two
 * bound text observables from the stored privacy value and the board's habit alarm. confirm stores
 * the ignore preference when bIgnoreCheck is checked and then finishes.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.HabitAlarm;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class HabitAddSettingViewModel extends BaseNetDataViewModel {

public final ClickCommand bPrivacyClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View view) {
			Navigator.openPrivacySetting(getContext(), boardInfo.getId());
		}
	};
	
	public final ClickCommand bAlarmClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View view) {
			Navigator.openHabitAlarm(getContext(), boardInfo);			
		}
	};
	
	public final ClickCommand bInviteClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View view) {
			// The share link carries the current user id from UserData. The dialog is built around
			// the model and not kept, and the model is what gets configured as cancelable and
			// shown.
			ShareEntity entity = new ShareEntity();
			entity.type = 3;
			entity.id = "0";
			entity.title = "推荐一个记录宝宝的软件给您";
			entity.summary = "我正在使用【宝宝助手】记录宝宝成长的每一个细节，您也来试试吧！";
			entity.webUrl = "http://admin.sharehost.example/view/shareinvitecode?uid=" + UserData.getUserId() +"&share=1";
			ShareDialogViewModel model = new ShareDialogViewModel(getContext(), entity);
			new WXShareDialog(getContext(), model);
			model.setCancelable(true);
			model.setCanceledOnTouchOutside(true);
			model.show();
		}
	};
	
	 public final StringObservable bPrivacySettingState = new StringObservable();
	 
	 public final StringObservable bAlarmSettingState = new StringObservable();
	
	 public final BooleanObservable bIgnoreCheck = new BooleanObservable(false);
	 
	BoardInfo boardInfo;
	
	
	public HabitAddSettingViewModel(Context context, FragmentHost host,
			BoardInfo data) {
		super(context, host);
		boardInfo = data;
	}
	
	@Override
	public boolean onRequestResult(String state, Object data, DataResult<?> result) {
		return super.onRequestResult(state, data, result);
	}
	
	@Override
	protected boolean hasNetwork() {
		return true;
	}
	
	/**
	 * Not called anywhere in this class, so the two state strings stay unset until a caller runs
	 * it. The alarm counts as set only when an alarm exists and its last warn time is non-zero.
	 * Privacy values 0 and 1 both map to public, 2 maps to friends, and anything else maps to
	 * self. For example, a stored value of 3 shows the self text.
	 */
	public void refreshSettingStates()
	{
		int privacyVal = UserData.getBannelJoinPrivacy(boardInfo.getId());
		HabitAlarm habitAlarm = HabitReminderModel.getAlarm(boardInfo.getId());
		if(habitAlarm != null && habitAlarm.getLastWarnTimeMillis() != 0)
		{
			bAlarmSettingState.set(getString2(R.string.habit_alarm_setting_had));			
		}
		else {
			bAlarmSettingState.set(getString2(R.string.habit_alarm_setting_un));
		}
		
		if(privacyVal == 0 || privacyVal == 1)
		{
			bPrivacySettingState.set(getString2(R.string.habit_privacy_public));
		}
		else if (privacyVal == 2) {
			bPrivacySettingState.set(getString2(R.string.habit_privacy_friend));
		}
		else {
			bPrivacySettingState.set(getString2(R.string.habit_privacy_self));		
		}
	}
	
	@Override
	public void loadDetail() {
		onSettingsChanged();
	}

	
	public void confirm()
	{
		// The preference is stored only when the checkbox is checked. The screen finishes either
		// way.
		if(bIgnoreCheck.get().booleanValue())
		{
			UserData.setHabitAddSettingIgnore();
		}
		finish();
	}
	
	public void onSettingsChanged()
	{
		
	}
	
	@Override
	public void onDetailLoaded() {
		
	}
}
