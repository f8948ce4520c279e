/*
 * Network request that posts a type, token and signature to the bcoinrecharge endpoint and returns
 * the parsed SimpleData. It needs a logged-in user and is kept per user. Its cache key is built
 * from the same three values, so requests that differ in any of them are separate.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.HashMap;

/** 用于保存添加宝贝币的请求 */
class BabyMoneyAddRequest extends AbsNetDataRequest {
   private static final long serialVersionUID = -4058656922442970492L;

   /**
    * Values for the type parameter that loadData sends.
    */
   public static String TYPE_DIAN_JIN = "1";
   public static String TYPE_YOU_MI = "2";
   public static String TYPE_DOMOB = "5";// 多盟
   public static String TYPE_DIANJOY = "6";
   public static String TYPE_ZHIDIAN = "7";// 指点
   public static String TYPE_SOIN = "8";// 搜印

   private String mToken;// 用户标识
   private String mSign;// 签名
   private String mType;

   @Override
   protected Serializable loadData(Context appContext) {
      // Locks on the mType string object, so loads that hold the same type instance run one after
      // another.
      synchronized (mType) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("type", mType);
         params.put("token", mToken);
         params.put("sign", mSign);
         final String requestServer = "bcoinrecharge";
         SimpleData data = sendRequest(new RequestData("POST",
               params, requestServer), SimpleData.class);
         // Passes the result, the parameter text and the endpoint name to reportEntityError before
         // returning the result.
         reportEntityError(data, params.toString(), requestServer);
         return data;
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
      return buildKey(this, mType, mToken, mSign);
   }
}
