/*
 * Lazily created singleton manager that starts the install task service on entry and stops it on
 * exit. A started flag makes repeated enter or exit calls do nothing extra. Opening its page
 * launches BKIntegralActivity and logs the jump, and refresh does nothing.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

import com.bk.android.time.integral.bk.BKIntegralActivity;
import com.bk.android.time.integral.bk.InstallTaskManager;

public class DefaultIntegralManager implements IntegralManager {

   private static DefaultIntegralManager instance;
   private boolean started;

   DefaultIntegralManager() {
   }

   public static DefaultIntegralManager getInstance() {
      if (instance == null) {
         instance = new DefaultIntegralManager();
      }
      return instance;
   }

   @Override
   public void onEnter(Activity context) {
      // Only the first onEnter after construction, or after an onExit, starts the service,
      // refreshes the task data and logs the start.
      if (!started) {
         started = true;
         InstallTaskManager.getInstance().startInstallService();
         InstallTaskManager.getInstance().refreshData();
         IntegralLog.logManagerStart();
      }

   }

   @Override
   public void openPage(Context context) {
      BKIntegralActivity.start(context);
      IntegralLog.logManagerGotoView();
   }

   @Override
   public void onExit() {
      if(started) {
         started = false;
         InstallTaskManager.getInstance().stopInstallService();
         IntegralLog.logManagerDestroy();
      }
   }

   @Override
   public void onRefresh() {
   }

}
