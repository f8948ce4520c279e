/*
 * Sets the push notification style, starts registration, and keeps a "DAYS:n" tag in sync with the
 * number of whole days elapsed since a fixed start date. The tag update does nothing until
 * RegisterCallback sets the registered flag.
 */
package com.bk.android.time.xgpush;

import android.app.Notification;
import android.content.Context;

import com.ali.member.third.ui.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.util.Logger;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XGPushHelper {

	/**
	 * Set true by RegisterCallback.onSuccess; updateDayTag is a no-op while it is false.
	 */
	public static boolean registered = false;

	/**
	 * 跟新开启app天数的Tag
	 * 
	 * @param context
	 */
	public static void updateDayTag(Context context) {
		if (registered) {
			try {
				// Application开启计数更新
				int days = 0;
				Date start = null;
				Date now = null;
				now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				start = format.parse("2015-1-1");
				// Counts whole days, truncated: a day is 1000*3600*24 = 86400000 ms, so 3.5 days
				// of elapsed milliseconds gives 3.
				days = (int) ((now.getTime() - start.getTime()) / (1000 * 3600 * 24));
				int oldDays = AppPreferences.getInstance().getOpenAppDays();
				// The tag changes only when the count differs from the stored one. For a stored
				// 400 and a current 401, DAYS:400 is deleted, DAYS:401 is set and 401 is stored; a
				// stored 0 skips the delete.
				if (days != oldDays) {
					if (oldDays > 0) {
						XGPushManager.deleteTag(context, "DAYS:" + oldDays);
						Logger.debug("APPPUSH", "delete Tag: DAYS: " + oldDays);
					}
					XGPushManager.setTag(context, "DAYS:" + days); // 设置一个新Tag
					AppPreferences.getInstance().setOpenAppDays(days);
					Logger.debug("APPPUSH","set Tag: DAYS: " + days);
				}
			} catch (java.lang.Exception e) {
			}
		}
	}

	/**
	 * 信鸽推送开启与关闭
	 * 
	 * @param context
	 *            应用上下文
	 * @param enable
	 *            可用标记
	 */
	public static void enablePush(Context context, boolean enable) {
		// The notification builder is installed on every call, including when push is being
		// disabled.
		XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
		builder.setIcon(R.drawable.ic_launcher)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager
				.setPushNotificationBuilder(context, 2, builder);
		try {
			// 加入拉活
			XGPro.enableXGPro(context, true/* 是否启用拉活 */);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration or unregistration runs on a new RegisterThread, so this method returns
		// immediately.
		new RegisterThread(enable, context).start();
	}

}
