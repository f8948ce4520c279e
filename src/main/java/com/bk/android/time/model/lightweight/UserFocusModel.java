/*
 * Sends follow and unfollow requests and keeps the follow count stored in UserData in step: the
 * count changes when a response to the latest matching request arrives, before DataModel passes
 * the response on.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.UserAddFocusRequest;
import com.bk.android.time.data.request.net.UserDelFocusRequest;
import com.bk.android.time.model.DataModel;

public class UserFocusModel extends DataModel {
	private String addFocusId;
	private String delFocusId;
	
	@Override
	protected void notifyRequestResult(String methodId,
							Object responseData,
							DataResult<?> result) {
		if(isDelFocusResponse(methodId)){
			// The adjustment happens for any response to the request, whatever its result. A count
			// of 0 gives -1 here and is left at 0.
			int count = UserData.getFocus() - 1;
			if(count >= 0){
				UserData.setFocus(count);
			}
		}else if(isAddFocusResponse(methodId)){
			UserData.setFocus(UserData.getFocus() + 1);
		}
		super.notifyRequestResult(methodId, responseData, result);
	}
	public boolean isAddFocusResponse(String methodId){
		return methodId.equals(addFocusId);
	}
	public void addFocus(String userId){
		UserAddFocusRequest request = new UserAddFocusRequest(userId);
		// Only the latest add request's name is kept, so responses to earlier ones are not
		// counted.
		addFocusId = request.getRequestName();
		executeRequest(request);
	}
	public boolean isDelFocusResponse(String methodId){
		return methodId.equals(delFocusId);
	}
	public void delFocus(String userId){
		UserDelFocusRequest request = new UserDelFocusRequest(userId);
		delFocusId = request.getRequestName();
		executeRequest(request);
	}
}
