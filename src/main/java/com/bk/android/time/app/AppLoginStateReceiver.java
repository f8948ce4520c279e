package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.app.BaseApp;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.lightweight.SplashADStatsCache;
import com.bk.android.time.xgpush.XGPushHelper;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;

class AppLoginStateReceiver extends BroadcastReceiver {
    final App app;

    AppLoginStateReceiver(App owner) {
        app = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        app.dataSession.resetBanner();
        MessageModel.getInstance().refreshData();
        XGPushHelper.enablePush(context, AppPreferences.getInstance()
                .isMessagePush());

        if (UserData.isLoggedIn()) {
            // Both tasks are posted with delays, 20000 ms and 10000 ms. A repeat login posts them
            // again.
            BaseApp.getMainHandler().postDelayed(app.updateTask, 20000);
            BaseApp.getMainHandler().postDelayed(app.startupTask, 10000);
            CrashReport.setUserId(UserData.getUid());
            UserAction.setUserID(UserData.getUid());
            MessageModel.getInstance().markMessageRead(4);
            SplashADStatsCache.getInstance().refresh(true);
            BabyFamilyManager.getInstance().requestVisitBaby();
        } else {
            // On logout, pending tasks are removed so they never run for a logged-out user. This
            // includes loginCheckTask, which is not posted here.
            BaseApp.getMainHandler().removeCallbacks(app.startupTask);
            BaseApp.getMainHandler().removeCallbacks(app.updateTask);
            BaseApp.getMainHandler().removeCallbacks(app.loginCheckTask);
            AppPreferences.getInstance().clearFamilyVisit();
        }
    }
}
