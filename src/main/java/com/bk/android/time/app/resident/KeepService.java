package com.bk.android.time.app.resident;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.bk.android.util.Logger;

/**
 * Paired with OnService. Every 10 s and on memory trim, it starts OnService and ResidentService
 * when the partner's process is absent.
 */
public class KeepService extends Service {

    private String processName;
    private ServiceInterface binder = new KeepServiceStub(this);
    Handler handler;
    long intervalMs;

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Poll period for KeepServiceTask, 10000 ms.
        intervalMs = 10000;
        handler = new Handler();
        handler.postDelayed(new KeepServiceTask(this), intervalMs);

        // The partner's process: package name plus ":on". It must equal the manifest process name
        // exactly for the check to match.
        processName = this.getPackageName() + ":on";
        ensureServicesRunning();
        Logger.logDebug("KeepOnService KeepService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("KeepOnService KeepService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("KeepOnService KeepService onStartCommand");
        ApplicationInfo applicationInfo = getApplicationInfo();
        // targetSdkVersion below 5 gets the compatibility variant. That variant does not promise a
        // new onStartCommand after restart.
        if (applicationInfo.targetSdkVersion < 5) {
            return Service.START_STICKY_COMPATIBILITY;
        } else {
            return Service.START_STICKY;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Memory pressure also triggers a partner check.
        ensureServicesRunning();
    }

    final void ensureServicesRunning() {
        // Start on Service if it's not running
        if (!ProcessChecker.isProcessRunning(this, processName)) {
            try {
                binder.startServices();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
