/*
 * Loads the information for one splash ad. loadData waits two seconds, GETs activityadinfo with
 * the ad id, and on a successful reply tells ADInfoManager that the ad info has loaded before
 * returning it.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.app.App;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SplashADInfoData;
import com.bk.android.time.model.lightweight.ADInfoManager;

import java.io.Serializable;

public class SplashADInfoRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 7409491918026043850L;

    private String adid;
    public SplashADInfoRequest(String adid){
    	this.adid = adid;
    }

    @Override
    protected Serializable loadData(Context context) {
        try {
            // The 2000 ms pause blocks the thread that calls loadData; an interrupt cuts it short
            // and the request is still sent.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // interrupted
        }
        String params = buildParams("adid", adid);
        RequestData requestData = new RequestData("GET", params, "activityadinfo");
        SplashADInfoData data = sendRequest(requestData, SplashADInfoData.class);
        // A null or unsuccessful reply skips the notification, and the data is returned either
        // way.
        if(null != data && data.isSuccess()){
        	ADInfoManager.getInstance().onAdInfoLoaded();
        }
        return data;
    }

    @Override
    public int getRequestType() {
        // In debug mode the value drops from 300000 to 1000.
        if (App.initCrashHandler().isDebugMode()){
            return 1000;
        }

        return 300000;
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
        return true;
    }
    @Override
    protected String getBaseKey() {
        // adid is not passed here, so requests for different ads build their keys from the same
        // arguments.
        return buildKey(this);
    }

}
