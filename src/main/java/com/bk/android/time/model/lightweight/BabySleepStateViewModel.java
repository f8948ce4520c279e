/*
 * Backs the current sleep-state panel: loadDetail requests the state, and each state or
 * change-state reply passes through applyRecord, which stores the record, sets the bound label and
 * image, and notifies the listener. The toggle command reads the stored record to pick the next
 * state, so the panel follows whatever the server returns rather than the tap itself.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.data.DataResult;
import com.bk.android.time.R;
import com.bk.android.time.entity.SleepRecord;
import com.bk.android.time.entity.SleepStateResponse;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.ActivityContext;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class BabySleepStateViewModel extends BaseNetDataViewModel {
	
	public final StringObservable bBabySleepTime = new StringObservable();
	public final StringObservable bBabySleepState = new StringObservable();
	public final IntegerObservable bBabySleeepStateImgSrc = new IntegerObservable();
	
	BabySleepService service;
	
	SleepRecord sleepRecord;
	private SleepTimeListener listener;
	
	
	public BabySleepStateViewModel(Context context,String babyId, ActivityContext activityContext) {
		super(context,activityContext);
		service = new BabySleepService();
		service.setCallback(this);
		service.setBabyId(babyId);
	}
	
	public final CommandBase bCloseCommand = new BabySleepStateCloseCommand(this);
	
	public final CommandBase bSleepDataCommand = new BabySleepStateOpenDataCommand(this);
	
	public final CommandBase bBabySleepStateCommand = new BabySleepStateToggleCommand(this);
	
	/**
	 * A null record is shown as not sleeping and reported with zero start and end times;
	 * sleepRecord keeps its previous value in that case.
	 */
	private void applyRecord(SleepRecord record) {
		if (record != null) {
			sleepRecord = record;
			applyState("1".equals(record.getState()));
			if(listener != null){
				listener.onSleepTimeChanged("1".equals(record.getState()), record.getStartTime(), record.getEndTime());
			}
		} else {
			applyState(false);
			if(listener != null){
				listener.onSleepTimeChanged(false, 0, 0);
			}
		}
	}
	
	/**
	 * inSleep is true for state "1", and it picks both the label string and the button drawable.
	 */
	private void applyState(boolean inSleep){
		if(inSleep){
			bBabySleepState.set(getString(R.string.baby_sleeping));
			bBabySleeepStateImgSrc.set(R.drawable.sleep_btn_diagram_angle_proper);
		}else{
			bBabySleepState.set(getString(R.string.baby_not_sleeping));
			bBabySleeepStateImgSrc.set(R.drawable.sleep_btn_diagram_angle);
		}
	}
	
	/**
	 * Set this before loadDetail's reply arrives, or the first state change is not reported.
	 */
	public void setListener(SleepTimeListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected boolean isRetryable(String requestKey) {
		// Unlike the sleep-data model, requests here are reported as retryable.
		return true;
	}
	
	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object data) {
		// Failed change-state requests skip the base error handling; other requests get it.
		if(!service.isChangeStateRequest(requestKey)){
			super.handleTaskError(task, requestKey, data);
		}
		return false;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		if(service.isSleepStateRequest(requestKey) || service.isChangeStateRequest(requestKey)){
			SleepStateResponse sleepStateResponse = (SleepStateResponse)data;
			applyRecord(sleepStateResponse.getData());
			return true;
		}else {
			return super.onRequestResult(requestKey, data, result);
		}
	}

	@Override
	public boolean handleTask(Runnable task, String requestKey, int errCode) {
		// Same split as handleTaskError: change-state tasks bypass the base handling.
		if(!service.isChangeStateRequest(requestKey)){
			super.handleTask(task, requestKey, errCode);
		}
		return false;
	}
	
	@Override
	public void loadDetail() {
		service.requestSleepState();
		
	}
	
	@Override
	public void onDetailLoaded() {
	}
}
