/*
 * Debug log kept in a key-value store under the type PREFERENCE_TYPE_BK_INTEGRAL_LOG and written
 * only when the channel name is interiorTest. Each log method formats its arguments into one value
 * and calls writeLog, which keys the entry by event name plus a timestamp. logManagerStart records
 * the first start time. logManagerDestroy removes all entries once more than a day has passed
 * since that time. buildLogJson joins the stored entries into one single-quoted object string that
 * SubmitLogRequest uploads.
 */
package com.bk.android.time.integral;

import android.app.ActivityManager;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.util.DateUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/** 统计日志 */
public class IntegralLog {
   /**
    * Returns null when the store gives no list, and "{}" for an empty one. Pairs are written as
    * 'key':'value' with no escaping; for example, entries a=1 and b=2 give {'a':'1','b':'2'}.
    */
   public static String buildLogJson() {
      StringBuffer buffer = new StringBuffer();
      ArrayList<String[]> logs = getDatabase()
            .getAllEntries("PREFERENCE_TYPE_BK_INTEGRAL_LOG");
      if (logs == null) {
         return null;
      } else {
         buffer.append("{");
         for (int i = 0; i < logs.size(); i++) {
            String[] keyAndValue = logs.get(i);
            buffer.append("'");
            buffer.append(keyAndValue[0]);
            buffer.append("':");
            buffer.append("'");
            buffer.append(keyAndValue[1]);
            buffer.append("'");
            if (i < logs.size() - 1) {
               buffer.append(",");
            }
         }
         buffer.append("}");
      }
      return buffer.toString();
   }

   public static void logEvent(String event) {
      // Plain events store a single space as their value.
      writeLog(event, " ");
   }

   public static void logStopTask(String packageName, long difference) {
      StringBuffer buffer = new StringBuffer();
      // Collects the running processes with their importance, one per line, so the stop entry
      // records what else was running. A null list or null entries are skipped.
      List<ActivityManager.RunningAppProcessInfo> recentTaskInfos = SystemUtil
            .getRunningAppProcesses2(App.initCrashHandler());
      if (recentTaskInfos != null) {
         for (ActivityManager.RunningAppProcessInfo recentTaskInfo : recentTaskInfos) {
            if (recentTaskInfo != null) {
               buffer.append("processName=" + recentTaskInfo.processName
                     + "_importance=" + recentTaskInfo.importance);
               buffer.append("\n");
            }
         }
      }
      // Fields are joined by double underscores, and the difference is formatted as a duration by
      // DateUtil.
      writeLog("onStopTask", "packageName_" + packageName + "__difference_"
            + DateUtil.formatDuration(difference) + "__recentStr_" + buffer);
   }

   public static void logPostDoingTask(String packageName, long createTime,
         long doingEndTime, boolean isSource, long difference) {
      // doingEndTime is written under the label duration, and isSource under hasDurationTime.
      writeLog(
            "onPostDoingTask",
            "packageName_" + packageName + "__createTime_" + createTime
                  + "__duration_" + doingEndTime + "__difference_"
                  + DateUtil.formatDuration(difference) + "__hasDurationTime_"
                  + isSource);
   }

   public static void logInstallResult(String packageName, Boolean isInstall) {
      // Adds the package's app state from AppTypePrefs at the time of logging.
      writeLog("onInstallResult", "packageName_" + packageName
            + "__isAdded_" + isInstall + "__appState_"
            + com.bk.android.time.integral.bk.AppTypePrefs.getType(packageName));
   }

   public static void logFinishTask(String packageName, String instId) {
      writeLog("onFinishTask", "packageName_" + packageName + "__taskId_"
            + instId);
   }

   public static void logPreDoingTask(String packageName, String sourceId,
         long doingEndTime, Boolean hasSource, long createTime,
         long difference) {
      // sourceId is written under the label taskId, and hasSource under isPreTask.
      writeLog("onPreDoingTask", "packageName_" + packageName + "__taskId_"
            + sourceId + "__sourceDuration_" + doingEndTime + "__isPreTask_"
            + hasSource + "__oldTime_" + createTime + "__difference_"
            + DateUtil.formatDuration(difference));
   }

   public static void logCheckLocalFinish(String packageName, String sourceId,
         Boolean hasSource, long createTime, long difference) {
      writeLog("onCheckLocalFinsh", "packageName_" + packageName + "__taskId_"
            + sourceId + "__isPreTask_" + hasSource + "__oldTime_" + createTime
            + "__difference_" + DateUtil.formatDuration(difference));
   }

   public static void logInstall(String packageName, String apkPath,
         boolean isBackground, boolean hasSource) {
      // Checks whether the APK file exists on the SD card at log time, and writes hasSource under
      // the label isTopActivity.
      writeLog("onInstall", "packageName_" + packageName + "__isFileExists_"
            + FileUtil.sdcardFileExists(apkPath) + "__isBackground_"
            + isBackground + "__isTopActivity_" + hasSource + "__appState_"
            + com.bk.android.time.integral.bk.AppTypePrefs.getType(packageName));
   }

   public static void logPreGotoInstall(String packageName,
         boolean isDownloadFinish) {
      // isDownloadFinish is written under the label isUser.
      writeLog("onPreGotoInstall", "packageName_" + packageName + "__isUser_"
            + isDownloadFinish);
   }

   public static void logCheckActivateTask(String packageName,
         boolean isDownloadFinish, boolean isInstall) {
      writeLog("onCheckActivateTask", "packageName_" + packageName
            + "__isUser_" + isDownloadFinish + "__hasActivateTask_"
            + isInstall + "__appState_"
            + com.bk.android.time.integral.bk.AppTypePrefs.getType(packageName));
   }

   public static void logViewStart(boolean isCreate) {
      writeLog("onViewStart", "isRestore_" + isCreate);
   }

   public static void logViewResume() {
      writeLog("onViewResume", "--------------------------");
   }

   public static void logCheckPreTask(String packageName, String taskId) {
      writeLog("onCheckPreTask", "packageName_" + packageName + "__recentStr_"
            + taskId);
   }

   public static void logViewRelease() {
      logEvent("onViewRelease");
   }

   /**
    * The key is the event name, an underscore and the current time as yyyy_MM_dd_HH:mm:ss, so two
    * logs of one event within the same second get the same key.
    */
   public static void writeLog(String key, String value) {
      final String interiorTest = "interiorTest";
      // Any other channel, including a null one, skips the write, because equals is called on the
      // constant.
      if (interiorTest.equals(SystemUtil.getChannelName(App
            .initCrashHandler()))) {
         String logKey = key
               + "_"
               + DateUtil.formatDate("yyyy_MM_dd_HH:mm:ss",
                     System.currentTimeMillis());
         getDatabase().putString(logKey, value, "PREFERENCE_TYPE_BK_INTEGRAL_LOG");
      }
   }

   public static void logManagerStart() {
      // The start time is recorded before the start event is logged.
      recordStartTime();
      logEvent("onManagerStart");
   }

   public static void logManagerDestroy() {
      logEvent("onManagerDestory");
      // Cleanup runs after the destroy event is written, so that entry is removed too when the log
      // has expired.
      clearExpiredLog();
   }

   public static void logManagerGotoView() {
      logEvent("onManagerGotoView");
   }

   public static void recordStartTime() {
      final String interiorTest = "interiorTest";
      if (interiorTest.equals(SystemUtil.getChannelName(App
            .initCrashHandler()))) {
         // Only the first start is saved. Later starts leave it alone until clearExpiredLog
         // removes the whole type, and after that the next start records a new time.
         if (!getDatabase().hasValue("time", "PREFERENCE_TYPE_BK_INTEGRAL_LOG")) {
            getDatabase().putLong("time", System.currentTimeMillis(),
                  "PREFERENCE_TYPE_BK_INTEGRAL_LOG");
         }
      }
   }

   public static long getStartTime() {
      final String interiorTest = "interiorTest";
      if (interiorTest.equals(SystemUtil.getChannelName(App
            .initCrashHandler()))) {
         // Returns 0 when no start time is stored.
         return getDatabase().getLong("time", "PREFERENCE_TYPE_BK_INTEGRAL_LOG",
               0L);
      }
      // Other channels get 0, so clearExpiredLog sees a difference far beyond one day there.
      return 0L;
   }

   private static KeyValueStore getDatabase() {
      return DBPreferencesProvider.getKeyValueStore();
   }

   private static void clearExpiredLog() {
      // 24*60*60*1000 is 86,400,000 ms. A start 25 hours ago gives 90,000,000 and clears the log,
      // while 23 hours gives 82,800,000 and keeps it. A negative difference, which happens when
      // the clock is now earlier than the stored time, also clears the log.
      long difference = System.currentTimeMillis() - getStartTime();
      if (difference < 0 || difference > 24 * 60 * 60 * 1000) {
         getDatabase().removeByType("PREFERENCE_TYPE_BK_INTEGRAL_LOG");
      }
   }
}
