/*
 * Application base that publishes itself as a static singleton, owns a main-thread Handler and a
 * cached TelephonyManager, and tracks whether the user has entered the app. The static helpers
 * dereference instance, so onCreate must run before them. onActivityCreate reports onAppForeground
 * once per entry in the main process, onEnterBackground reports onAppBackground and resets the
 * flag, and saveState and restoreState carry the flag across recreation under the key isEnterApp.
 * Crash logging and Logger are set up from the subclass's storage path.
 */
package com.bk.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bk.android.util.Logger;
import com.bk.android.util.SystemUtil;

import gueei.binding.Binder;

public abstract class BaseApp extends Application {
    private static BaseApp instance;
    
    public static BaseApp getInstance() {
        return instance;
    }
    
    public static void runOnMainThread(Runnable runnable) {
        // The runnable runs at once when already on the main looper's thread; otherwise it is
        // posted and may run after the caller returns.
        if (Thread.currentThread() != instance.mainHandler.getLooper().getThread()) {
            instance.mainHandler.post(runnable);
        }else {
            runnable.run();
        }
    }
    
    public static boolean isMainProcess(Context ctx) {
        return isCurrentProcess(ctx, ctx.getPackageName());
    }
    
    public static boolean isCurrentProcess(Context ctx, String processName) {
        int pid = android.os.Process.myPid();
        // A process matches only when both the pid and the name match, with the name compared
        // ignoring case. For example, this pid running as pkg:remote does not match pkg.
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(processName)) {
                return true;
            }
        }
        return false;
    }
    
    public static Handler getMainHandler() {
        return instance.mainHandler;
    }
    
    private TelephonyManager telephonyManager;
    
    private Handler mainHandler;

    private boolean enteredApp = false;

    public abstract boolean isDebugMode();
    public abstract boolean isLogEnabled();
    public abstract String getStoragePath();
    public abstract void onAppForeground(Activity activity);
    public abstract void onAppBackground();
    
    public final void onActivityCreate(Activity activity, Bundle savedState) {
        // Restoring first lets a recreated app see the saved enteredApp, so an entry that was
        // already counted is not reported as foreground again.
        if (savedState != null) {
            restoreState(savedState);
        }
        if (!enteredApp && isMainProcess(this)) {
            enteredApp = true;
            onAppForeground(activity);
        }
    }
    
    public final void saveState(Bundle savedState) {
        savedState.putBoolean("isEnterApp", enteredApp);
        onSaveState(savedState);
    }
    
    protected void onSaveState(Bundle savedState) {
    }

    public final void restoreState(Bundle savedState) {
        enteredApp = savedState.getBoolean("isEnterApp", false);
        onRestoreState(savedState);
    }
    
    protected void onRestoreState(Bundle savedState) {
    }
    
    public final boolean isEnteredApp() {
        return enteredApp;
    }

    public final void onEnterBackground() {
        if (enteredApp && isMainProcess(this)) {
            enteredApp = false;
            onAppBackground();
        }
    }
    
    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }
    
    @Override
    public void onCreate() {
        // 初始化Binding
        super.onCreate();
        Binder.init(this);
        mainHandler = new Handler(Looper.getMainLooper());
        // instance is set before initCrashHandler and initLog, which call the abstract
        // getStoragePath.
        instance = this;
        initCrashHandler();
        initLog();
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public int getDeviceScale() {
        return SystemUtil.getVersionCode(this);
    }
    
    private void initCrashHandler() {
        String crashDir = getStoragePath();
        if (!TextUtils.isEmpty(crashDir)) {
            // The constructor installs the handler as the thread default, so the new object does
            // not need to be kept.
            new CrashHandler(crashDir);
        }
    }
    
    private void initLog() {
        // The log path is the storage path joined directly with log.txt, so getStoragePath should
        // end with a separator; when logging is off, an empty string is passed.
        Logger.init(getPackageName(), isDebugMode(), 
                isLogEnabled() ? (getStoragePath() + "log.txt") 
                        : "");
    }
}
