/*
 * Backs a form for adding or editing one growth record: weight and height text plus a date picked
 * through a dialog. The constructor keeps the given RecordInfo, or a new one when none is given,
 * and loadDetail copies its values into the bound observables, falling back to today's date. The
 * save command calls saveRecord, which rounds the inputs, fills missing values, stamps the chosen
 * date with the current time of day and passes the record to recordRepository.uploadRecordInfo.
 * The activity closes only when that succeeds, and request start and end show and hide a waiting
 * dialog.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GrowthAddViewModel extends BaseNetDataViewModel {
	/**
	 * Year, month and day of the date dialog; the month is zero-based like Calendar.MONTH, so text
	 * "03" is stored as 2.
	 */
	public final IntegerObservable bYear = new IntegerObservable();
	public final IntegerObservable bMonth = new IntegerObservable();
	public final IntegerObservable bDay = new IntegerObservable();
	public final StringObservable bHeightText = new StringObservable();
	public final StringObservable bWeightText = new StringObservable();
	public final StringObservable bDateText = new StringObservable();
	BaseDialogViewModel dialogViewModel;
	/**
	 * Key under which bEditDateClickCommand binds the date dialog, with this view model as its
	 * owner.
	 */
	public static final String BRITHDAY_DIALOG = "BRITHDAY_DIALOG";
	private RecordSyncModel recordRepository = new RecordSyncModel();

	public final ClickCommand bSaveClickCommand = new ClickCommand() {
		@Override
		public void onClick(View arg0) {
			// Stays on screen when saveRecord returns false; getContext() must be an Activity here
			// or the cast throws.
			if (saveRecord())
				((Activity) getContext()).finish();
		}
	};

	public final ClickCommand bEditDateClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			dialogViewModel = bindDialogViewModel(BRITHDAY_DIALOG,
					GrowthAddViewModel.this);
			dialogViewModel.show();
		}
	};

	public final BaseDialogViewModel.OnBtnClickCallBack brithDayOkClickCallBack = new BaseDialogViewModel.OnBtnClickCallBack() {
		public void onClick(View view, BaseDialogViewModel dialogViewModel) {
			// With no year picked yet, today's date is split into the three fields, with the month
			// minus one; bDateText is not touched in this branch.
			if (bYear.get() == null) {
				String date = DateUtil.formatDate("yyyy-MM-dd",
						System.currentTimeMillis());
				if (!TextUtils.isEmpty(date)) {
					String[] dates = date.split("-");
					bYear.set(Integer.valueOf(dates[0]));
					bMonth.set(Integer.valueOf(Integer.valueOf(dates[1]) - 1));
					bDay.set(Integer.valueOf(dates[2]));
				}
			} else {
				// The Calendar starts at the current instant, so only year, month and day change;
				// the result is written as yyyy-MM-dd into bDateText, which saveRecord parses.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, bYear.get());
				cal.set(Calendar.MONTH, bMonth.get());
				cal.set(Calendar.DAY_OF_MONTH, bDay.get());

				String date = DateUtil.formatDate("yyyy-MM-dd",
						cal.getTimeInMillis());
				bDateText.set(date);
			}
			dialogViewModel.finish();
		}
	};

	private RecordInfo recordInfo;

	public GrowthAddViewModel(Context context, FragmentHost uiController,
			RecordInfo recordInfo) {
		super(context, uiController);
		this.recordInfo = recordInfo;
		// After this, recordInfo is never null, so loadDetail and saveRecord always work on a
		// record object.
		if (this.recordInfo == null)
			this.recordInfo = new RecordInfo();
	}

	@Override
	public void loadDetail() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = null;
		if (recordInfo != null) {
			// Only positive values are shown, so a zero weight or height leaves its field empty.
			if (recordInfo.getWeight() > 0f)
				bWeightText.set(recordInfo.getWeight() + "");
			if (recordInfo.getHeight() > 0f)
				bHeightText.set(recordInfo.getHeight() + "");
			date = sdf.format(new Date(recordInfo.getDay()));
		}
		// Falls back to today when the stored day gives no usable yyyy-MM-dd text.
		if (TextUtils.isEmpty(date) || date.indexOf("-") == -1) {
			date = sdf.format(new Date());
		}

		// If parsing fails, the exception is dropped and the observables keep whatever they held
		// before.
		try {
			String[] dates = date.split("-");
			bYear.set(Integer.valueOf(dates[0]));
			bMonth.set(Integer.valueOf(Integer.valueOf(dates[1]) - 1));
			bDay.set(Integer.valueOf(dates[2]));
			bDateText.set(date);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDetailLoaded() {

	}

	public boolean saveRecord() {
		String app_wight = bWeightText.get();
		String app_height = bHeightText.get();
		// Both fields blank is rejected; one blank field is filled further down.
		if (TextUtils.isEmpty(app_wight) && TextUtils.isEmpty(app_height)) {
			ToastUtils.showShortResToast(getContext(),
					R.string.baby_growth_input_err_tip);
			return false;
		}
		RecordInfo saveRecord;
		try {
			// Edits change the same RecordInfo passed to the constructor, not a copy.
			saveRecord = recordInfo == null ? new RecordInfo() : recordInfo;

			if (!TextUtils.isEmpty(app_wight)) {
				// Rounds half up to one decimal, e.g. "12.35" becomes 12.4; text that is not a
				// number throws and is reported through the catch below.
				saveRecord.setWeight(new BigDecimal(app_wight).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue());
			}
			if (!TextUtils.isEmpty(app_height)) {
				saveRecord.setHeight(new BigDecimal(app_height).setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue());
			}

			// A value still zero takes the value from the pending record or, when there is none,
			// 1.
			if (saveRecord.getWeight() == 0 || saveRecord.getHeight() == 0) {
				RecordInfo lastRecord = recordRepository.loadPendingRecord();
				if (saveRecord.getWeight() == 0) {
					if (lastRecord != null) {
						saveRecord.setWeight(lastRecord.getWeight());
					} else {
						saveRecord.setWeight(1);
					}
				}
				if (saveRecord.getHeight() == 0) {
					if (lastRecord != null) {
						saveRecord.setHeight(lastRecord.getHeight());
					} else {
						saveRecord.setHeight(1);
					}
				}
			}

			// Keep the current time of day on the chosen date
			SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
			// Milliseconds since local midnight; at 08:30 this is 30,600,000, added to the
			// midnight of the chosen date.
			long currentDate = (System.currentTimeMillis() - formart.parse(
					formart.format(new Date())).getTime());
			// bDateText must be yyyy-MM-dd here, or parse throws and the method returns false.
			saveRecord.setDay(formart.parse(bDateText.get()).getTime()
					+ currentDate);

			recordRepository.uploadRecordInfo(saveRecord);
		} catch (Exception e) {
			ToastUtils.showShortResToast(getContext(),
					R.string.baby_growth_input_err_tip);
			return false;
		}
		return true;
	}

	@Override
	protected boolean hasNetwork() {
		// Always reports a network so requests are never blocked by this check.
		return true;
	}

	@Override
	public boolean onRequestStart(String key, int type) {
		showDefaultWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestEnd(String key, int type) {
		dismissWaitingDialog();
		return false;
	}
}
