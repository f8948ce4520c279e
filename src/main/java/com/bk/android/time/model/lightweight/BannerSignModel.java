/*
 * Requests the sign list for the baby given to setBabyId; submitSign sends non-null data with a
 * sign-list request for the same baby.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.BannerSignListRequest;
import com.bk.android.time.model.DataModel;

import java.io.Serializable;

//公告应答列表
public class BannerSignModel extends DataModel{
	
	private String requestId;
	
	/**
	 * Set through setBabyId before any request; until then requests are built with a null baby id.
	 */
	private String babyId;
	
	public void submitSign(Serializable data){
		if(data!=null){
			sendRequest(new BannerSignListRequest(babyId),data);
		}
	}
	
	public void requestSignList(){
		BannerSignListRequest request=new BannerSignListRequest(babyId);
		requestId=request.getRequestName();
		executeRequest(request);
	}
	
	public BannerSignModel(){
		super();
	}
	
	public void setBabyId(String babyId){
		this.babyId = babyId;
	}
	
	public boolean isSignListResponse(String taskFlag){
		return taskFlag.equals(requestId);
	}
	
}
