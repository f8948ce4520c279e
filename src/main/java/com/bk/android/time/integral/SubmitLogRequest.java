/*
 * Uploads the stored integral log to the submiterror endpoint; it needs no login and uses one key
 * for all users. When a log string exists, it is wrapped as [log,] and posted with function
 * sub_integral_log. Otherwise no request is made, and a SimpleData with code 200 is returned.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.HashMap;

public class SubmitLogRequest extends AbsNetDataRequest {
   private static final long serialVersionUID = 3384249049278505037L;

   @Override
   protected boolean isPerUser() {
      return false;
   }

   @Override
   protected boolean requiresLogin() {
      return false;
   }

   @Override
   protected String getBaseKey() {
      return AbsNetDataRequest.buildKey(this);
   }

   @Override
   protected Serializable loadData(Context appContext) {
      synchronized (this) {
         StringBuffer params = new StringBuffer();
         HashMap<String, String> data = new HashMap<String, String>();
         String logStr = IntegralLog.buildLogJson();
         // For a log of {'a':'1'}, params becomes [{'a':'1'},]. A null log leaves params empty.
         if (logStr != null) {
            params.append("[");
            if (logStr != null) {
               params.append(logStr);
               params.append(",");
            }
            params.append("]");
         }
         SimpleData mcbookRet = null;
         // params is empty only when buildLogJson returned null, because otherwise it holds at
         // least the brackets.
         if (params.length() > 0) {
            data.put("params", params.toString());
            data.put("function", "sub_integral_log");
            mcbookRet = sendRequest(new RequestData("POST", data,
                  "submiterror"), SimpleData.class);
         } else {
            mcbookRet = new SimpleData();
            mcbookRet.setResultCode("200");
         }
         return mcbookRet;
      }
   }
}
