/*
 * Loads the daily topic list for a given type. The constructor picks up the current baby's id and
 * birthday, with today's date as the fallback birthday. loadData sends birth, type and, when
 * known, bid as a GET to normaltopic and returns SubjectData. Both keys use only the type and the
 * baby id.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.SubjectData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每日专题列表请求
 */
public class SubjectListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 8729823694748350826L;

    /**
     * Values accepted as the type argument; they are sent unchanged as the type parameter.
     */
    public final static String TYPE_HOME = "1";
    public final static String TYPE_TRIBE = "2";
    public final static String TYPE_DISCOVER = "3";
    public final static String TYPE_HABIT = "4";
    public final static String TYPE_MOTHER = "5";
    public final static String TYPE_DIARY = "6";

    private String mType;
    private String mBabyId;
    private String mBirthdayTime;
    
	public SubjectListRequest(String type){
        mType = type;
	    // Baby info is read once here, so later changes to the current baby do not affect a
	    // request that is already built.
	    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
	    BabyInfo info = UserData.getBabyInfo();	 
	    // This is the fallback when there is no baby or no birthday, formatted as yyyy-MM-dd in
	    // the device's default time zone.
	    mBirthdayTime = dFormat.format(new Date());
	    if (info != null && !TextUtils.isEmpty(info.getId())) {
	        mBabyId = info.getId();
	    }
	    
	    if (info != null && !TextUtils.isEmpty(info.getBrithday())) {
	        mBirthdayTime = info.getBrithday();
	    }
	}
	
	@Override
	protected Serializable loadData(Context context) {
	    String type="";
        // A null or empty type is sent as "".
        if (!TextUtils.isEmpty(mType)) {
            type = mType;
        } 
        
        String params = "";
        // Without a baby id, the bid parameter is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(mBabyId)) {
            params = buildParams("birth", mBirthdayTime, "bid", mBabyId,"type",type);
        } else {
            params = buildParams("birth", mBirthdayTime,"type",type);
        }
        
        RequestData requestData = new RequestData("GET", params, "normaltopic");
        SubjectData data = sendRequest(requestData, SubjectData.class);
		return data;
	}
	
    @Override
    public int getRequestType() {
        return 300000;
    }
    
    @Override
    public boolean isLocalOnly() {
        return true;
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
        // The birthday is not in the key, so requests for the same type and baby share key
        // arguments even when the birth date differs.
        return buildKey(this, mType, mBabyId);
    }
	@Override
    protected String getCustomKey() {
        return buildRequestKey(this, mType, mBabyId);
    }
}
