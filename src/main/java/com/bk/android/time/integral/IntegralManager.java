/*
 * Lifecycle contract for an integral channel: enter, open its page, exit and refresh. It also
 * holds an empty callback interface.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

interface IntegralManager {
   void onEnter(Activity context);
   void openPage(Context context);
   void onExit();
   void onRefresh();

   static interface IntegralCallback {

   }

}
