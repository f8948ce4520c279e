/*
 * Fetches action messages for one user and baby from "actionmessage", sending for each message
 * type the last time stored in AppPreferences, then tags each returned message with a notice type.
 * The constructor's user id replaces the one the base class read, and both ids form the base key.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ActionMessageListData;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.lightweight.MessageModel;

import java.io.Serializable;

public class ActionMessageRequest extends AbsNetDataRequest{
	
	private static final long serialVersionUID = -6823521328044665512L;
	private String mBabyId;
	
	public ActionMessageRequest(String userId,String babyId) {
		mUserId=userId;
		this.mBabyId=babyId;
	}
	/**
	 * Lays out pairs type_N and last time, then bid and the baby id; e.g. types {4, 1} give six
	 * slots: type_4, t4, type_1, t1, bid, babyId, which is why the length is types.length*2+2.
	 */
	private String buildMessageParams(int... types){
		AppPreferences appPreferences=AppPreferences.getInstance();
		String[] datas = new String[types.length*2+2];
		for (int i = 0; i < types.length; i++) {
			datas[i*2] ="type_"+ types[i];
			datas[i*2+1]=String.valueOf(appPreferences.getActionMessageLastTime(MessageModel.buildKey(types[i],mUserId, mBabyId)));
		}
		datas[datas.length - 2] = "bid";
		datas[datas.length - 1] = mBabyId;
		return buildParams(datas);
	}
	@Override
	protected Serializable loadData(Context context) {
		// The order of types here sets the order of the pairs in the query.
		String paramsString=buildMessageParams(new int[]{4, 1, 5, 6, 7, 3, 9, 8, 2, 11, 10});
		RequestData requestData=new RequestData("GET", paramsString, "actionmessage");
		ActionMessageListData actionMessageListData = sendRequest(requestData, ActionMessageListData.class);
		if (actionMessageListData != null && actionMessageListData.getData() != null) {
			for (MessageInfo messageInfo : actionMessageListData.getData()) {
				// Type 4 gets notice type 2000 and every other type 1000; a null response or null
				// list is returned unchanged.
				switch (messageInfo.getType()) {
					case 4:
						messageInfo.setNoticeType(2000);
						break;
					default:
						messageInfo.setNoticeType(1000);
						break;
				}
			}
		}
		return actionMessageListData;
	}
	@Override
	public int getRequestType() {
		return 43200000;
	}
	@Override
	public boolean isLocalOnly() {
		return true;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this, mUserId, mBabyId);
	}

}
