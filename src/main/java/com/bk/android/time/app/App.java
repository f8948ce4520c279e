/*
 * Application class that sets up services and SDKs in the main process and schedules work on
 * foreground and background changes. onCreate starts the resident service in every process, then
 * in the main process initialises trade, storage, crash reporting, statistics, push and several
 * models. onAppForeground posts delayed startup, update and login-check tasks and refreshes
 * models; onAppBackground removes those same three tasks and releases state. The application is
 * also a Runnable posted on each foreground change. Its run may broadcast a close-app intent,
 * which AbsAppActivity answers by exiting.
 */
package com.bk.android.time.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.bk.android.app.BaseApp;
import com.bk.android.time.app.resident.KeepService;
import com.bk.android.time.app.resident.OnService;
import com.bk.android.time.app.resident.ResidentService;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BannerJoinListModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.PhotoAlbumTypeModel;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.model.record.AlbumFrameManager;
import com.bk.android.time.model.record.RecommendRecordModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordLsitModel;
import com.bk.android.time.model.record.RecordMilestoneModel;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.GuardActivity;
import com.bk.android.time.ui.photo.LocalMediaLoadTask;
import com.bk.android.time.update.UpdateHelper;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.util.OverlayUtil;
import com.bk.android.time.util.TuSdkHelper;
import com.bk.android.time.xgpush.XGPushHelper;
import com.bk.android.time.integral.IntegralAppShare;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.util.SystemUtil;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import gueei.binding.BindingLog;

/**
 * 用来扩展BaseApp
 */
public class App extends BaseApp implements Runnable {
    /**
     * The three runnables are kept as fields so that onAppBackground can remove exactly the
     * instances that onAppForeground posted.
     */
    Runnable startupTask = new StartupRunnable(this);
    Runnable updateTask = new UpdateRunnable(this);
    Runnable loginCheckTask = new LoginCheckRunnable(this);

    public String initLog() {
        return "2";
    }

    public boolean isLoggedIn() {
        return AppPreferences.getInstance().isNormalServer();
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    public int getEnvironmentType() {
        return 2;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public void onAppForeground(Activity t) {
        ApiClient.resetEnterAppFlag();

        CachePaths.createRootDir();
        final String uid = UserData.getUserId();
        // The scheduled tasks and message marking are skipped when the user id equals "000000";
        // equals is called on the id itself here.
        if (!uid.equals("000000")) {
            final String beansPuidString = BabyInfoManager.getInstance().getChosenBabyId(uid);
            // With a chosen baby id, the family is refreshed first and the login check waits 10 s;
            // without one, the login check is posted with no delay. In both cases startup runs at
            // 5 s and update at 20 s.
            if (!TextUtils.isEmpty(beansPuidString)) {
                BabyFamilyManager.getInstance().requestRefreshFamily(beansPuidString);
                getMainHandler().postDelayed(loginCheckTask, 10 * 1000);
            } else {
                getMainHandler().postDelayed(loginCheckTask, 0);
            }
            getMainHandler().postDelayed(startupTask, 5 * 1000);
            getMainHandler().postDelayed(updateTask, 20 * 1000);
            MessageModel.getInstance().markMessageRead(4);
        }
        new PhotoAlbumTypeModel(true).loadTypes();

        // Posts this application's own run method, which performs the signature check on the main
        // thread.
        getMainHandler().post(this);
        AlbumFrameManager.getInstance().requestUpdate();
        TaskInfoDownloadManager.getInstance().onForeground();
        NewServerMsgModel.getInstance().enableFastPolling();
        RecordGuideManager.initBabyKey();
        RecordMilestoneModel.getInstance().requestMilestones();
        RecommendRecordModel.getInstance().requestRecommendAlbums();
        IntegralAppShare.enterIntegral(t);
        EventReporter.trackNewUserPath(1);
        EventReporter.trackAppOpen();
        BabyFamilyManager.lastVisitedPair = null;
        final String currentUid = UserData.getUserId();
        // The constant is compared first, so a null id just skips loading the baby list.
        if (!"000000".equals(currentUid)) {
            BabyInfoManager.getInstance().loadBabyList(currentUid);
        }
        XGPushHelper.updateDayTag(this);
        GuardActivity.onAppEnterForeground();
    }

    /**
     * 进入后台，执行一些此处更有意义的后台操作。
     */
    @Override
    public void onAppBackground() {
        ApiClient.resetEnterAppFlag();

        // Removes any still-pending delayed tasks so they do not run in the background; tasks that
        // have already run are not affected.
        getMainHandler().removeCallbacks(startupTask);
        getMainHandler().removeCallbacks(updateTask);
        getMainHandler().removeCallbacks(loginCheckTask);
        TaskInfoDownloadManager.getInstance().onBackground();
        SimpleAudioPlayerManager.getInstance().resume();
        NewServerMsgModel.getInstance().disableFastPolling();

        RecordLsitModel.clearInstances();
        RecordGuideManager.clearGuide();
        IntegralAppShare.refreshIntegral();
        OverlayUtil.setOverlayEnabled(false);
        AlibcTradeSDK.destory();
        BabyFamilyManager.getInstance().clearTipFlags();
    }

    private EmptyDataModelListener changeListener;

    public boolean isSignatureCheckSkipped() {
        return false;
    }

    /**
     * Returns the application singleton cast to App; the cast throws ClassCastException if the
     * base instance is another type.
     */
    public static App initCrashHandler() {
        final App app = (App) BaseApp.getInstance();
        return app;
    }

    public static boolean isTampered() {
        // The result starts as true and becomes false only when the first signature exists, the
        // hash of its character string differs from the constant, and isSignatureCheckSkipped
        // returns true; any exception leaves it true.
        boolean result = true;
        Context context = BaseApp.getInstance();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;
            if (signs != null && signs[0] != null) {
                String signString = signs[0].toCharsString();
                if (signString != null && signString.hashCode() != -1337901221 && initCrashHandler().isSignatureCheckSkipped()) {
                    result = false;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    RecordSyncModel recordManager;
    BannerJoinListModel dataSession;
    UserInfoModel configStore;
    private BroadcastReceiver loginStateReceiver;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so classes in secondary dex files are
        // available before onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The resident service starts in every process, before the main-process check; a
            // failure to start is logged and ignored.
            this.startService(new Intent(this, ResidentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything below runs only in the main process, so other processes of the app skip this
        // setup.
        if (isMainProcess((Context) this)) {
            // 阿里百川
            AlibcTradeSDK.asyncInit(this, new TradeInitCallback(this));

            OssServiceUtil.initService(this);

            UpdateHelper.checkUpdate(this);
            BindingLog.isDebug = isDebugMode();
            dataSession = new BannerJoinListModel(1, null);
            recordManager = new RecordSyncModel();
            configStore = new UserInfoModel();
            changeListener = new BabyModelGroupListener(this);
            configStore.addListener(changeListener);
            loginStateReceiver = new AppLoginStateReceiver(this);
            // The receiver is registered on the application and never unregistered in this class,
            // so it lasts for the life of the process.
            registerReceiver(loginStateReceiver, new IntentFilter("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
            TaskInfoDownloadManager.getInstance();
            // 腾讯Bugly
            CrashReport.UserStrategy strategy2 = new CrashReport.UserStrategy(getApplicationContext());
            strategy2.setAppChannel(SystemUtil.getChannelName(this));
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebugMode(), strategy2);
            String uid = UserData.getUid();
            // Crash reports are tagged with the uid when one exists, otherwise with the device id,
            // and with an empty string when both are missing.
            if (!TextUtils.isEmpty(uid)) {
                CrashReport.setUserId(uid);
            } else {
                String imei = SystemUtil.getDeviceId2(this);
                CrashReport.setUserId(imei == null ? "" : imei);
            }
            try {
                StatConfig.setInstallChannel(getApplicationContext(), SystemUtil.getChannelName(getApplicationContext()));
                StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.1.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventReporter.setChannel(getApplicationContext());
            UserAction.initUserAction(this);
            UserAction.setChannelID(SystemUtil.getChannelName(getApplicationContext()));

            XGPushHelper.enablePush(this, AppPreferences.getInstance().isMessagePush());
            RecordFlieNetUrlData.startWorker();
            RecordInfoProvider.getReadableDb();
            AppPreferences.getInstance().checkGoToMarketIgnoreDate();
            LocalMediaLoadTask.registerObservers();
            IntegralAppShare.exitIntegral();
            try {
                startService(new Intent(this, KeepService.class));
                startService(new Intent(this, OnService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Error is caught as well, so a linkage failure inside the SDK does not stop
            // application creation.
            try {
                TuSdkHelper.initTuSdk(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getStoragePath() {
        return CachePaths.getRootDir();
    }

    public void sendCloseAppBroadcast() {
        sendBroadcast(new Intent("com.lectek.android.action.CLOSE_APP"));
    }

    @Override
    public void run() {
        // The close-app broadcast is sent only when isTampered returns false.
        if (!isTampered()) {
            sendCloseAppBroadcast();
        }
    }

    @Override
    public int getDeviceScale() {
        return super.getDeviceScale();
    }
}
