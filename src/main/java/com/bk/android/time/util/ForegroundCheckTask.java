/*
 * Runs on OverlayUtil's timer every second. It asks SystemUtil.isProcessRunning about the app's
 * own package name and passes the answer to OverlayUtil.updateOverlayVisibility.
 */
package com.bk.android.time.util;

import android.content.Context;

import com.bk.android.time.app.App;
import com.bk.android.util.SystemUtil;

import java.util.TimerTask;

final class ForegroundCheckTask extends TimerTask {
    @Override
    public void run() {
        Context context = App.initCrashHandler();
        String currentPackageName = App.initCrashHandler().getPackageName();
        boolean currentAppRunning = SystemUtil.isProcessRunning(context, currentPackageName);
        OverlayUtil.updateOverlayVisibility(currentAppRunning);
    }
}
