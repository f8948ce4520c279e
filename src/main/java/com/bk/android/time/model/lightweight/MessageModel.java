/*
 * Turns server-side action messages and a local vaccine tip into system notifications, and tracks
 * which message types the current user and baby have seen. run is posted on a main-looper Handler
 * and reschedules itself every five minutes. Each pass with a user id other than "000000" and a
 * baby id may post the vaccine tip, then starts an ActionMessageRequest whose name is kept as
 * pendingRequestKey. notifyRequestResult accepts only that request's result, stores the list and
 * calls notifyPendingMessages. Seen and notified times are kept per buildKey string, cached in
 * lastShownTimes and persisted in AppPreferences; refreshData restarts the cycle when the user or
 * baby changes.
 */
package com.bk.android.time.model.lightweight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ali.member.third.ui.R;
import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.request.net.ActionMessageRequest;
import com.bk.android.time.entity.ActionMessageListData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.VaccineRecordActivity;
import com.bk.android.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 消息提醒model.
 **/
public class MessageModel extends DataModel implements Runnable {

	private static MessageModel instance;

	private Handler handler;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Created at class load from the App instance and shared by the static postNotification.
	 */
	private static NotificationManager notificationManager = (NotificationManager) App.getInstance()
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private ActionMessageListData messageListData;
	/**
	 * Name of the latest request; results under any other name, including requests issued before a
	 * refreshData, are ignored.
	 */
	private String pendingRequestKey;
	private String userId;
	private String babyId;
	/**
	 * Cache in front of AppPreferences, keyed by buildKey strings, so an entry for one user or
	 * baby never serves another.
	 */
	private HashMap<String, Long> lastShownTimes = new HashMap<String, Long>();

	private MessageModel() {
		super();
		// Main looper, so run executes on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void handleTask(Runnable task, String key, int arg) {

	}

	@Override
	protected void handleTaskError(Runnable task, String key, Object data) {

	}

	@Override
	protected void notifyRequestStart(String requestKey, int responseListState) {

	}

	@Override
	protected void notifyRequestResult(String requestKey, Object data, DataResult<?> dataResult) {
		if (requestKey.equals(pendingRequestKey)) {
			messageListData = (ActionMessageListData) data;

			notifyPendingMessages();
			clearStaticCache("ACTION_MESSAGE_DATA_GROUP_KEY");
		}
	}

	@Override
	protected void notifyRequestEnd(String requestKey, int responseListState) {

	}

	@Override
	protected void dispatchFinish(String tag) {
		super.dispatchFinish(tag);
		// A finished baby-data task may have changed the baby, so the ids are rechecked.
		if ("GROUP_KEY_BABYMODEL".equals(tag)) {
			refreshData();
		}
	}

	/**
	 * 对本地提醒类消息发出通知，同一类型24小时内只通知一次.
	 */
	private void notifyPendingMessages() {
		if (messageListData == null || messageListData.getData() == null || "000000".equals(userId)
				|| babyId == null) {
			return;
		}
		for (MessageInfo message : messageListData.getData()) {// **只有创建时间大于上次查看时间时才通知
			// Two checks: the message must be newer than the time its type was last seen, and its
			// local type (type + 2000) must not have been notified in the last 24 hours; for
			// example, type 5 compares against the keys for 5 and 2005.
			if (message.getNoticeType() == 2000
					&& message.getCreatetime() > getLastShownTime(message.getType())) {
				int localType = message.getType() + 2000;
				long lastSendNotify = getLastShownTime(localType);
				// Zero means never notified; otherwise server time decides, falling back to the
				// device clock.
				if (lastSendNotify == 0 || (currentServerTime() - lastSendNotify) > 24 * 60 * 60 * 1000) {
					// Stamping the local type before posting keeps the next five-minute pass from
					// notifying it again.
					markMessageRead(localType);
					postNotification(message);
				}
			}
		}
	}

	public static void postNotification(MessageInfo message) {
		if (message != null) {
			// handleNotificationClick handles intents with this action and extra.
			Intent intent = new Intent("com.bk.android.time.action.message");
			intent.putExtra("EXTRA_MESSAGE", message);
			// The message id serves as both request code and notification id; FLAG_UPDATE_CURRENT
			// replaces the extras of an earlier intent with the same id, and the matching notify
			// replaces that notification.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), message.getId(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder b2 = new NotificationCompat.Builder(App.getInstance());
			b2.setSmallIcon(R.drawable.ic_launcher);
			b2.setContentTitle(message.getTitle());
			b2.setContentText(message.getMsg());
			b2.setAutoCancel(true);
			b2.setTicker(message.getDisplayTitle());
			b2.setContentIntent(pendingIntent);
			// Notifications get either the default sound or vibration, never both.
			b2.setDefaults(message.isNoticeSound() ? Notification.DEFAULT_SOUND : Notification.DEFAULT_VIBRATE);
			notificationManager.notify("MessageModel", message.getId(), b2.getNotification());
		}
	}

	public static String buildKeyForType(int messageType) {
		// 消息key: MESSAGE_TYPE_USERID_BABYID
		MessageModel instance = MessageModel.getInstance();
		// Uses the ids held by the singleton, so keys follow the user and baby stored by the last
		// refreshData.
		return buildKey(messageType, instance.userId, instance.babyId);
	}

	public static String buildKey(int messageType, String userId, String babyId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(messageType);
		buffer.append("_");
		buffer.append(userId);
		// Example: buildKey(3, "u1", "b1") gives "3_u1_b1", while buildKey(6, "u1", "b1") gives
		// "6_u1".
		if (6 != messageType && 7 != messageType && 11 != messageType) {// 这三类消息不区分宝宝
			buffer.append("_");
			buffer.append(babyId);
		}
		return buffer.toString();
	}

	public static void handleNotificationClick(Context context, Intent intent) {
		if ("com.bk.android.time.action.message".equals(intent.getAction())) {
			MessageInfo message = (MessageInfo) intent.getSerializableExtra("EXTRA_MESSAGE");
			if (message == null) {
				return;
			}
			// Type codes route the tap: 1000001 to vaccine records, 1000002 to system messages,
			// 1000003 to the post list of the attached BoardInfo, and 4 to the welcome screen when
			// the app is not yet open.
			if (message.getType() == 1000001) {
				Navigator.openVaccineRecord(context);
			} else if (message.getType() == 1000002) {
				Navigator.openSysMsg(context);
			} else if (message.getType() == 1000003) {
				BoardInfo board = (BoardInfo) message.getDataObject();
				if (App.getInstance().isEnteredApp()) {
					Navigator.openPostListChecked(context, board, true);
				} else {
					// When the app was not entered, the welcome screen receives the main and
					// post-list intents, in that order.
					ArrayList<Intent> intentList = new ArrayList<Intent>();
					intentList.add(Navigator.buildMainIntent(context));
					intentList.add(Navigator.buildPostListIntent(context, board, true));
					Navigator.openWelcome(context, intentList);
				}
			} else if (message.getType() == 4) {
				if (!App.getInstance().isEnteredApp()) {
					Navigator.openWelcome(context, null);
				}
			}
		}
	}

	// **疫苗提醒消息
	private MessageInfo buildVaccineMessage(String msg) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setTitle(getString2(com.bk.android.assistant.R.string.tip_vaccine_title));
		messageInfo.setMsg(msg);
		// Type 1000001 makes a tap open the vaccine records in handleNotificationClick.
		messageInfo.setType(1000001);
		messageInfo.setNoticeType(2000);
		return messageInfo;
	}

	public static MessageModel getInstance() {
		if (instance == null) {
			instance = new MessageModel();
		}
		return instance;
	}

	public void reload() {
		refreshData();// 刷新一次消息
	}

	public long getLastShownTime(int messageType) {
		// Loads from AppPreferences once per key and caches the value; markMessageRead and run
		// update both.
		Long lastSendTime = lastShownTimes.get(buildKeyForType(messageType));
		if (lastSendTime == null) {
			lastSendTime = AppPreferences.getInstance().getActionMessageLastTime(
					MessageModel.buildKeyForType(messageType));
			lastShownTimes.put(buildKeyForType(messageType), lastSendTime);
		}
		return lastSendTime;
	}

	public void refreshData() {
		String userIdTemp = UserData.getUserId();
		String babyIdTemp = UserData.getBabyInfoList();
		// Any change, or a null id, drops the cached list and pending request and posts run at
		// once; run removes its delayed callback before rescheduling, so only one cycle stays
		// queued.
		if (userIdTemp == null || !userIdTemp.equals(userId) || babyIdTemp == null || !babyIdTemp.equals(babyId)) {
			ActionMessageListData temp = messageListData;
			messageListData = null;
			if (temp != null) {
				clearStaticCache("ACTION_MESSAGE_DATA_GROUP_KEY");
			}
			pendingRequestKey = null;
			handler.post(this);
		}
		userId = userIdTemp;
		babyId = babyIdTemp;

	}

	public MessageInfo getPendingMessage(int messageType) {
		MessageInfo messageInfo = findMessage(messageType);
		// Returns the message only while it is newer than the time its type was last seen.
		return messageInfo != null && messageInfo.getCreatetime() > getLastShownTime(messageType) ? messageInfo : null;
	}

	public MessageInfo findMessage(int messageType) {
		if (messageListData == null || messageListData.getData() == null || "000000".equals(userId)
				|| babyId == null) {
			return null;
		}

		MessageInfo mInfo = null;
		for (MessageInfo messageInfo : messageListData.getData()) {
			if (messageInfo.getType() == messageType) {
				mInfo = messageInfo;
				break;
			}
		}
		return mInfo;
	}

	public void markMessageRead(int messageType) {
		// Nothing is recorded without a user other than "000000" and a baby id.
		if ("000000".equals(userId) || babyId == null) {
			return;
		}
		// Seen times use server time, the same clock used for the 24-hour check in
		// notifyPendingMessages.
		long serverTime = currentServerTime();
		AppPreferences.getInstance().setActionMessageLastTime(buildKeyForType(messageType), serverTime);
		lastShownTimes.put(buildKeyForType(messageType), serverTime);
		clearStaticCache("ACTION_MESSAGE_DATA_GROUP_KEY");
		MessageInfo messageInfo = findMessage(messageType);
		// Only notice type 2000 messages are cancelled, using the same tag and id that
		// postNotification used.
		if (messageInfo != null && messageInfo.getNoticeType() == 2000) {
			notificationManager.cancel("MessageModel", messageInfo.getId());
		}
	}

	/**
	 * On a parse failure returns curr, which makes run treat the alarm time as already reached.
	 */
	private long parseTodayTime(long curr, String time) {
		try {
			String today = dateFormat.format(new Date());
			return dateTimeFormat.parse(today + " " + time).getTime();
		} catch (Exception e) {
			Logger.error("MessageModel", e);
		}
		return curr;
	}

	@Override
	public void run() {
		if (!"000000".equals(userId) && babyId != null) {
			long currentTime = System.currentTimeMillis();
			long todayAlarmTime = parseTodayTime(currentTime, "10:00");
			// From 10:00 on, the first run of the day posts the vaccine tip while it is not empty.
			if (currentTime >= todayAlarmTime) {
				String msg = VaccineRecordActivity.checkVaccine();
				int localType = 1000001 + 2000;
				// Example: a last stamp of yesterday at 11:00 is before today's 10:00, so a 10:03
				// pass posts the tip and stamps 10:03; later passes today see 10:03 and skip it.
				// This stamp uses device time, unlike markMessageRead.
				if (!TextUtils.isEmpty(msg) && getLastShownTime(localType) < todayAlarmTime) {
					AppPreferences.getInstance().setActionMessageLastTime(buildKeyForType(localType), currentTime);
					lastShownTimes.put(buildKeyForType(localType), currentTime);
					postNotification(buildVaccineMessage(msg));
				}
			}
			BaseDataRequest messageRequest = new ActionMessageRequest(userId, babyId);
			pendingRequestKey = messageRequest.getRequestName();
			executeRequest(messageRequest);
		}
		// Removing first keeps a single pending run even when run was also posted by refreshData.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 5 * 60 * 1000);
	}

	private long currentServerTime() {
		Long serverTime = ApiClient.getServerTime();
		if (serverTime == null) {
			serverTime = System.currentTimeMillis();
		}
		return serverTime;
	}
}
