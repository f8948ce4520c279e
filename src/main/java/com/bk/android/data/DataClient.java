/*
 * Client side of a broadcast-based protocol with DataService: requestData and the cache calls send
 * command intents to the service, and a registered ResultReceiver turns the service's result,
 * finish, progress and change broadcasts back into DataListener callbacks. Each request name is
 * tracked in timeoutTasks and pendingKeys from submission until a finish broadcast, a direct cache
 * answer, a stop or a timeout. Broadcasts for names not tracked there or in groupKeys are ignored.
 * All timeout and notify runnables run on one static main-looper Handler. Group-change notices are
 * throttled per group and client, and the sending client skips its own notices.
 */
package com.bk.android.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bk.android.app.BaseApp;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 与{@link DataService}
 * 相配合提供异步加载数据的服务，支持数据缓存策略。
 */
public class DataClient {
	/**
	 * 请求开始回调
	 */
	public interface ResultCallback {
		/**
		 * 请求开始回调
		 * 
		 * @param success
		 *            值为 true表示请求成功 false表示请求失败
		 */
		void onRequestStarted(boolean success);
	}

	/**
	 * 数据请求回调
	 */
	public interface DataListener {
		/**
		 * 获取当前客户端id
		 */
		Integer getClientId();

		/**
		 * 其它客户端调用{@link DataClient#notifyGroupChanged(String)}方法后会回调该方法通知客户端使用
		 * {@link DataClient#requestData(BaseDataRequest, boolean, DataClient.ResultCallback)}
		 * 方法重新请求指定组的数据
		 * 
		 * @param group
		 *            通知组名称，该名称由{@link BaseDataRequest#getKey()}方法指定
		 */
		void onDataChanged(String group);

		/**
		 * 数据请求开始后此方法会马上被回调
		 * 
		 * @param provider
		 *            数据请求提供者名称
		 * @param state
		 *            服务端返回的请求状态
		 * @param result
		 *            缓存结果（如果有的话）
		 */
		void onResult(String provider, int state, DataResult<Object> result);

		/**
		 * 数据请求结束后此方法会回调
		 * 
		 * @param provider
		 *            数据请求提供者名称
		 * @param state
		 *            请求完成后的处理状态
		 * @param result
		 *            缓存结果（如果有的话）
		 */
		void onRequestFinished(String provider, int state,
				DataResult<Object> result);

		/**
		 * 当数据进行加载数据时可能会有系统进度数据反馈，此方法被回调
		 * 
		 * @param provider
		 *            数据请求提供者名称
		 * @param progress
		 *            当前进度
		 * @param maxProgress
		 *            最大进度
		 */
		void onProgress(String provider, int progress, int maxProgress);
	}

	/**
	 * 定时通知任务
	 */
	public static class NotifyTask implements Runnable {
		private String groupKey;
		private Integer clientId;
		/**
		 * Stays null until the first run; notifyChangeThrottled reads it to decide between posting
		 * at once and delaying.
		 */
		private Long lastNotifyTime;

		/**
		 * 创建一个定时通知任务对象实例
		 * 
		 * @param group
		 *            组名
		 * @param clientId
		 *            当前通知客户端id
		 */
		public NotifyTask(String group, Integer clientId) {
			this.groupKey = group;
			this.clientId = clientId;
		}

		public Long getLastNotifyTime() {
			return lastNotifyTime;
		}

		@Override
		public void run() {
			// Recorded when the broadcast actually goes out, not when it is scheduled, so the 500
			// ms window counts from the last real send.
			lastNotifyTime = SystemClock.uptimeMillis();
			Intent intent = new Intent(
					"ACTION_NOTIFY_DATA_CHANGE");
			intent.putExtra("EXTRA_GROUP_KEY", groupKey);
			// The sender's client ID lets each receiver skip notices that came from its own client
			// ID.
			intent.putExtra("EXTRA_CLIENT_ID", clientId);
			Context c = ReceiverContext
					.getInstance(BaseApp.getInstance());
			c.sendBroadcast(intent);
		}

	}

	/**
	 * 数据请求结果接收器
	 */
	static class ResultReceiver extends BroadcastReceiver {
		/**
		 * Weak references keep the registered receiver from holding the client and listener
		 * reachable; once the client is collected onReceive returns early, and once the listener
		 * is collected each callback is skipped.
		 */
		private WeakReference<DataListener> listenerRef;
		private WeakReference<DataClient> clientRef;
		private Integer clientId;

		private ResultReceiver(DataClient client, DataListener listener,
				Integer clientId) {
			listenerRef = new WeakReference<DataListener>(listener);
			clientRef = new WeakReference<DataClient>(client);
			this.clientId = clientId;
		}

		@SuppressWarnings("unchecked")
		private DataResult<Object> getResult(Intent intent) {
			DataResult<Object> result = null;
			try {
				result = (DataResult<Object>) intent
						.getSerializableExtra("EXTRA_DATA");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Each of these wrappers catches and prints listener exceptions, so one failing callback
		 * cannot break handling of later broadcasts.
		 */
		private void onDataChanged(String group) {
			DataListener listener = listenerRef.get();
			if (listener != null) {
				try {
					listener.onDataChanged(group);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void onProgress(String requester, int progress,
				int maxProgress) {
			DataListener listener = listenerRef.get();
			if (listener != null) {
				try {
					listener.onProgress(requester, progress, maxProgress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void onResult(String provider, int state,
				DataResult<Object> result) {
			DataListener listener = listenerRef.get();
			if (listener != null) {
				try {
					listener.onResult(provider, state, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Package-visible so RequestTimeoutTask and ReceiverTimeoutTask can report a timeout
		 * through the same path as a real finish.
		 */
		final void onRequestFinished(String provider, int state,
				DataResult<Object> result) {
			DataListener listener = listenerRef.get();
			if (listener != null) {
				try {
					listener.onRequestFinished(provider, state, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DataClient client = clientRef.get();
			if (intent == null || client == null) {
				return;
			}

			// Change notices are not filtered by request key; only notices carrying this
			// receiver's own client ID are skipped, so every other client hears each group change.
			if ("ACTION_NOTIFY_DATA_CHANGE".equals(intent
					.getAction())) {
				String group = intent
						.getStringExtra("EXTRA_GROUP_KEY");
				Integer senderId = (Integer) intent
						.getSerializableExtra("EXTRA_CLIENT_ID");
				if (!clientId.equals(senderId)) {
					onDataChanged(group);
				}
			} else {
				String key = intent.getStringExtra("EXTRA_KEY");
				// Result, finish and progress broadcasts are accepted only for request names this
				// client still tracks, either with a timeout runnable or a registered group key.
				if (client.timeoutTasks.containsKey(key)
						|| client.groupKeys.containsKey(key)) {
					if ("ACTION_RESULT_REQUEST".equals(intent
							.getAction())) {
						Integer senderId = (Integer) intent
								.getSerializableExtra("EXTRA_CLIENT_ID");
						// Acknowledgements are delivered only to the client whose ID the service
						// echoed back, since several clients may track the same request name.
						if (clientId.equals(senderId)) {
							int state = intent.getIntExtra(
									"EXTRA_STATE", -1);
							// 服务端已启动任务，重新设置超时
							if (state != 3) {
								// States 1 and 2 mean the service started or joined a task: the
								// RequestTimeoutTask set up at submission is swapped for a
								// ReceiverTimeoutTask and rescheduled with the same
								// Integer.MAX_VALUE millisecond delay (about 24.8 days), so the
								// request stays tracked until a finish broadcast.
								ReceiverTimeoutTask task = new ReceiverTimeoutTask(
										this, client, key);
								Runnable old = client.timeoutTasks.put(key,
										task);
								mainHandler.removeCallbacks(old);
								mainHandler
										.postDelayed(task, Integer.MAX_VALUE);
							} else {// 直接返回了缓存结果，取消超时
								// State 3 is a direct cache answer with no task started behind it,
								// so tracking ends here instead of on a finish broadcast.
								client.pendingKeys.remove(key);
								Runnable task = client.timeoutTasks.remove(key);
								mainHandler.removeCallbacks(task);
							}
							// Called for states 1, 2 and 3 alike; the result is the cached value
							// when the service attached one, otherwise null.
							onResult(key, state, getResult(intent));
						}
					} else if ("ACTION_RESULT_REQUEST_FINISH"
							.equals(intent.getAction())) {
						// Finish broadcasts are matched by key only, not client ID, so a task the
						// service shared between several clients ends tracking in each of them.
						client.pendingKeys.remove(key);
						Runnable task = client.timeoutTasks.remove(key);
						mainHandler.removeCallbacks(task);
						onRequestFinished(key, intent.getIntExtra(
								"EXTRA_STATE", -1),
								getResult(intent));
					} else if ("ACTION_RESULT_PROGRESS"
							.equals(intent.getAction())) {
						onProgress(
								key,
								intent.getIntExtra(
										"EXTRA_PROGRESS", -1),
								intent.getIntExtra(
										"EXTRA_MAX_PROGRESS", -1));
						// Each progress message restarts the timeout countdown for the request.
						Runnable task = client.timeoutTasks.get(key);
						mainHandler.removeCallbacks(task);
						mainHandler.postDelayed(task, Integer.MAX_VALUE);
					}
				}
			}
		}

	}

	/**
	 * Shared by all instances; timeout and notify runnables are posted here and therefore run on
	 * the main thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	ResultReceiver receiver;
	private DataListener listener;
	/**
	 * Request name to its timeout runnable; an entry means the request is in flight, and
	 * requestData refuses a second request with the same name.
	 */
	HashMap<String, Runnable> timeoutTasks;
	/**
	 * Maps a request name to the same name, since requestData stores getRequestName() as both key
	 * and value; entries are removed together with the matching timeoutTasks entry.
	 */
	HashMap<String, String> pendingKeys;
	/**
	 * Request names registered through putGroupKey; broadcasts for them are accepted even when no
	 * timeout is pending.
	 */
	private HashMap<String, String> groupKeys;
	/**
	 * Static so throttling spans all clients: one NotifyTask per group and client ID pair, keyed
	 * like "news_7", is created on first use and then reused.
	 */
	private static HashMap<String, NotifyTask> timers = new HashMap<String, DataClient.NotifyTask>();

	/**
	 * 创建一个客户端对象实例
	 * 
	 * @param context
	 *            上下文对象
	 * @param listener
	 *            事件监听器
	 */
	public DataClient(Context context, DataListener listener) {
		this.listener = listener;
		// Registration goes through ReceiverContext, and the receiver is unregistered only in
		// finalize.
		this.context = ReceiverContext.getInstance(context);
		this.receiver = new ResultReceiver(this, listener,
				listener.getClientId());
		IntentFilter filter = new IntentFilter(
				"ACTION_RESULT_REQUEST_FINISH");
		filter.addAction("ACTION_RESULT_REQUEST");
		filter.addAction("ACTION_NOTIFY_DATA_CHANGE");
		filter.addAction("ACTION_RESULT_PROGRESS");
		this.context.registerReceiver(this.receiver, filter);
		timeoutTasks = new HashMap<String, Runnable>();
		pendingKeys = new HashMap<String, String>();
		groupKeys = new HashMap<String, String>();
	}

	/**
	 * 带调度策略的通知数据改变方法调用
	 * 
	 * @param group
	 *            需要通知的组
	 * @param clientId
	 *            客户端id
	 */
	public static void notifyChangeThrottled(final String group,
			final Integer clientId) {
		// Throttling is per group and client pair: the same group notified by two different
		// clients is sent twice.
		String uid = group + "_" + clientId;
		NotifyTask task = timers.get(uid);
		if (task == null) {
			task = new NotifyTask(group, clientId);
			timers.put(uid, task);
		}
		// Removing first collapses bursts into one pending send. Example: last send 200 ms ago, so
		// the task is posted 300 ms later; last send 800 ms ago, so it is posted at once.
		mainHandler.removeCallbacks(task);
		if (task.getLastNotifyTime() == null) {
			mainHandler.post(task);
		} else {
			long span = SystemClock.uptimeMillis() - task.getLastNotifyTime();
			if (span < 500) {
				mainHandler.postDelayed(task, 500 - span);
			} else {
				mainHandler.post(task);
			}
		}
	}

	private void clearTimeouts() {
		if (!timeoutTasks.isEmpty()) {
			// Iterates a copy of the keys because removeTimeout deletes from timeoutTasks inside
			// the loop.
			Iterator<String> it = new HashSet<String>(timeoutTasks.keySet())
					.iterator();
			while (it.hasNext()) {
				String key = it.next();
				removeTimeout(key);
			}
		}
	}

	/**
	 * 移除请求超时
	 * 
	 * @param key
	 *            请求名称
	 */
	private void removeTimeout(String key) {
		Runnable task = timeoutTasks.remove(key);
		mainHandler.removeCallbacks(task);
		pendingKeys.remove(key);
	}

	/**
	 * 停止客户端所有进行中的请求
	 */
	public void cancelAllTimeouts() {
		// Iterates a copy because stopRequest removes each entry; unlike clearTimeouts this also
		// tells the service to stop each task.
		Iterator<String> it = new HashSet<String>(timeoutTasks.keySet())
				.iterator();
		while (it.hasNext()) {
			String key = it.next();
			stopRequest(key);
		}
	}

	/**
	 * 当有依赖数据改变时处理当前依赖数据，并同时刷新当前使用的数据
	 * 
	 * @param provider
	 *            需要通过该方法返回的对象获取当前请求的组键
	 * @param newData
	 *            需要同步的数据源
	 * @param changeGroupKey
	 *            需要通知改变的组键，传递NULL则不通知
	 */
	public void sendSyncData(BaseDataRequest provider, Serializable newData,
			String changeGroupKey) {
		// The service ignores the sync when newData is null, and a null or empty changeGroupKey
		// sends no change notice.
		Intent intent = new Intent("ACTION_SYNC_DATA_CACHE");
		intent.setClass(context, DataService.class);
		intent.putExtra("EXTRA_PROVIDER",
				provider);
		intent.putExtra("EXTRA_CLIENT_ID",
				listener.getClientId());
		intent.putExtra("EXTRA_SYNC_DATA",
				newData);
		intent.putExtra(
				"EXTRA_SYNC_NOTICE_GROUP_KEY",
				changeGroupKey);
		this.context.startService(intent);
	}

	public void removeGroupKey(String requestName) {
		groupKeys.remove(requestName);
	}

	public void putGroupKey(String requestName, String groupKey) {
		groupKeys.put(requestName, groupKey);
	}

	/**
	 * 请求数据
	 * 
	 * @param provider
	 *            数据提供者需继承实现{@link BaseDataRequest}的类
	 * @param forceStart
	 *            true表示强制更新，false表示如果有缓存优先获取缓存
	 * @param callback
	 *            结果回调，可为空，其中待传递的值表示 false表示请求失败，true表示请求成功
	 * @return true表示请求成功，false表示请求失败
	 */
	public boolean requestData(BaseDataRequest provider, boolean forceStart,
			ResultCallback callback) {
		if (provider == null) {
			if (callback != null)
				callback.onRequestStarted(false);
			return false;
		}

		// onBegin runs even when the request is then refused as a duplicate.
		provider.onBegin();
		String key = provider.getRequestName();
		String timerKey = provider.getRequestName();
		// key and timerKey are the same request name, so both checks look for the same in-flight
		// entry.
		if (timeoutTasks.containsKey(key) || pendingKeys.containsValue(timerKey)) {
			if (callback != null)
				callback.onRequestStarted(false);
			return false;
		}

		Intent intent = new Intent("ACTION_REQUEST_DATA");
		intent.setClass(context, DataService.class);
		intent.putExtra("EXTRA_PROVIDER",
				provider);
        intent.putExtra("EXTRA_CLIENT_ID",
				listener.getClientId());
        intent.putExtra("EXTRA_FORCE_START",
				forceStart);

		// Tracking is set up before startService so the service's first broadcast already finds
		// the key; the RequestTimeoutTask covers the time until the service acknowledges.
		RequestTimeoutTask task = new RequestTimeoutTask(this, key);
		timeoutTasks.put(key, task);
		pendingKeys.put(key, timerKey);
		mainHandler.postDelayed(task, Integer.MAX_VALUE);
		// The callback fires before the intent is sent; true only means the intent was issued, not
		// that data arrived.
		if (callback != null)
			callback.onRequestStarted(true);
		this.context.startService(intent);
		return true;
	}

	public String getGroupKey(String requestName) {
		return groupKeys.get(requestName);
	}

	/**
	 * 清空组下所有缓存的数据
	 * 
	 * @param groupKey
	 *            组键
	 */
	public void clearCache(String groupKey) {
		// A null groupKey makes the service clear its whole in-memory result cache; DataCache is
		// left as is.
		Intent intent = new Intent("ACTION_CLEAR_DATA_CACHE");
		intent.setClass(context, DataService.class);
		intent.putExtra("EXTRA_CLIENT_ID",
				listener.getClientId());
		intent.putExtra("EXTRA_GROUP_KEY", groupKey);
		this.context.startService(intent);
	}

	/**
	 * 设置组下所有缓存的数据为过期
	 * 
	 * @param groupKey
	 *            组键
	 */
	public void setCacheTimeout(String groupKey) {
		// A null groupKey is ignored by the service; otherwise only results currently in its
		// memory cache get create time 0 and are saved again.
		Intent intent = new Intent("ACTION_SET_DATA_CACHE_TIMEOUT");
		intent.setClass(context, DataService.class);
		intent.putExtra("EXTRA_CLIENT_ID",
				listener.getClientId());
		intent.putExtra("EXTRA_GROUP_KEY", groupKey);
		this.context.startService(intent);
	}

	/**
	 * 停止指定请求
	 * 
	 * @param key
	 *            请求名称
	 */
	public void stopRequest(String key) {
		// The service cancels every task in the group of the named request, not only this one, and
		// local tracking is dropped at once without a finish callback.
		Intent intent = new Intent("ACTION_REQUEST_STOP_TASK");
		intent.setClass(this.context, DataService.class);
		intent.putExtra("EXTRA_KEY", key);
		intent.putExtra("EXTRA_CLIENT_ID",
				listener.getClientId());
		context.startService(intent);
		removeTimeout(key);
	}

	/**
	 * 通知指定组数据改变
	 * 
	 * @param key
	 *            组名称
	 */
	public void notifyGroupChanged(String key) {
		// At most one notice goes out per group and client every 500 ms; later calls merge into
		// the delayed send.
		notifyChangeThrottled(key, listener.getClientId());
	}

	@Override
	protected void finalize() throws Throwable {
		// Cleanup happens only on garbage collection: the receiver is unregistered and local
		// timeouts dropped without contacting the service.
		context.unregisterReceiver(receiver);
		clearTimeouts();
		super.finalize();
	}
}
