/*
 * Sends a privacy setting for a target and level. On the matching result it stores the same values
 * in UserData and invalidates the privacy data group.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.BannerSetPrivacyRequest;
import com.bk.android.time.model.DataModel;

//公告隐私设置
public class BannerPrivacyModel extends DataModel{
	
	private String requestId;
	private int privacyLevel;
	private String privacyTarget;
	
	public BannerPrivacyModel(){
		super();
	}
	
	@Override
	protected void notifyRequestResult(String taskFlag,
			Object tag,DataResult<?> result) {
		if(isSetPrivacyResponse(taskFlag)){
			UserData.setBannelJoinPrivacy(privacyTarget, privacyLevel);
			invalidateCache("BANNER_SET_PRIVACY_GROUP_KEY");
		}
		super.notifyRequestResult(taskFlag, tag, result);
	}
	
	public boolean isSetPrivacyResponse(String taskFlag){
		return taskFlag.equals(requestId);
	}
	
	/**
	 * The target and level are kept so the result handler saves what was sent; a second call
	 * before the first result overwrites them.
	 */
	public void requestSetPrivacy(String target,int level){
		this.privacyTarget=target;
		this.privacyLevel=level;
		BannerSetPrivacyRequest request=new BannerSetPrivacyRequest(target, level);
		requestId=request.getRequestName();
		executeRequest(request);
	}
	
}
