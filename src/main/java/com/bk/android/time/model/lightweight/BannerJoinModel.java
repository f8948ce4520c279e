/*
 * Sends a board join request for a group and keeps its name so isJoinResponse can recognise the
 * result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.BannerJoinRequest;
import com.bk.android.time.model.DataModel;

//公告申请
public class BannerJoinModel extends DataModel{
	
	private String requestId;
	
	public BannerJoinModel(){
		super();
	}
	
	public boolean isJoinResponse(String taskFlag){
		return taskFlag.equals(requestId);
	}
	
	public void requestBannerJoin(String groupId){
		BannerJoinRequest request=new BannerJoinRequest(groupId);
		requestId=request.getRequestName();
		executeRequest(request);
	}
	
}
