/*
 * Registers or unregisters the device for push off the calling thread, as enable chooses; a
 * successful registration is reported to a RegisterCallback that reads this thread's context.
 */
package com.bk.android.time.xgpush;

import android.content.Context;

import com.bk.android.time.data.UserData;
import com.tencent.android.tpush.XGPushManager;

final class RegisterThread extends Thread {
	final boolean enable;
	final Context context;
	RegisterThread(boolean enable, Context context) {
		this.enable = enable;
		this.context = context;
	}

	@Override
	public void run() {
		if (enable) {
			RegisterCallback iOperateCallback = new RegisterCallback(this);
			try {
				// Logged-in users register under their user id and others under "*"; if that call
				// throws, registration is retried without an account.
				String account = UserData.isLoggedIn()?UserData.getUserId():"*";
				XGPushManager.registerPush(context, account, iOperateCallback);
			} catch(Exception e){
				XGPushManager.registerPush(context, iOperateCallback);
			}
		} else {
			XGPushManager.unregisterPush(context);
		}
	}
}
