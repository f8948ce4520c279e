/*
 * Receives push SDK broadcasts; all callbacks except the notification-shown one are empty. When a
 * notification with custom JSON content is shown, the receiver reports arrival for payloads
 * carrying a "ptid", records an arrival event either way, and raises the unread count that
 * XGPushActivity lowers when the notification is opened.
 */
package com.bk.android.time.xgpush;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.PushArrivalModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

	/**
	 * 信鸽设备注册结果回调
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		Logger.info("TPush", "onNotifactionShowedResult");
		// A null result or empty content is skipped entirely, with no tracking and no change to
		// the count.
		if (result != null) {
			// 获取自定义key-value
			String content = result.getCustomContent();
			if (!TextUtils.isEmpty(content)) {
				Logger.info("TPush", "onNotifactionShowedResult content: "
						+ content);
				try {
					JSONObject data = new JSONObject(content);
					String ptid = data.optString("ptid");
					data.optString("type");
					// Arrival is reported to PushArrivalModel with code 1 only for tracked pushes;
					// trackPushArrival receives 1 or 0 to show whether a ptid was present.
					if (!TextUtils.isEmpty(ptid)) {
						PushArrivalModel pushModel = new PushArrivalModel();
						pushModel.reportArrival(ptid, 1);
						EventReporter.trackPushArrival(1);
					} else {
						EventReporter.trackPushArrival(0);
					}

					// 增加未读数
					UserData.setUnreadMsgCount(UserData.getUnreadMsgCount() + 1);
					NewServerMsgModel.getInstance().notifyUnsysMsg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
