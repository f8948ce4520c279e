/*
 * Facade over IntegralManagerHub whose static methods enter, exit, refresh and query the managers.
 * They swallow any Exception or Error, so failures inside the managers never reach callers. As a
 * DataModel it gives the task hooks empty bodies. It reports that a share URL is ready by
 * notifying a made-up successful result under a fixed key.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.DataModel;

public class IntegralAppShare extends DataModel {
   private String shareUrlKey = "isAppShareUrlKey";

   public static void enterIntegral(Activity context) {
      try {
         IntegralManagerHub.enterAll(context);
      } catch (Exception e) {
      } catch (Error e) {
      }
   }

   public static void exitIntegral() {
      try {
         IntegralManagerHub.exitAll();
      } catch (Exception e) {
      } catch (Error e) {
      }
   }

   public static void refreshIntegral() {
      try {
         IntegralManagerHub.refreshAll();
      } catch (Exception e) {
      } catch (Error e) {
      }
   }

   public static boolean isSupported() {
      try {
         return IntegralManagerHub.isAvailable();
      } catch (Exception e) {
      } catch (Error e) {
      }
      // Reached only when isAvailable throws, so a failure counts as unsupported.
      return false;
   }

   private void saveShareUrl() {
      SimpleData data = new SimpleData();
      // Builds a SimpleData with code 200 and passes it to notifyRequestResult under shareUrlKey,
      // with null as the third argument.
      data.setResultCode("200");
      super.notifyRequestResult(shareUrlKey, data, null);
   }

   public void showEntry(Context context) {
      try {
         IntegralManagerHub.showEntry(context);
      } catch (Exception e) {
      } catch (Error e) {
      }
   }

   @Override
   protected void handleTask(Runnable task, String taskKey, int priority) {}

   @Override
   protected void handleTaskError(Runnable task, String exception,
         Object obj) {
   }

   @Override
   protected void notifyRequestStart(String requestKey, int priority) {}

   @Override
   protected void notifyRequestEnd(String requestKey, int priority) {}

   public boolean isShareUrlKey(String requestKey) {
      // A null requestKey throws NullPointerException, because equals is called on the argument.
      return requestKey.equals(shareUrlKey);
   }

   public boolean isEnabled() {
      return true;
   }

   /**
    * Unlike the static methods, this call is not wrapped in try/catch.
    */
   public boolean hasManagers() {
      return IntegralManagerHub.hasManagers();
   }

   public void onShareReady() {
      saveShareUrl();
   }

   public void onClose() {}
}
