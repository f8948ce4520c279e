/*
 * Handles the push registration result from RegisterThread. On success it sets
 * XGPushHelper.registered, tags the device with its channel name and then refreshes the day tag;
 * failures are ignored.
 */
package com.bk.android.time.xgpush;

import com.bk.android.util.SystemUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

class RegisterCallback implements XGIOperateCallback {
	final RegisterThread thread;
	RegisterCallback(RegisterThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void onSuccess(Object data, int flag) {
		// Must come before updateDayTag, which does nothing while this flag is false.
		XGPushHelper.registered = true;
		try {
			String channelName = SystemUtil
					.getChannelName(thread.context);
			XGPushManager.setTag(thread.context, channelName);
		} catch (Exception e) {

		}

		// 更新开启APP天数
		XGPushHelper.updateDayTag(thread.context);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		
	}

}
