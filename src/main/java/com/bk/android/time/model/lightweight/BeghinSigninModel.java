/*
 * Sends a daily sign-in request at most once per user and day, then opens the web page the reply
 * names. requestSignin records the current user id and date in fields and looks for a stored
 * result under a key built from them. It sends a request only when no result is found, and keeps
 * that request's name so the reply can be recognised. notifyRequestResult passes the matching
 * reply to handleResult. handleResult stores the reply in memory and in the key-value store, then
 * opens its URL if the user and date still match the recorded ones.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.BeghinSigninRequest;
import com.bk.android.time.entity.BeghinSigninResultEntity;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.DateUtil;
import com.bk.android.util.SystemUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class BeghinSigninModel extends DataModel{
	/**
	 * In-memory copy of stored results, using the same keys as the key-value store, so repeat
	 * checks in one process skip the JSON parse.
	 */
	private HashMap<String, BeghinSigninResultEntity> signinCache = new HashMap<String,BeghinSigninResultEntity>();
    private static BeghinSigninModel instance;
    private String pendingRequestKey;
    private String userId;
    private String today;

    
	private BeghinSigninModel() {
		super();
        this.userId = UserData.getUserId();
        this.today = DateUtil.formatDate("yyyy-MM-dd",System.currentTimeMillis());
	}
	public static BeghinSigninModel getInstance(){
		if(instance == null){
			instance = new BeghinSigninModel();
		}
		return instance;
	}
	
	public void requestSignin(){
		// Runs only for the channel named interiorTest with a logged-in user. userId and today are
		// refreshed here because the single instance can outlive a login change or a change of
		// date since it was built.
		if("interiorTest".equals(SystemUtil.getChannelName(getContext())) && UserData.isLoggedIn()){
            userId = UserData.getUserId();
            today = DateUtil.formatDate("yyyy-MM-dd", System.currentTimeMillis());
	        BeghinSigninResultEntity result = loadResult();
	        // A stored result for this user and day means a reply already arrived today, so
	        // nothing is sent.
	        if (result == null) {
                BeghinSigninRequest request = new BeghinSigninRequest(today);
                pendingRequestKey = request.getRequestName();
                executeRequest(request);
            }
		}
	}
    
    @Override
    protected void handleTask(Runnable task, String actionId, int runType) {
        
    }

    @Override
    protected void handleTaskError(Runnable task, String actionID, Object exObj) {
        
    }

    @Override
    protected void notifyRequestStart(String actionID, int runType) {
        
    }
    
    @Override
    protected void notifyRequestResult(String actionID, Object userTag, DataResult<?> result) {
        super.notifyRequestResult(actionID, userTag, result);
        if (actionID.equals(pendingRequestKey)) {
            BeghinSigninResultEntity resultI = (BeghinSigninResultEntity)userTag;
            handleResult(resultI);
        }
    }
    
    @Override
    protected void notifyRequestEnd(String actionID, int runType) {
        
    }

    protected void notifyRequestError(String actionID, int runType) {
        
    }
    
    private void handleResult(BeghinSigninResultEntity result){
		if(result != null){
            // Saved before the checks below, under the recorded user and day, so even a reply with
            // no URL stops further requests for that key.
            saveResult(result);
            String currentUserId = UserData.getUserId();
            String currentDate = DateUtil.formatDate("yyyy-MM-dd", System.currentTimeMillis());
            // A reply that arrives after the user changed or the date rolled over is stored but
            // not shown.
            if(currentUserId.equals(userId) && currentDate.equals(today)){
                if(result.getData() == null || TextUtils.isEmpty(result.getData().getUrl())){
                    return;
                }
               Navigator.openCommonWeb(getContext(), result.getData().getUrl());
            }
		}
	}
	
	private void saveResult(BeghinSigninResultEntity result){
        // The key is signinResultStr_, the user id, an underscore and the yyyy-MM-dd date. For
        // example, user 42 gives signinResultStr_42_ followed by the date.
        String key = "signinResultStr_"+userId+"_"+today;
        String jsonStr = new Gson().toJson(result);
        getDao().putString(key, jsonStr, "BeghinSigninModel");
        signinCache.put(key, result);
	}
	
	private BeghinSigninResultEntity loadResult(){
        String key = "signinResultStr_"+userId+"_"+today;
		BeghinSigninResultEntity ret = signinCache.get(key);
		if(ret == null){
			String resultStr = getDao().getString(key, "BeghinSigninModel",null);
			if(!TextUtils.isEmpty(resultStr)){
				// A JSON parse failure is swallowed and leaves ret null, so requestSignin sends a
				// new request.
				try{
					ret =  new Gson().fromJson( resultStr, BeghinSigninResultEntity.class);
				}catch(Exception e){
					
				}
				if(ret != null){
					signinCache.put(key, ret);
				}
			}
		}
		return ret;
	}
	private KeyValueStore getDao() {
		return DBPreferencesProvider.getKeyValueStore();
	}
}
