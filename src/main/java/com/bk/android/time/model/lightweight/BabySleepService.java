package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.BabySleepDataRequest;
import com.bk.android.time.data.request.net.BabySleepStateRequest;
import com.bk.android.time.model.DataModel;

/**
 * 一个宝宝的睡眠：查询与改变睡眠状态、某天的睡眠数据，结果按请求名通知给回调
 */
public class BabySleepService extends DataModel {
	private String babyId;
	private String stateRequestName;
	private String changeRequestName;
	private String dataRequestName;

	public void setCallback(DataModelListener callback) {
		addListener(callback);
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public String getBabyId() {
		return babyId;
	}

	public void requestSleepState() {
		BabySleepStateRequest request = new BabySleepStateRequest(babyId, null);
		stateRequestName = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * "1"入睡，"2"醒来
	 */
	public void changeSleepState(String state) {
		BabySleepStateRequest request = new BabySleepStateRequest(babyId, state);
		changeRequestName = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * @param date yyyy-MM-dd
	 */
	public void requestSleepData(String date) {
		BabySleepDataRequest request = new BabySleepDataRequest(babyId, date);
		dataRequestName = request.getRequestName();
		executeRequest(request);
	}

	public boolean isSleepStateRequest(String requestKey) {
		return requestKey.equals(stateRequestName);
	}

	public boolean isChangeStateRequest(String requestKey) {
		return requestKey.equals(changeRequestName);
	}

	public boolean isSleepDataRequest(String requestKey) {
		return requestKey.equals(dataRequestName);
	}
}
