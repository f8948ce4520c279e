/*
 * Polls the server for new-message counts by posting itself as a Runnable on the main handler,
 * with the delay chosen from the network type and a fast or slow mode. Connectivity and screen
 * broadcasts, registered in the private constructor, drive the firstRun, screenOn and
 * pendingRefresh flags: a tick while the screen is off only marks a pending refresh, and screen-on
 * then forces an immediate run. Every server answer, and every local count update, goes through
 * notifyRequestResult, which replaces serverMsgInfo and may show a notification. Nothing polls
 * until the first scheduleRefresh, and the single instance comes from getInstance.
 */
package com.bk.android.time.model.lightweight;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.NewServerMsgRequest;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.entity.NewServerMsgData;
import com.bk.android.time.entity.NewServerMsgInfo;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;

/**
 * 检测新消息的数据模型，轮询功能均在此完成
 */
public class NewServerMsgModel extends DataModel implements Runnable {
	protected static final String LOG_TAG = NewServerMsgModel.class.getSimpleName();
	/**
	 * Milliseconds before the first run after a non-foreground scheduleRefresh. Later ticks use
	 * pollInterval.
	 */
	private static final int DEFAULT_POLL_INTERVAL = 30000;

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored until scheduleRefresh has run once. Afterwards refresh restarts the timer
			// only if the new network gives a different interval.
			if (intent != null && context != null && !firstRun) {
				Logger.log(LOG_TAG, "on NetWorkChange");
				refresh();
			}
		}
	}

	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null && !firstRun) {
				Logger.log(LOG_TAG, "on ScreenOpenStateChange");
				// Screen-off only clears the flag, so later ticks defer their request instead of
				// sending it.
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					screenOn = false;
				} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					screenOn = true;
					// A tick skipped while the screen was off is made up at once: a foreground
					// scheduleRefresh posts run with no delay.
					if (pendingRefresh) {
						pendingRefresh = false;
						scheduleRefresh(true);
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when offline, 1 on Wi-Fi and 2 on any other connection. These are the codes
	 * intervalForMode switches on.
	 */
	private static int getNetworkType(Context context) {
		if (NetworkUtil.isNetworkConnected(context)) {
			return NetworkUtil.isWifiConnected(context) ? 1 : 2;
		} else {
			return 0;
		}
	}

	private NetworkChangeReceiver networkReceiver;
	private ScreenStateReceiver screenReceiver;
	private NewServerMsgInfo serverMsgInfo;
	private NewServerMsgRequest serverMsgRequest;
	private String requestId;

	/**
	 * True until the first scheduleRefresh. While it is set, run and both receivers return without
	 * acting.
	 */
	private boolean firstRun = true;

	/**
	 * Seeded in the constructor from the keyguard state (locked counts as off), then tracked by
	 * ScreenStateReceiver.
	 */
	private boolean screenOn;

	/**
	 * Current delay in ms between ticks, from intervalForMode. It is Integer.MAX_VALUE when
	 * offline.
	 */
	private int pollInterval;

	/**
	 * Set when run sends a request or a foreground refresh is posted, and cleared by a delayed
	 * refresh. rescheduleRun acts only while it is true.
	 */
	private boolean scheduled;
	private boolean fastPolling;

	/**
	 * Set by a tick that fell while the screen was off. It is consumed on screen-on or cleared by
	 * scheduleRefresh.
	 */
	private boolean pendingRefresh;

	/**
	 * Starts from the message-push preference. It gates notifications, and in slow mode it also
	 * gates requests.
	 */
	private boolean postEnabled;

	/**
	 * requestId is read once here from the single reused request object and never reassigned, so
	 * isCurrentRequest matches every poll result and every local update.
	 */
	private NewServerMsgModel() {
		serverMsgRequest = new NewServerMsgRequest();
		requestId = serverMsgRequest.getRequestName();
		serverMsgInfo = new NewServerMsgInfo();
		networkReceiver = new NetworkChangeReceiver();
		getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		screenReceiver = new ScreenStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		getContext().registerReceiver(screenReceiver, filter);
		KeyguardManager manager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
		screenOn = !manager.inKeyguardRestrictedInputMode();

		postEnabled = AppPreferences.getInstance().isMessagePush();
	}

	@Override
	protected void dispatchFinish(String sign) {

	}

	@Override
	protected void handleTask(Runnable task, String taskName, int taskCode) {

	}

	@Override
	protected void handleTaskError(Runnable task, String taskName, Object result) {

	}

	/**
	 * Reads the reply-size counter of the stored info, which updatePraiseCount and markReplyRead
	 * write.
	 */
	public int getPostCount() {
		return serverMsgInfo.getNewPostReplySize();
	}

	public void setPostEnabled(boolean postEnabled) {
		this.postEnabled = postEnabled;
	}

	/**
	 * Reads the comment-size counter, which updateSysMsgCount and markCommentRead write.
	 */
	public int getReplyCount() {
		return serverMsgInfo.getNewPostCommentSize();
	}

	/**
	 * Reads the system-message counter, written by server results and updateNoticeCount.
	 */
	public int getSysMsgCount() {
		return serverMsgInfo.getNewSysMsgSize();
	}

	/**
	 * System-message counts are not part of this check.
	 */
	public boolean hasAnyNewMsg() {
		return hasNewPost() || hasNewReply();
	}

	public boolean hasNewPost() {
		return getPostCount() > 0;
	}

	public boolean hasNewReply() {
		return getReplyCount() > 0;
	}

	public boolean hasNewSysMsg() {
		return getSysMsgCount() > 0;
	}

	/**
	 * Comes from UserData, not from the polled serverMsgInfo.
	 */
	public boolean hasUnreadRecord() {
		return UserData.getUnreadMsgCount() > 0;
	}

	/**
	 * Returns the poll delay in ms. Fast mode gives 60000 on Wi-Fi and 180000 on other
	 * connections; slow mode gives 360000 and 1800000. Offline gives Integer.MAX_VALUE, which
	 * practically never fires. Example: slow mode on Wi-Fi returns 360000.
	 */
	private int intervalForMode(int nwtype) {
		if (fastPolling) {
			switch (nwtype) {
			case 0: // none
				return Integer.MAX_VALUE;
			case 1: // wifi
				return 60000;
			case 2: // mobile
				return 180000;
			}
		} else {
			switch (nwtype) {
			case 0: // none
				return Integer.MAX_VALUE;
			case 1: // wifi
				return 360000;
			case 2: // mobile
				return 1800000;
			}
		}
		// Reached only for a type code outside 0 to 2, which getNetworkType does not produce.
		return 0;
	}

	/**
	 * 是否是当前请求
	 */
	public boolean isCurrentRequest(String requestName) {
		// A null requestName throws.
		return requestName.equals(requestId);
	}

	/**
	 * 启用快速轮询
	 */
	public void enableFastPolling() {
		// refresh restarts the timer only if the new mode changes the interval for the current
		// network.
		fastPolling = true;
		refresh();
	}

	/**
	 * 关闭快速轮询
	 */
	public void disableFastPolling() {
		fastPolling = false;
		refresh();
	}

	/**
	 * 更新点赞的数量，并重新启动轮询时间
	 */
	public void updatePraiseCount(int praiseCount) {
		// The info is replayed through notifyRequestResult as a result with code 200 under the
		// poll's own request name, so NewMsgCallback listeners see it as a server answer.
		// rescheduleRun then moves the next server check a full interval away.
		serverMsgInfo.setNewPostReplySize(praiseCount);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 按当前网络重新安排轮询
	 */
	public void refresh() {
		scheduleRefresh(false);
	}

	/**
	 * Replaces the pending tick with one a full pollInterval away, but only while scheduled is
	 * true. Otherwise the existing post stands.
	 */
	private void rescheduleRun() {
		if (scheduled) {
			App.getMainHandler().removeCallbacks(this);
			App.getMainHandler().postDelayed(this, pollInterval);
		}
	}

	private void showNewPostNotification(int count) {
		if (!postEnabled) {
			// 消息提醒开关关闭，不显示通知
			return;
		}
		// A count of zero or less posts nothing.
		if (count > 0) {
			ServerMessageInfo serverMessageInfo = serverMsgInfo.getNewSysMsg();
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setType(1000002);
			messageInfo.setNoticeType(2000);
			messageInfo.setTicker(getString2(R.string.tip_has_new_post_msg));
			// Without system-message detail, a generic title is used and the count fills the info
			// text; for example, count 3 is formatted into tip_has_new_post_msg_info.
			if (serverMessageInfo == null) {
				messageInfo.setTitle(getString2(R.string.tip_has_new_post_msg));
				messageInfo.setMsg(getString3(R.string.tip_has_new_post_msg_info, new Object[] { count }));
			} else {
				String userName = serverMessageInfo.getUserName();
				// For action 10, content "1" selects record_praise and any other content selects
				// record_has_new. For other actions the raw content is the message.
				String msg = 10 == serverMessageInfo.getAction() ? ("1".equals(serverMessageInfo.getContent()) ? getString2(R.string.record_praise)
						: getString2(R.string.record_has_new))
						: serverMessageInfo.getContent();
				// An empty or null sender name falls back to family_relation_member.
				if (TextUtils.isEmpty(userName)) {
					userName = getString2(R.string.family_relation_member);
				}
				messageInfo.setTitle(userName);
				messageInfo.setMsg(msg);
			}

			MessageModel.postNotification(messageInfo);
		}
	}

	@Override
	protected void notifyRequestEnd(String requestName, int requestCode) {
	}

	@Override
	protected void notifyRequestResult(String requestName, Object entity, DataResult<?> result) {
		// Only poll results and the local update replays replace serverMsgInfo, and the cast
		// expects a NewServerMsgData. A notification goes out only when the reported unread time
		// is later than the stored one. Storing that time afterwards keeps repeat polls from
		// announcing the same batch, even when postEnabled suppressed the notification.
		if (isCurrentRequest(requestName)) {
			serverMsgInfo = ((NewServerMsgData) entity).getData();
			if (hasNewSysMsg()) {
				AppPreferences appPreferences = AppPreferences.getInstance();
				if (appPreferences.getLastPostsUnreadTime() < serverMsgInfo.getLastMsgUnreadTimeMillis()) {
					showNewPostNotification(getSysMsgCount());
					// 有新的系统消息时弹出提示并记录时间
					appPreferences.setLastPostsUnreadTime(serverMsgInfo.getLastMsgUnreadTimeMillis());
					invalidateCache("HAS_NEW_SYS_MSG");
				}
			}
		}
		// Runs for every result, matching or not, so the base class always receives it.
		super.notifyRequestResult(requestName, entity, result);
	}

	@Override
	protected void notifyRequestStart(String requestName, int requestCode) {
	}

	@Override
	protected void notifyRequestStatus(String requestName, int requestCode) {
	}

	@Override
	public void run() {
		// Ticks before the first scheduleRefresh do nothing and do not repost themselves.
		if (!firstRun) {
			if (!screenOn) {
				// 屏幕关闭时不请求，待屏幕开启后再刷新
				pendingRefresh = true;
			} else if (postEnabled || fastPolling) {
				// A request is sent only if push is enabled or fast polling is on. Either way, the
				// tick reposts itself below.
				scheduled = true;
				executeRequest(serverMsgRequest);
			}
			// Removing first keeps at most one pending tick, so calls arriving by several paths
			// don't stack timers.
			App.getMainHandler().removeCallbacks(this);
			App.getMainHandler().postDelayed(this, pollInterval);
			Logger.log(LOG_TAG, "on Run");
		}
	}

	public void scheduleRefresh(boolean foreground) {
		int type = getNetworkType(getContext());
		int interval = intervalForMode(type);

		// Acts only on the first call, on an interval change, or when forced. Example: in slow
		// mode a switch from Wi-Fi to mobile changes 360000 to 1800000 and restarts; a repeat call
		// on the same network does nothing.
		if (firstRun || pollInterval != interval || foreground) {
			pollInterval = interval;
			firstRun = false;
			pendingRefresh = false;
			scheduled = true;
			App.getMainHandler().removeCallbacks(this);
			// Foreground posts run at once. Otherwise run fires after DEFAULT_POLL_INTERVAL, and
			// scheduled stays false until that tick sends a request.
			if (foreground) {
				App.getMainHandler().post(this);
			} else {
				scheduled = false;
				App.getMainHandler().postDelayed(this, DEFAULT_POLL_INTERVAL);
			}
			Logger.log(LOG_TAG, "on Start");
		}
	}

	/**
	 * Listener base that calls onMatched for each result under the poll request's name, local
	 * replays included, then returns the default handling.
	 */
	public static abstract class NewMsgCallback extends DataModel.EmptyDataModelListener {
		public abstract void onMatched();

		@Override
		public boolean onRequestResult(String requestName, Object model, DataResult<?> result) {
			if (NewServerMsgModel.getInstance().isCurrentRequest(requestName)) {
				onMatched();
			}
			return super.onRequestResult(requestName, model, result);
		}
	}

	// ///////////////////////////////////////////////////////单例代码start//////////////////////////////////////////////////////////////////

	private static NewServerMsgModel instance;

	/**
	 * Created lazily on the first call, and creating it also registers both broadcast receivers.
	 */
	public static NewServerMsgModel getInstance() {
		if (null == instance) {
			instance = new NewServerMsgModel();
		}
		return instance;
	}

	// ///////////////////////////////////////////////////////单例代码end//////////////////////////////////////////////////////////////////

	/**
	 * 更新通知列表的新数量，并重新启动轮询时间
	 */
	public void updateNoticeCount(int sysMsgCount) {
		// Writes the system-message counter, then replays and reschedules like updatePraiseCount.
		serverMsgInfo.setNewSysMsgSize(sysMsgCount);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 更新评论的数量，并重新启动轮询时间
	 */
	public void updateSysMsgCount(int commentCount) {
		// Writes the comment counter read by getReplyCount, not the system-message counter.
		serverMsgInfo.setNewPostCommentSize(commentCount);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 更新记录的数量，并重新启动轮询时间
	 */
	public void updateRecordCount(int recordCount) {
		// Writes the feedback counter, then replays the info like the other update methods.
		serverMsgInfo.setNewFeedbackSize(recordCount);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 回复消息已读到 lastPosition（服务端在拉取时已标记已读）：清零新回复数，并重新启动轮询时间
	 */
	public void markReplyRead(int lastPosition) {
		// Zeroes the counter that getPostCount and hasNewPost read.
		serverMsgInfo.setNewPostReplySize(0);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 评论消息已读到 lastPosition（服务端在拉取时已标记已读）：清零新评论数，并重新启动轮询时间
	 */
	public void markCommentRead(int lastPosition) {
		// Zeroes the counter behind getReplyCount and hasNewReply.
		serverMsgInfo.setNewPostCommentSize(0);
		NewServerMsgData entity = new NewServerMsgData();
		entity.setData(serverMsgInfo);
		entity.setResultCode("200");
		notifyRequestResult(requestId, entity, null);
		rescheduleRun();
	}

	/**
	 * 更新未读消息
	 */
	public void notifyUnsysMsg() {
		// Only invalidates that cache key. No count in serverMsgInfo changes.
		invalidateCache("HAS_NEW_UNSYS_MSG");
	}

}
