package com.bk.android.update;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * 更新通知构造接口
 */
public abstract interface UpdateNotificationBuilder {
	// 构建下载通知
	Notification buildNotification(Context context, UpdateInfo info,Intent intent);
	// 构建显示更新进度的通知
	Notification buildProgressNotification(Context context, UpdateInfo info,Intent intent, long loaded, long total);
}
