/*
 * Requests the sticker list from position 0 and keeps the request name, so isPendingRequest can
 * pick this model's result out of others.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.PhotoChartletRequest;
import com.bk.android.time.model.DataModel;

/**
 * 获取贴纸信息
 */
public class PhotoChartletModel extends DataModel {

	private String requestId;

	public void loadChartlets() {
		PhotoChartletRequest chartletRequest = new PhotoChartletRequest(0);
		requestId = chartletRequest.getRequestName();
		executeRequest(chartletRequest);
	}

	public boolean isPendingRequest(String requestName) {
		return requestName.equals(requestId);
	}
}
