/*
 * Broadcast setup for updates: the downloader registers its receiver with this filter, and its
 * onError calls unregister.
 */
package com.bk.android.update;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 广播接收注册接口
 */
public abstract interface UpdateReceiverRegistration {
	void register(Context context);
	void unregister(Context context);
	
	IntentFilter getIntentFilter();
}
