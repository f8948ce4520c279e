/*
 * Fetches the splash ad list while reporting ad statistics. loadData waits ten seconds, reads the
 * current ad id, click count and show count from SplashADStatsCache, and sends them as GET
 * parameters to activityadlist. On a successful reply it tells the cache that the list has loaded.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.app.App;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SplashADInfoListEntity;
import com.bk.android.time.model.lightweight.SplashADStatsCache;

import java.io.Serializable;

public class SplashADListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 7409491918026043850L;

    public SplashADListRequest(){ }

    @Override
    protected Serializable loadData(Context context) {
        try {
            // The 10000 ms pause blocks the calling thread; an interrupt ends it early and the
            // request goes ahead.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            // interrupted
        }
        String[] adStats = SplashADStatsCache.getInstance().getCurrentAdStats();
        // getCurrentAdStats must return at least three entries, read in order as ad id, click
        // count and show count.
        String params = buildParams("adid", adStats[0], "clickcount", adStats[1], "showcount", adStats[2]);
        RequestData requestData = new RequestData("GET", params, "activityadlist");
        SplashADInfoListEntity entity = sendRequest(requestData, SplashADInfoListEntity.class);
        // A null or unsuccessful entity skips the cache callback but is still returned.
        if(null != entity && entity.isSuccess()){
            SplashADStatsCache.getInstance().onAdListLoaded();
        }
        return entity;
    }

    @Override
    public int getRequestType() {
        // Debug mode uses 1000 instead of 3600000.
        if (App.initCrashHandler().isDebugMode()){
            return 1000;
        }

        return 3600000;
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
        return buildKey(this);
    }

}
