package com.bk.android.time.app.resident;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {

    public static boolean isProcessRunning(Context ctx, String processName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

        // True if any listed process name equals processName exactly. The scan does not stop at
        // the first match.
        for (ActivityManager.RunningAppProcessInfo runningInfo : procInfos) {
            isRunning = isRunning || runningInfo.processName.equals(processName);
        }
        return isRunning;
    }
}
