/*
 * Requests one work's details by id and remembers the request name so isWorkInfoResult can match
 * the response; a newer load replaces the remembered name.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.WorkInfoRequest;
import com.bk.android.time.model.DataModel;

public class WorkInfoModel extends DataModel {
	private String workInfoRequestId;

	public boolean isWorkInfoResult(String methodId) {
		return methodId.equals(workInfoRequestId);
	}
	public void loadWorkInfo(String id){
		WorkInfoRequest request = new WorkInfoRequest(id);
		workInfoRequestId = request.getRequestName();
		executeRequest(request);
	}

}
