/*
 * Callback implementation with no methods. It keeps the context returned by App.initCrashHandler
 * and a fresh UserInfoModel. The hub installs it as the default callback.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.time.app.App;
import com.bk.android.time.model.lightweight.UserInfoModel;

final class IntegralHolder implements IntegralManager.IntegralCallback {
   private Context context;
   private UserInfoModel cache = new UserInfoModel();

   IntegralHolder() {
      this.context = App.initCrashHandler();
   }

}
