package com.bk.android.time.model.lightweight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息提醒通知点击：接收MessageModel.postNotification发出的"com.bk.android.time.action.message"广播。
 */
public class MessageNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageModel.handleNotificationClick(context, intent);
	}
}
