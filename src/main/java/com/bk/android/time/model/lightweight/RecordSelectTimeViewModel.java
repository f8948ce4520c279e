/*
 * Lets the user pick one of three times for a record: the photo time, the creation time, or a
 * custom date from a dialog. The chosen value goes back to the calling Activity. The
 * RecordSelectTime passed in is changed in place: the constructor fills a missing custom time with
 * the current time. finishWithResult writes the chosen type (0 photo, 1 creation, 2 custom) and
 * value into it, puts it in the result Intent with RESULT_OK, and finishes. bYear, bMonth and bDay
 * back the date dialog, with a zero-based month as Calendar expects.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordSelectTimeViewModel extends BaseNetDataViewModel {

	/**
	 * Serializable so it can travel as an Intent extra under RESULT_EXTRA_TIMEINFO; the times are
	 * epoch milliseconds.
	 */
	public static class RecordSelectTime implements Serializable{

		private static final long serialVersionUID = -1000145639905526220L;
		public static final String RESULT_EXTRA_TIMEINFO = "RESULT_EXTRA_TIMEINFO";
		public long mPhotoTime;
		public long mCreateTime;
		public long mCustomTime;

		/**
		 * Written by finishWithResult: 0 photo, 1 creation, 2 custom.
		 */
		public int mSelectType;
		public long mSelectTime;
		
		public RecordSelectTime(long phototime,long createTime,long customTime){
			mPhotoTime = phototime;
			mCreateTime =createTime;
			mCustomTime = customTime;
		}
	}
	
    public final IntegerObservable bYear = new IntegerObservable();
    public final IntegerObservable bMonth = new IntegerObservable();
    public final IntegerObservable bDay = new IntegerObservable();
    
    public final StringObservable bPhotoTimeText = new StringObservable();
    public final StringObservable bCreateTimeText = new StringObservable();	
    public final StringObservable bTimeText = new StringObservable();
	
	public final ClickCommand bPhotoTimeClickCommand = new ClickCommand() {

    	@Override
    	public void onClick(View v) {
    		finishWithResult(0,timeInfo.mPhotoTime);
    	}
	};	
	public final ClickCommand bCreateTimeClickCommand = new ClickCommand() {

    	@Override
    	public void onClick(View v) {
    		finishWithResult(1,timeInfo.mCreateTime);
    	}
	};
	/**
	 * Opens the date dialog with this view model as its binding object, so the dialog edits bYear,
	 * bMonth and bDay directly.
	 */
	public final ClickCommand bTimeClickCommand = new ClickCommand() {

    	@Override
    	public void onClick(View v) {
    		
    		BaseDialogViewModel.OnBtnClickCallBack mOnBtnClickCallBack = new BaseDialogViewModel.OnBtnClickCallBack() {
				
				@Override
				public void onClick(View view, BaseDialogViewModel dialogViewModel) {
					Calendar today = Calendar.getInstance();
					today.setTime(new Date());
					// An unset year falls back to today's date.
					if(bYear.get() == null){
						bYear.set(today.get(Calendar.YEAR));
						bMonth.set(today.get(Calendar.MONTH));
						bDay.set(today.get(Calendar.DAY_OF_MONTH));
					}
					Calendar birth = Calendar.getInstance();
					// Calendar.set changes only the date, so the chosen day keeps the current time
					// of day. today is read again afterwards, so picking today's date still passes
					// the check.
					birth.set(bYear.get(), bMonth.get(), bDay.get());
					today.setTime(new Date());
					if (birth.getTimeInMillis() <= today.getTimeInMillis()) {
						timeInfo.mCustomTime = birth.getTimeInMillis();
						bTimeText.set(formatDate(timeInfo.mCustomTime));
						finishWithResult(2,timeInfo.mCustomTime);
					} else {
						ToastUtils.showShortResToast(getContext(),R.string.edit_baby_brithda_limit_tip);
					}
					// The dialog closes on both branches; after a future date only the tip shows
					// and the screen stays open.
					dialogViewModel.finish();
				}
			};
    		DialogFactory.createDialogWithMessageObject(getContext(), R.string.habit_add_date_title, R.layout.uniq_dialog_brithday_lay, RecordSelectTimeViewModel.this,mOnBtnClickCallBack).show();
    	}
	};
	
	RecordSelectTime timeInfo;

	public RecordSelectTimeViewModel(Context context,
			FragmentHost host,RecordSelectTime timeinfo) {
		super(context, host);
		timeInfo = timeinfo;
		// A custom time of 0 or less becomes the current time so the date fields have a start
		// value, and bTimeText stays empty in that case.
		if(timeInfo.mCustomTime <=0){
			timeInfo.mCustomTime = System.currentTimeMillis();
		}else{
			bTimeText.set(formatDate(timeInfo.mCustomTime));
		}
		// The photo time is optional; 0 or less shows no text.
		if(timeInfo.mPhotoTime > 0){
			bPhotoTimeText.set(formatDate(timeInfo.mPhotoTime));
		}else{
			bPhotoTimeText.set(null);
		}
		bCreateTimeText.set(formatDate(timeInfo.mCreateTime));
		
		// Seeds the date fields from the custom time: a formatted month of 03 and day of 07 give
		// bMonth 2 and bDay 7.
		SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String birToday = birthdayFormat.format(timeInfo.mCustomTime);
		String[] arr = birToday.split("-");
		bYear.set(Integer.valueOf(arr[0]));
		bMonth.set(Integer.valueOf(arr[1]) - 1);
		bDay.set(Integer.valueOf(arr[2]));
	}
	
	/**
	 * Pads single digits to two places: 7 gives 07, and 12 stays 12.
	 */
	private String padNumber(int num){
		return num < 10 ? ("0" + num) : ("" + num);
	}
	
	/**
	 * Formats as year-month-day in the default time zone, adding 1 to Calendar's zero-based month.
	 */
	private String formatDate(long val){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(val);
		return "" + ca.get(Calendar.YEAR) + "-"
				+ padNumber((ca.get(Calendar.MONTH)+1)) +"-" + padNumber(ca.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * The context must be an Activity, because the result is set on it before finish closes the
	 * screen.
	 */
	private void finishWithResult(int type,long value){
		Intent intent = new Intent();
		timeInfo.mSelectTime = value;
		timeInfo.mSelectType = type;
		intent.putExtra(RecordSelectTime.RESULT_EXTRA_TIMEINFO, timeInfo);
		((Activity)getContext()).setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onDetailLoaded() {
	}
	
	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public boolean onRequestStart(String key, int arg) {
		return super.onRequestStart(key, arg);
	}
	
	@Override
	public boolean onRequestResult(String key, Object arg,
			DataResult<?> dataResult) {
		return super.onRequestResult(key, arg, dataResult);
	}
	
	@Override
	public boolean onRequestEnd(String key, int arg) {
		return super.onRequestEnd(key, arg);
	}
}
