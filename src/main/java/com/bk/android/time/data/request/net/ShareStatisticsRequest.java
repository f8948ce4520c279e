/*
 * Reports a share to the server. loadData POSTs the current user id, share type, source type,
 * source id and the fixed client type "android" to sharecounts, passes the parsed entity to
 * reportEntityError and returns it.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyInfoListData;

import java.io.Serializable;

public class ShareStatisticsRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -8311195090755488660L;

    private int type;
    private int sourceType;
    private String id;

    /**
     * 分享统计
     * @param type 类型
     * @param sourcetype 来源类型
     * @param id 来源ID
     */
    public ShareStatisticsRequest(int type,int sourcetype,String id){
    	this.type =type;
    	this.sourceType =sourcetype;
    	this.id =id;
    }
    
    @Override
    protected Serializable loadData(Context context) {
    	// The user id is read when the request loads, not when it is built, so it belongs to
    	// whoever is logged in at that moment.
    	String uid = UserData.getUserId();
        String params = buildParams("uid", uid, "type", String.valueOf(type),
                "sourcetype", String.valueOf(sourceType), "id", String.valueOf(id), "clienttype", "android");
        RequestData requestData = new RequestData("POST", params, "sharecounts");
        BabyInfoListData entity = sendRequest(requestData, BabyInfoListData.class);
        reportEntityError(entity, params, "sharecounts");
        return entity;
    }
	@Override
	public int getRequestType() {
		return 0;
	}
	@Override
	protected boolean requiresLogin() {
		return false;
	}
	@Override
	protected boolean isPerUser() {
		return false;
	}
	@Override
	protected String getBaseKey() {
		// No field is passed to buildKey, so every share report uses the same key arguments
		// whatever its type or id.
		return buildKey(this);
	}
}
