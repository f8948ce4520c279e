/*
 * Request that GETs the bcoinrechargecount endpoint with the type as its only parameter and
 * returns the SimpleData result. It requires login, is kept per user and is keyed by type alone.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/** 用于请求宝贝币的数量 */
class BabyMoneyQueryRequest extends AbsNetDataRequest {
   private static final long serialVersionUID = 6654057626000519391L;
   private String mType;

   @Override
   protected Serializable loadData(Context appContext) {
      // Synchronizing on this stops one instance from running two loads at once.
      synchronized (this) {
         String params = buildParams("type", mType);
         return sendRequest(new RequestData("GET", params,
               "bcoinrechargecount"), SimpleData.class);
      }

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
      return buildKey(this, mType);
   }
}
