/*
 * Binds one board's habit reminder to dialog-driven observables and saves it only when it changed.
 * The constructor loads the stored alarm, or a blank one, and edits a copy of it. Each click
 * command opens a dialog or picker, writes the result into that copy and calls bindAlarm to
 * refresh the display observables. save compares the copy with the stored alarm and, if they
 * differ, starts a set-warn request. The request callbacks show a waiting dialog while it runs and
 * close the page once a result arrives.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.HabitAlarm;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel.OnBtnClickCallBack;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.common.AlarmTypeDialog;
import com.bk.android.time.ui.common.AlarmTypeDialog.AlarmTypeListener;
import com.bk.android.time.util.DialogFactory;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

/**
 * 习惯提醒设置
 */
public class AlarmViewModel extends BaseNetDataViewModel {
	public final IntegerObservable bPublicCheckRes = new IntegerObservable();
	public final IntegerObservable bFriendCheckRes = new IntegerObservable();
	public final IntegerObservable bSelfCheckRes = new IntegerObservable();
	public final IntegerObservable bHour = new IntegerObservable();
	public final IntegerObservable bMinute = new IntegerObservable();
	public final IntegerObservable bIntervalValue = new IntegerObservable();

	/**
	 * Kept equal to "interval > 0" by bindAlarm; the click command flips the interval, not this
	 * flag directly.
	 */
	public final BooleanObservable bSettingChecked = new BooleanObservable(
			false);

	public final StringObservable bIntervalText = new StringObservable();
	public final StringObservable bTimeText = new StringObservable();
	public final StringObservable bTypeText = new StringObservable();
	public final StringObservable bMarkText = new StringObservable();

	/**
	 * Turning the reminder on resets the interval to 1 and rebinds, so the switch and interval
	 * text follow. Turning it off zeroes the interval and rebinds in the same way.
	 */
	public final ClickCommand bSettingClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// The current interval decides the direction, so any positive interval, not just 1,
			// counts as "on" and is switched off.
			if (bIntervalValue.get() > 0) {
				bIntervalValue.set(0);
				alarm.setInterval(0);
				bindAlarm(alarm);
			} else {
				bIntervalValue.set(1);
				alarm.setInterval(1);
				bindAlarm(alarm);
			}
		}
	};

	public final ClickCommand bIntervalClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// The dialog is given this view model as its message object; on confirm the callback
			// reads bIntervalValue back from it, so the interval only reaches the copy when the
			// user confirms.
			DialogFactory.createDialogWithMessageObject(
					getContext(),
					R.string.habit_alarm_dialog_title_interval,
					R.layout.uniq_dialog_alarm_interval_lay,
					AlarmViewModel.this, new OnBtnClickCallBack() {

						@Override
						public void onClick(View clickView,
								BaseDialogViewModel dialogLoader) {
							alarm.setInterval(bIntervalValue.get());
							bindAlarm(alarm);
							dialogLoader.finish();
						}
					}).show();
		}
	};

	public final ClickCommand bTimeClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			DialogFactory.createDialogWithMessageObject(getContext(),
					R.string.habit_alarm_dialog_title_time,
					R.layout.uniq_dialog_alarm_time_lay, AlarmViewModel.this,
					new OnBtnClickCallBack() {

						@Override
						public void onClick(View clickView,
								BaseDialogViewModel dialogLoader) {

							// Zero-pads each part to two digits before storing, e.g. hour 7 and
							// minute 5 become "07:05", the same "H:M" form that bindAlarm splits
							// on.
							String hourText = "" + bHour.get();
							String minuteText = "" + bMinute.get();

							if (bHour.get() < 10) {
								hourText = "0" + bHour.get();
							}

							if (bMinute.get() < 10) {
								minuteText = "0" + bMinute.get();
							}

							alarm.setTime(hourText + ":" + minuteText);
							bindAlarm(alarm);
							dialogLoader.finish();
						}
					}).show();
		}
	};

	public final ClickCommand bTypeClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// The type is applied as soon as it is picked; no confirm step or finish call is
			// involved.
			new AlarmTypeDialog(getContext(), new AlarmTypeListener() {

				@Override
				public void onAlarmTypeSelected(int type) {
					alarm.setType(type);
					bindAlarm(alarm);
				}
			}).show();
		}
	};

	public final ClickCommand bMarkClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			DialogFactory.createDialogWithMessageObject(
					getContext(),
					R.string.habit_alarm_dialog_title_mark,
					R.layout.uniq_dialog_alarm_mark_lay,
					AlarmViewModel.this, new OnBtnClickCallBack() {

						@Override
						public void onClick(View clickView,
								BaseDialogViewModel dialogLoader) {
							// Only the remark is stored; bindAlarm is not called because bMarkText
							// already holds the edited text.
							alarm.setRemark(bMarkText.get());
							dialogLoader.finish();
						}
					}).show();
		}
	};

	private BoardInfo board;
	/**
	 * The saved reminder for the board, or a fresh HabitAlarm when none exists; save compares the
	 * edited copy against it and never modifies it.
	 */
	private HabitAlarm habitAlarm;
	/**
	 * 编辑中的提醒副本
	 */
	HabitAlarm alarm;

	/**
	 * Runs the set-warn request; this view model listens to it for start, end and result
	 * callbacks.
	 */
	private HabitAlarmModel alarmHelper = new HabitAlarmModel();

	public AlarmViewModel(Context context, BoardInfo data,
			FragmentHost notifyHost) {
		super(context, notifyHost);
		alarmHelper.addListener(this);
		board = data;

		habitAlarm = HabitReminderModel.getAlarm(board.getId());
		if (habitAlarm == null) {
			habitAlarm = new HabitAlarm();
		}

		// Editing a copy keeps habitAlarm unchanged, so save can detect whether anything was
		// edited.
		alarm = habitAlarm.copy();

		bindAlarm(alarm);
	}

	/**
	 * Rebuilds every display observable from the given alarm; called once at construction and
	 * after each edit, so the screen always reflects the copy.
	 */
	private void bindAlarm(HabitAlarm alarmInfo) {
		bIntervalValue.set(alarmInfo.getInterval());
		bSettingChecked.set(alarmInfo.getInterval() > 0 ? true : false);
		bIntervalText.set(getString(R.string.habit_alarm_time_interval_desc,
				alarmInfo.getInterval()));

		// A time must look like "H:M" with integer parts; empty or colon-less text falls back to
		// 00:00.
		if (!TextUtils.isEmpty(alarmInfo.getTime())) {
			String[] times = alarmInfo.getTime().split(":");
			if (times != null && times.length > 1) {
				bHour.set(Integer.valueOf(times[0]));
				bMinute.set(Integer.valueOf(times[1]));
			} else {
				bHour.set(0);
				bMinute.set(0);
			}
		} else {
			bHour.set(0);
			bMinute.set(0);
		}

		String hour = "" + bHour.get();
		String minute = "" + bMinute.get();

		// Same two-digit padding as the time dialog, e.g. 9:30 is shown with hour "09" and minute
		// "30".
		if (bHour.get() < 10) {
			hour = "0" + bHour.get();
		}

		if (bMinute.get() < 10) {
			minute = "0" + bMinute.get();
		}

		bTimeText.set(getString(R.string.habit_alarm_time_alarm_desc, hour,
				minute));

		// Type 1 gets the alarm wording; every other value, including the default of a new alarm,
		// gets the status-bar wording.
		if (1 == alarmInfo.getType()) {
			bTypeText.set(getString(R.string.habit_alarm_type_desc_alarm));
		} else {
			bTypeText.set(getString(R.string.habit_alarm_type_desc_state_bar));
		}

		bMarkText.set(alarmInfo.getRemark());
	}

	/**
	 * An unchanged copy closes the page at once with no network call; a changed one closes only
	 * after the request result arrives.
	 */
	public void save() {
		boolean hasChange = !alarm.isSameAs(habitAlarm);
		if (hasChange) {
			alarmHelper.setWarn(board, alarm);
		} else {
			finish();
		}
	}

	@Override
	public boolean onRequestStart(String requestKey, int flag) {
		boolean result = false;
		if (alarmHelper.isSetWarnRequest(requestKey)) {
			result = true;
			showDefaultWaitingDialog();
		} else {
			result = super.onRequestStart(requestKey, flag);
		}
		return result;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int flag) {
		boolean result = false;
		if (alarmHelper.isSetWarnRequest(requestKey)) {
			dismissWaitingDialog();
		} else {
			result = super.onRequestEnd(requestKey, flag);
		}
		return result;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object tag,
			DataResult<?> result) {
		// Closes the page on any result for the set-warn request, then still passes the result on
		// to the base class.
		if (alarmHelper.isSetWarnRequest(requestKey)) {
			finish();
		}
		return super.onRequestResult(requestKey, tag, result);
	}

	@Override
	protected boolean hasNetwork() {
		// Reports the network as available unconditionally.
		return true;
	}

	@Override
	public void loadDetail() {

	}

	@Override
	public void onDetailLoaded() {

	}
}
