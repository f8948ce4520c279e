/*
 * Backs the day-by-day sleep data screen: loadDetail asks its BabySleepService for the current
 * sleep state and for the summary of selectedTime's day, and onRequestResult handles the replies.
 * The day commands write selectedTime and request a new day, while displayTime and the bound
 * title, totals and analysis only change when that day's data comes back. State replies just store
 * sleepRecord for the toggle command. The listener receives each loaded day's records with its
 * time.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.SleepDataResponse;
import com.bk.android.time.entity.SleepRecord;
import com.bk.android.time.entity.SleepStateResponse;
import com.bk.android.time.entity.SleepSummary;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.ActivityContext;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BabySleepDataViewModel extends BaseNetDataViewModel {
	/**
	 * 86,400,000 ms; the day commands add it to or subtract it from displayTime.
	 */
	final long dayMillis = 60 * 60 * 24 * 1000;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月dd日");
	
	public final StringObservable bBabySleepTimes = new StringObservable();
	public final StringObservable bDateTitle = new StringObservable();
	
	public final StringObservable bBabySleepTimeAnalyze = new StringObservable();
	public final StringObservable bBabySleepTimesAnalyze = new StringObservable();

	public final IntegerObservable bBabySleeepStateImgSrc = new IntegerObservable();

	BabySleepService service;
	
	/**
	 * selectedTime is the day last requested, displayTime the day whose data was last shown, and
	 * maxTime the construction time, the latest day the next-day command may request.
	 */
	long selectedTime;
	long maxTime;
	long displayTime;
	SleepRecord sleepRecord;
	
	private SleepDataListener listener;
	
	public BabySleepDataViewModel(Context context,final String babyId, ActivityContext activityContext) {
		super(context,activityContext);
		service = new BabySleepService();
		service.setCallback(this);
		service.setBabyId(babyId);
		maxTime = selectedTime = System.currentTimeMillis();
	}
	
	/**
	 * Splits a millisecond duration into hours, minutes and seconds and substitutes them for HH,
	 * mm and ss; minutes and seconds are zero-padded, hours are not. Example: 5,430,000 ms gives 1
	 * h, 30 min, 30 s, so "HH.mm" becomes "1.30".
	 */
	private String formatTime(long time,String formatStr){
		final int hour = (int) (time / (60 * 60 * 1000));
		final int min =  (int) (time % (60 * 60 * 1000) / (60 * 1000));
		final int second =  (int) (time % (60 * 60 * 1000) % (60 * 1000) / 1000);
		String minStr = String.valueOf(min);
		if (min < 10) {
			minStr = "0" + min;
		}
		String secondStr = String.valueOf(second);
		if (second < 10) {
			secondStr = "0" + second;
		}
		formatStr = formatStr.replace("HH", String.valueOf(hour));
		formatStr = formatStr.replace("mm", minStr);
		formatStr = formatStr.replace("ss", secondStr);
		return formatStr;
	}
	
	public final CommandBase bBackCommand = new BabySleepDataBackCommand(this);
	
	public final CommandBase bDateLeftCommand = new BabySleepDataPrevDayCommand(this);
	
	public final CommandBase bDateRightCommand = new BabySleepDataNextDayCommand(this);
	
	public final CommandBase bBabySleepStateCommand = new BabySleepDataToggleCommand(this);
	
	
	
	public void setListener(SleepDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean isRetryable(String requestKey) {
		return false;
	}
	
	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object data) {
		super.handleTaskError(task, requestKey, data);
		return false;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		if(service.isSleepDataRequest(requestKey)){
			// The requested day becomes the displayed one only once its data has arrived.
			displayTime = selectedTime;
			bDateTitle.set(titleFormat.format(new Date(displayTime)));
			SleepDataResponse response = (SleepDataResponse)data;
			SleepSummary summary = response.getData();
			// With no summary, the totals, the analysis and the listener keep the previous day's
			// values.
			if (summary != null) {
				bBabySleepTimes.set(formatTime(summary.getSleepTime(),"HH.mm"));
				if(listener != null){
					listener.onSleepDataLoaded(summary.getRecords(), displayTime);
				}
				bBabySleepTimeAnalyze.set(summary.getTimeAnalyze());
				bBabySleepTimesAnalyze.set(summary.getTimesAnalyze());
			}
			return true;
		}else if(service.isSleepStateRequest(requestKey) || service.isChangeStateRequest(requestKey)){
			// The state button toggles from the record the server last returned.
			sleepRecord = ((SleepStateResponse)data).getData();
			return true;
		}else {
			return super.onRequestResult(requestKey, data, result);
		}
	}

	@Override
	public boolean handleTask(Runnable task, String requestKey, int errCode) {
		// 显示超时界面
		super.handleTask(task, requestKey, errCode);
		return false;
	}
	
	@Override
	public void loadDetail() {
		// Both requests are issued here, and onRequestResult tells their replies apart by request
		// key.
		service.requestSleepState();
		service.requestSleepData(dateFormat.format(new Date(selectedTime)));
	}
	
	@Override
	public void onDetailLoaded() {
		
	}
}
