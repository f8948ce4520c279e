package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataClient;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据模型：通过{@link DataClient}执行请求，按请求名把开始、结果、结束、进度、失败通知给监听者，
 * 并把组数据改变（{@link DataModelListener#onModelAttached}）转发给监听者。
 */
public class DataModel extends CallbackDispatcher<DataModel.DataModelListener> implements DataClient.DataListener {
	private static int sClientCount;
	private static ExecutorService sTaskExecutor = Executors.newCachedThreadPool();

	private final Integer clientId;
	private DataClient client;
	private Map<String, Runnable> retryTasks = Collections.synchronizedMap(new HashMap<String, Runnable>());
	private Map<String, String> requestValues = Collections.synchronizedMap(new HashMap<String, String>());

	public DataModel() {
		synchronized (DataModel.class) {
			clientId = ++sClientCount;
		}
		client = new DataClient(getContext(), this);
	}

	public void addListener(DataModelListener listener) {
		addCallback(listener);
	}

	// ---------------------------------------------------------------- requests

	public boolean executeRequest(BaseDataRequest request) {
		return executeRequest(request, false);
	}

	public boolean executeRequest(BaseDataRequest request, boolean forceStart) {
		return executeRequest(request, forceStart, null);
	}

	public boolean executeRequest(BaseDataRequest request, boolean forceStart, DataClient.ResultCallback callback) {
		if (request != null) {
			retryTasks.put(request.getRequestName(), new RetryRunnable(request, forceStart, callback));
		}
		return client.requestData(request, forceStart, callback);
	}

	/**
	 * 同步数据到请求的缓存，并通知组改变
	 */
	public void sendRequest(BaseDataRequest request, Serializable data, String groupKey) {
		client.sendSyncData(request, data, groupKey);
	}

	public void sendRequest(BaseDataRequest request, Serializable data) {
		sendRequest(request, data, null);
	}

	public void removeRequest(String requestName) {
		client.stopRequest(requestName);
	}

	/**
	 * 记下与请求名对应的值（如请求所属的记录id）
	 */
	public void saveCache(String requestName, String value) {
		requestValues.put(requestName, value);
	}

	public String readCache(String requestName) {
		return requestValues.get(requestName);
	}

	/**
	 * 停止请求并忘记其对应的值
	 */
	public void cancelRequest(String requestName) {
		requestValues.remove(requestName);
		removeRequest(requestName);
	}

	/**
	 * 组缓存过期，并通知组内数据改变（本模型的监听者和其它模型）
	 */
	public void invalidateCache(String groupKey) {
		client.setCacheTimeout(groupKey);
		notifyGroupChanged(groupKey);
	}

	/**
	 * 清除组缓存，并通知组内数据改变（本模型的监听者和其它模型）
	 */
	public void clearStaticCache(String groupKey) {
		client.clearCache(groupKey);
		notifyGroupChanged(groupKey);
	}

	private void notifyGroupChanged(final String groupKey) {
		client.notifyGroupChanged(groupKey);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dispatchFinish(groupKey);
			}
		});
	}

	public void runBackgroundTask(final BackgroundTask task) {
		runOnUiThread(new NotifyLoadRunnable(task));
		sTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Object data = null;
				try {
					data = task.compute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!task.isCancelled()) {
					post(new NotifyResultRunnable(task, new DataResult<Object>(0, data)));
				}
			}
		});
	}

	// ---------------------------------------------------------------- DataClient.DataListener

	@Override
	public Integer getClientId() {
		return clientId;
	}

	@Override
	public void onDataChanged(String group) {
		dispatchFinish(group);
	}

	/**
	 * state 1：无缓存，任务已启动；2：附带过期缓存，任务已启动；3：直接返回缓存，不启动任务
	 */
	@Override
	public void onResult(String provider, int state, DataResult<Object> result) {
		notifyRequestStatus(provider, state);
		notifyRequestStart(provider, state);
		if (state == 3) {
			onRequestFinished(provider, state, result);
		} else if (result != null && result.getData() != null && isResultValid(provider, result)) {
			notifyRequestResult(provider, result.getData(), result);
		}
	}

	@Override
	public void onRequestFinished(String provider, int state, DataResult<Object> result) {
		notifyRequestEnd(provider, state);
		Runnable retry = retryTasks.get(provider);
		if (result == null || result.getData() == null) {
			handleTask(retry, provider, state);
		} else if (isResultValid(provider, result)) {
			notifyRequestResult(provider, result.getData(), result);
		} else {
			handleTaskError(retry, provider, result.getData());
		}
	}

	@Override
	public void onProgress(String provider, int progress, int maxProgress) {
		notifyRequestEvent(provider, progress, maxProgress);
	}

	/**
	 * 重试：以原参数重新执行请求
	 */
	private class RetryRunnable implements Runnable {
		final BaseDataRequest request;
		final boolean forceStart;
		final DataClient.ResultCallback callback;

		RetryRunnable(BaseDataRequest request, boolean forceStart, DataClient.ResultCallback callback) {
			this.request = request;
			this.forceStart = forceStart;
			this.callback = callback;
		}

		@Override
		public void run() {
			executeRequest(request, forceStart, callback);
		}
	}

	// ---------------------------------------------------------------- notifications

	/**
	 * 服务端为BaseEntity时，只有成功码的结果有效
	 */
	protected boolean isResultValid(String requestKey, DataResult<Object> result) {
		Object data = result.getData();
		if (data instanceof BaseEntity) {
			return BaseEntity.CODE_SUCCESS.equals(((BaseEntity<?>) data).getResultCode());
		}
		return data != null;
	}

	/**
	 * 服务端开始处理请求时报告的状态（1无缓存，2附带过期缓存，3直接返回缓存）
	 */
	protected void notifyRequestStatus(final String requestKey, final int state) {
		dispatchCallbacks(new CallbackAction<DataModelListener>() {
			@Override
			public boolean onCallback(DataModelListener callback) {
				if (!callback.isFinishing()) {
					try {
						return callback.onRequestStatus(requestKey, state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
	}

	protected void notifyRequestStart(final String requestKey, final int requestType) {
		dispatchCallbacks(new CallbackAction<DataModelListener>() {
			@Override
			public boolean onCallback(DataModelListener callback) {
				if (!callback.isFinishing()) {
					try {
						return callback.onRequestStart(requestKey, requestType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
	}

	protected void notifyRequestResult(String requestKey, Object data, DataResult<?> result) {
		dispatchCallbacks(new StringObjectResultCallback(this, requestKey, data, result));
	}

	protected void notifyRequestEnd(String requestKey, int requestType) {
		dispatchCallbacks(new StringIntCallback(this, requestKey, requestType));
	}

	protected void notifyRequestEvent(String requestKey, int progress, int maxProgress) {
		dispatchCallbacks(new StringIntIntCallback(this, requestKey, progress, maxProgress));
	}

	protected void handleTask(Runnable task, String requestKey, int state) {
		dispatchCallbacks(new RunnableIntCallback(this, task, requestKey, state));
	}

	protected void handleTaskError(Runnable task, String requestKey, Object data) {
		dispatchCallbacks(new RunnableObjectCallback(this, task, requestKey, data));
	}

	/**
	 * 组数据改变
	 */
	protected void dispatchFinish(String groupKey) {
		dispatchCallbacks(new StringCallback(this, groupKey));
	}

	// ---------------------------------------------------------------- types

	public interface DataModelListener {
		boolean onModelAttached(String groupKey, DataModel model);

		boolean onRequestStart(String requestKey, int requestType);

		boolean onRequestStatus(String requestKey, int state);

		boolean onRequestResult(String requestKey, Object data, DataResult<?> result);

		boolean onRequestEnd(String requestKey, int requestType);

		boolean onRequestProgress(String requestKey, int progress, int maxProgress);

		boolean handleTask(Runnable task, String requestKey, int state);

		boolean handleTaskError(Runnable task, String requestKey, Object data);

		boolean isFinishing();
	}

	public static class EmptyDataModelListener implements DataModelListener {
		@Override
		public boolean onModelAttached(String groupKey, DataModel model) {
			return false;
		}

		@Override
		public boolean onRequestStart(String requestKey, int requestType) {
			return false;
		}

		@Override
		public boolean onRequestStatus(String requestKey, int state) {
			return false;
		}

		@Override
		public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
			return false;
		}

		@Override
		public boolean onRequestEnd(String requestKey, int requestType) {
			return false;
		}

		@Override
		public boolean onRequestProgress(String requestKey, int progress, int maxProgress) {
			return false;
		}

		@Override
		public boolean handleTask(Runnable task, String requestKey, int state) {
			return false;
		}

		@Override
		public boolean handleTaskError(Runnable task, String requestKey, Object data) {
			return false;
		}

		@Override
		public boolean isFinishing() {
			return false;
		}
	}

	/**
	 * 在后台线程运行的任务，开始与结果按{@link #getTaskId()}通知给所属模型的监听者
	 */
	public abstract class BackgroundTask {
		final DataModel owner = DataModel.this;

		public abstract Object compute();

		public String getTaskId() {
			return getClass().getName();
		}

		public boolean isCancelled() {
			return false;
		}
	}
}
