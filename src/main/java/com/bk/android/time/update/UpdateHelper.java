/*
 * Coordinates client update checks and sets up UpdateManager. A check runs once per CallbackList.
 * registerCallback replays a cached ClientInfo at once, joins the group that is already running,
 * or creates a group and starts an UpdateCheckTask on an ActionHandle. The static fields hold the
 * main forwarding callback, the manual dialog callback, the group and the cached result, and the
 * callback classes read them too. checkUpdate builds the UpdateConfig with the HTTP fetcher
 * factory, the notification builder, the broadcast registration and UpdateActivity as the screen
 * class.
 */
package com.bk.android.time.update;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.bk.android.assistant.R;
import com.bk.android.concurrent.ActionHandle;
import com.bk.android.data.http.HttpUtils;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.update.UpdateChecker;
import com.bk.android.update.UpdateConfig;
import com.bk.android.update.UpdateInfo;
import com.bk.android.update.UpdateManager;
import com.bk.android.update.UpdateNotificationBuilder;
import com.bk.android.update.UpdateReceiverRegistration;
import com.bk.android.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 升级帮助类
 */
public class UpdateHelper {

    /**
     * 回调
     */
    public interface UpdateCallback {

        /**
         * Called when a check begins, when a callback joins a check already running, and first
         * during a cached replay.
         */
        void onStart();

        /**
         * success false means the request failed. A null result with success true means no update
         * is available, as DialogUpdateCallback reads it.
         */
        void onResult(boolean success, ClientInfo result);

        void onFinish();
    }

    /**
     * Holds a ForwardingUpdateCallback once setCallback has run. That callback compares its own
     * identity against this field.
     */
    static UpdateCallback callback;//主回调
    /**
     * Non-null while a manual check dialog is active. It blocks a second dialog and suppresses the
     * automatic prompt.
     */
    static UpdateCallback dialogCallback;//对话框回调
    /**
     * The group for the current check. Its handle is the running UpdateCheckTask that joiners
     * share.
     */
    static CallbackList callbackGroup;
    /**
     * When non-null, registerCallback replays this result synchronously and does not start a
     * request.
     */
    static ClientInfo cachedClientInfo = null;

    /**
     * 升级请求工厂
     */
    static class UpdateRequestFactory implements UpdateChecker {

        private UpdateRequestFactory() {}

        @Override
        public UpdateConnection openConnection(Context context,String url) {
            DefaultHttpClient httpClient = HttpUtils.createProxiedHttpClient(context);
            HttpGet httpGet = new HttpGet(url);
            return new HttpUpdateFetcher(this,httpClient, httpGet);

        }
    }

    /**
     * 升级消息注册
     */
    private static class UpdateReceiverHandler implements UpdateReceiverRegistration {
        /**
         * The same action string is used both for the filter and for the broadcast that register
         * sends.
         */
        final static String CLOSE_APP = "com.lectek.android.action.CLOSE_APP";

        @Override
        public IntentFilter getIntentFilter() {
            return new IntentFilter(CLOSE_APP);
        }

        @Override
        public void register(Context context) {
            // Sends the close broadcast instead of registering a receiver.
            context.sendBroadcast(new Intent(CLOSE_APP));
        }

        @Override
        public void unregister(Context context) {
            // Resets the stored shown-update text to an empty string.
            AppPreferences.getInstance().setUpdateShown("", false);
        }
    }

    /**
     * 通知栏工厂
     */
    private static class NotificationFactory implements UpdateNotificationBuilder {

        /**
         * Reused across calls so that progress updates change one notification instead of building
         * a new one each time.
         */
        private Notification noti;

        @Override
        public Notification buildNotification(Context context, UpdateInfo info, Intent contentIntent) {
            // Request code hashCode() differs from the progress notification's hashCode()+1. With
            // FLAG_UPDATE_CURRENT, the two PendingIntents therefore stay separate and do not
            // overwrite each other's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, hashCode(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            String msg = context.getString(R.string.update_download_fail_tip);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(com.ali.member.third.ui.R.drawable.ic_launcher);
            builder.setContentTitle(msg);
            builder.setContentText(context.getString(R.string.update_download_fail_click_tip));
            builder.setAutoCancel(true);
            builder.setTicker(msg);
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            return builder.getNotification();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Notification buildProgressNotification(Context context, UpdateInfo info, Intent contentIntent, long currentSize, long totalSize) {
            int progress = 0;
            // For example, 3 of 12 MB gives 0.25 × 100 = 25. A zero or negative total leaves the
            // progress at 0.
            if (totalSize != 0 && totalSize > 0) {
                progress = (int) ((currentSize * 1f / totalSize) * 100);
            }
            RemoteViews view = null;
            // The first call builds an ongoing notification around a new RemoteViews. Later calls
            // change the same RemoteViews held in noti.contentView.
            if (noti == null) {
                view = new RemoteViews(context.getPackageName(), R.layout.uniq_update_notification_download_lay);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(com.ali.member.third.ui.R.drawable.ic_launcher);
                builder.setTicker(context.getString(R.string.update_client_tip));
                builder.setOngoing(true);
                builder.setContent(view);
                noti = builder.getNotification();
            } else {
                view = noti.contentView;
            }
            // The content intent is replaced on every call, so it always points at the latest
            // intent passed in.
            noti.contentIntent = PendingIntent.getActivity(context, hashCode() + 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // With a known total, the bar and a "current/total" title are shown and the plain size
            // text is hidden. With an unknown total, only the downloaded amount and the generic
            // title appear.
            if (totalSize > 0) {
                view.setProgressBar(R.id.notification_download_progress, 100, progress, false);
                view.setViewVisibility(R.id.notification_download_progress,
                        View.VISIBLE);
                view.setViewVisibility(R.id.notification_download_content_tv, View.GONE);
                StringBuilder sb = new StringBuilder();
                sb.append(Formatter.formatFileSize(context, currentSize));
                if (totalSize > 0) {
                    sb.append("/");
                    sb.append(Formatter.formatFileSize(context, totalSize));
                }
                view.setTextViewText(R.id.notification_download_title_tv,
                        context.getString(R.string.update_client_size_tip,
                                sb.toString()));

            } else {
                view.setViewVisibility(R.id.notification_download_content_tv,View.VISIBLE);
                view.setTextViewText(
                        R.id.notification_download_content_tv,
                        Formatter.formatFileSize(context, currentSize));
                view.setViewVisibility(R.id.notification_download_progress,
                        View.GONE);
                view.setTextViewText(R.id.notification_download_title_tv,
                        context.getString(R.string.update_client_tip));
            }

            return noti;
        }
    }

    /**
     * 将客户端信息转化为升级信息
     */
    public static UpdateInfo toUpdateInfo(ClientInfo info) {
        // The installed version name is read here so that UpdateInfo carries both the current and
        // the offered versions.
        String currentVersionName = SystemUtil.getVersionName(App.initCrashHandler());
        return new UpdateInfo(info.isMustUpdate(), info.isSilenceUpdate(), info.getUpdateMessage(), info.getSize(), info.getUpdateUrl(), info.getVersionName(), currentVersionName);

    }

    /**
     * 清除回调函数。
     */
    public static void clearCallback() {
        // Installs a wrapper around null instead of removing the callback. That wrapper still
        // registers, so it still joins or starts a check and can still show the automatic prompt.
        setCallback(null);
    }

    public static void showUpdateDialog(Activity host) {
        // Only one manual dialog exists at a time. A call made while dialogCallback is set does
        // nothing.
        if (dialogCallback == null) {
            CommonDialogViewModel dialog = DialogFactory.createWaitingDialog(host);
            dialogCallback = new DialogUpdateCallback(host, dialog);
            // Captured before registering. If another check is already running, dismissing this
            // dialog must not cancel it for the other callbacks, so the listener gets null.
            boolean sharedGroup = callbackGroup != null;
            ActionHandle handle = registerCallback(dialogCallback);
            dialog.setOnDismissListener(new DialogDismissListener(sharedGroup ? null : handle));
        }
    }

    /**
     * Only initialises UpdateManager with this config. It makes no ClientInfo request itself.
     */
    public static void checkUpdate(Context context){
        UpdateConfig config = new UpdateConfig();
        // Downloaded packages go under "updateApk/" in the cache root.
        config.directory = CachePaths.getRootDir()+"updateApk/";
        config.cache = new UpdateRequestFactory();
        config.callback = new NotificationFactory();
        config.handler = new UpdateReceiverHandler();
        config.activityClass = UpdateActivity.class;
        UpdateManager.init(context, config);
    }

    /**
     * 注册回调函数
     */
    public static void setCallback(UpdateCallback callback) {
        // Each call replaces the main callback with a new wrapper. The old wrapper stays in the
        // running group only as a weak reference.
        UpdateHelper.callback = new ForwardingUpdateCallback(callback);
        registerCallback(UpdateHelper.callback);
    }

    /**
     * Returns null when the result was replayed from the cache, and otherwise returns the group's
     * handle. For example, a second caller during a running check gets the same handle the first
     * caller got.
     */
    private static ActionHandle registerCallback(UpdateCallback callback) {
        ActionHandle handle = null;
        if (cachedClientInfo != null) {
            callback.onStart();
            callback.onResult(true, cachedClientInfo);
            callback.onFinish();
        } else if (callbackGroup != null) {
            // addCallback skips duplicates, but notifyStarted calls onStart on every live member,
            // so members that are already registered receive onStart again.
            callbackGroup.addCallback(callback);
            callbackGroup.notifyStarted();
            handle = callbackGroup.handle;
        } else {
            callbackGroup = new CallbackList();
            callbackGroup.addCallback(callback);
            callbackGroup.notifyStarted();
            // The group keeps the handle so that later joiners share it and a dialog dismissal can
            // cancel it.
            callbackGroup.handle = new ActionHandle(new UpdateCheckTask());
            callbackGroup.handle.start();
            handle = callbackGroup.handle;
        }
        return handle;
    }

    static class CallbackList {
        /**
         * Weak references let dialogs and activities be collected without unregistering. Cleared
         * entries are skipped by every loop but never removed.
         */
        private ArrayList<WeakReference<UpdateCallback>> callbacks = new ArrayList<WeakReference<UpdateCallback>>();
        ActionHandle handle;

        private CallbackList() {}

        private void notifyStarted() {
            for (WeakReference<UpdateCallback> fragment : callbacks) {
                if (fragment.get() != null) {
                    fragment.get().onStart();
                }
            }

        }

        private void addCallback(UpdateCallback callback) {
            for (WeakReference<UpdateCallback> item : callbacks) {
                // Compared by identity, so two distinct instances are both kept even if they
                // behave alike.
                if (item.get() != null && item.get() == callback) {
                    return;
                }
            }
            callbacks.add(new WeakReference<UpdateCallback>(callback));
        }

        /**
         * Package-visible, unlike notifyStarted and addCallback, so the check's outcome can be
         * delivered from outside this class.
         */
        final void notifyResult(boolean success, ClientInfo result) {
            for (WeakReference<UpdateCallback> fragment : callbacks) {
                if (fragment.get() != null) {
                    fragment.get().onResult(success, result);
                }
            }
        }

        final void notifyFinished() {
            for (WeakReference<UpdateCallback> fragment : callbacks) {
                if (fragment.get() != null) {
                    fragment.get().onFinish();
                }
            }
        }
    }
}
