/*
 * Service side of the protocol with DataClient: onCommand dispatches command intents to request,
 * stop, sync and cache operations, and answers go back as broadcasts through the context. Results
 * are cached in memory in two levels, first by the hash of getKey() and then by the hash of
 * getRequestName(), backed by DataCache, which takes the pair as (request-name hash, key hash).
 * Running ServiceRequests are indexed the same way in requestTasks and by request name in
 * taskByKey; they call back through DataCallback, onDataChanged while the request runs and
 * onDataLoaded once its completion is posted. initialize must run before onCommand, since it
 * creates these maps.
 */
package com.bk.android.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bk.android.util.Logger;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 与{@link DataClient} 相配合提供异步加载数据的服务，支持数据缓存策略。
 */
public final class DataService implements DataCallback {
	private DataService self = this;
	private Context context;
	/**
	 * Tasks are grouped by the hash of getKey(), then by the hash of getRequestName(). One
	 * ServiceRequest is reused for each such pair while it runs; otherwise the new request builds a new one.
	 */
	private SparseArray<SparseArray<ServiceRequest>> requestTasks;
	/**
	 * Request name to its ServiceRequest; stopTask uses it to find the group to cancel.
	 */
	private HashMap<String, ServiceRequest> taskByKey;
	/**
	 * Outer key is the getKey() hash, inner key the getRequestName() hash; filled from DataCache
	 * loads in getResult and by cacheResult.
	 */
	private SparseArray<SparseArray<DataResult<Object>>> resultCache;// 结果缓存
	/**
	 * Handed to each ServiceRequest.start so progress messages turn into ACTION_RESULT_PROGRESS
	 * broadcasts on the main thread.
	 */
	private Handler handler = new ProgressHandler(this,
			Looper.getMainLooper());// 将任务的进度消息转为广播

	public DataService() {
	}

	void broadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	/**
	 * Attaches nothing when the result or its data is null, so the client then reads a null
	 * result; newData is set on the result object itself, which may be the instance held in
	 * resultCache.
	 */
	private void attachResult(Intent broadcast, String key,
			DataResult<Object> result, boolean newData) {
		if (result != null && result.getData() != null) {
			try {
				result.setNewData(newData);
				broadcast.putExtra("EXTRA_DATA", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void syncData(BaseDataRequest provider, Serializable obj,
			String noticeKey, Integer clientId) {
		DataResult<Object> result = getResult(provider);
		if (result != null && result.getData() != null) {
			// A new value of the same class replaces the cached data outright; for a different
			// class the provider merges it through onResult.
			if (obj.getClass().equals(result.getData().getClass())) {
				result.setData(obj);
			}else {
				provider.onResult(result,obj);
			}

			int requestNameHash = provider.getKey().hashCode();
			int providerHash = provider.getRequestName().hashCode();
			// Persisted only when DataCache already holds an entry for this pair, so a sync never
			// creates one.
			if (DataCache.getInstance().hasData(providerHash, requestNameHash)) {
				DataCache.getInstance().saveData(providerHash, requestNameHash,
						result);
			}
		}

		// A sync notice clears the group's memory cache, cancels its running tasks and broadcasts
		// the change.
		if (!TextUtils.isEmpty(noticeKey)) {
			notifyDataChange(new String[] { noticeKey }, clientId, true);
		}
	}

	private void requestData(BaseDataRequest provider, boolean forceStart,
			int clientId) {
		Logger.log("DataService", "DataService RequestData provider="
				+ provider.getClass().getSimpleName());
		DataResult<Object> result = getResult(provider);
		// A cached result with status 0 answers a non-forced request directly with state 3 and no
		// task; a forced request or a non-zero status falls through to a task.
		if (result != null && result.getStatus() == 0
				&& forceStart == false) {
			Intent broadcast = new Intent(
					"ACTION_RESULT_REQUEST");
			broadcast.putExtra("EXTRA_CLIENT_ID", clientId);
			broadcast.putExtra("EXTRA_KEY",
					provider.getRequestName());
			broadcast.putExtra("EXTRA_STATE", 3);// 直接返回缓存结果，不启动任务
			attachResult(broadcast, provider.getRequestName(), result, false);
			broadcast(broadcast);
			return;
		}

		int taskTypeHash = provider.getKey().hashCode();
		int provderHash = provider.getRequestName().hashCode();
		SparseArray<ServiceRequest> taskGroup = requestTasks.get(taskTypeHash);
		if (taskGroup == null) {
			taskGroup = new SparseArray<ServiceRequest>();
			requestTasks.put(taskTypeHash, taskGroup);
		}
		ServiceRequest serviceRequest = taskGroup.get(provderHash);
		// A running ServiceRequest (state 1) for the same pair is shared, so a second client joins
		// it instead of starting another; idle or finished ones are replaced.
		if (serviceRequest == null || serviceRequest.getState() != 1) {
			serviceRequest = new ServiceRequest(provider, self);
			taskGroup.put(provderHash, serviceRequest);
			taskByKey.put(provider.getRequestName(), serviceRequest);
		}

		Intent broadcast = new Intent("ACTION_RESULT_REQUEST");
		broadcast.putExtra("EXTRA_CLIENT_ID", clientId);
		broadcast.putExtra("EXTRA_KEY",
				provider.getRequestName());
		attachResult(broadcast, provider.getRequestName(), result, false);
		// State 1 when nothing is cached, 2 when an older result is attached while a fresh load
		// runs. Example: cached status non-zero and not forced gives state 2 with the old data.
		broadcast.putExtra("EXTRA_STATE",
				result == null ? 1
						: 2);
		broadcast(broadcast);

		// 任务未在运行时才启动
		if (serviceRequest.getState() != 1)
			serviceRequest.start(handler, clientId);
	}

	/**
	 * isSyncNotice decides whether the group's memory results are dropped first; in both cases
	 * every task in the group is removed and cancelled, and the broadcast carries clientId so that
	 * client ignores it.
	 */
	private void notifyDataChange(String[] noticeKey, Integer clientId,
			boolean isSyncNotice) {
		if (noticeKey != null) {
			for (String key : noticeKey) {
				if (isSyncNotice)
					clearGroupCache(key.hashCode());

				SparseArray<ServiceRequest> loaders = requestTasks.get(key
						.hashCode());
				if (loaders != null) {
					requestTasks.remove(key.hashCode());
					for (int i = 0; i < loaders.size(); i++) {
						ServiceRequest request = loaders.valueAt(i);
						taskByKey.remove(request.getKey());
						request.cancelTask();
					}
				}
				Intent broadcast = new Intent(
						"ACTION_NOTIFY_DATA_CHANGE");
				broadcast.putExtra("EXTRA_GROUP_KEY", key);
				broadcast.putExtra("EXTRA_CLIENT_ID", clientId);
				broadcast(broadcast);
			}
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * 查询缓存结果
	 */
	@SuppressWarnings("unchecked")
	public DataResult<Object> getResult(BaseDataRequest provider) {
		// Memory first, then DataCache; a disk hit is returned either way but kept in memory only
		// when the provider enables caching, although the group's inner map is created regardless.
		int requestNameHash = provider.getKey().hashCode();
		int providerHash = provider.getRequestName().hashCode();
		DataResult<Object> result = null;
		SparseArray<DataResult<Object>> local = resultCache.get(requestNameHash);
		if (local != null) {
			result = local.get(providerHash);
		}
		if (result == null) {
			result = DataCache.getInstance().loadData(providerHash,
					requestNameHash);
			if (result != null) {
				if (local == null) {
					local = new SparseArray<DataResult<Object>>();
					resultCache.put(requestNameHash, local);
				}
				if (provider.isCacheEnabled()) {
					local.put(providerHash, result);
				}
			}
		}
		return result;
	}

	public void clearGroupCache(int groupKey) {
		resultCache.remove(groupKey);
	}

	/**
	 * Must precede onCommand, which reads the maps created here.
	 */
	public void initialize(Context context) {
		this.context = context;
		requestTasks = new SparseArray<SparseArray<ServiceRequest>>();
		taskByKey = new HashMap<String, ServiceRequest>();
		resultCache = new SparseArray<SparseArray<DataResult<Object>>>();
	}

	public void onCommand(Intent intent, int startId) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		String action = intent.getAction();
		// Intents without a client ID are dropped for every action, including cache clearing.
		Integer clientId = (Integer) intent
				.getSerializableExtra("EXTRA_CLIENT_ID");
		if (clientId == null) {
			return;
		}

		if ("ACTION_REQUEST_DATA".equals(action)) {
			BaseDataRequest provider = (BaseDataRequest) intent
					.getSerializableExtra("EXTRA_PROVIDER");
			if (provider != null) {
				requestData(provider,
						intent.getBooleanExtra(
								"EXTRA_FORCE_START", false),
						clientId);
			}
		} else if ("ACTION_REQUEST_STOP_TASK".equals(action)) {
			String key = intent.getStringExtra("EXTRA_KEY");
			if (key != null) {
				stopTask(key);
			}
		} else if ("ACTION_SYNC_DATA_CACHE".equals(action)) {
			BaseDataRequest provider = (BaseDataRequest) intent
					.getSerializableExtra("EXTRA_PROVIDER");
			if (provider != null) {
				Serializable obj = intent
						.getSerializableExtra("EXTRA_SYNC_DATA");
				if (obj != null) {
					String noticeGoupKey = intent
							.getStringExtra("EXTRA_SYNC_NOTICE_GROUP_KEY");
					syncData(provider, obj, noticeGoupKey, clientId);
				}
			}
		} else if ("ACTION_CLEAR_DATA_CACHE".equals(action)) {
			String groupKey = intent
					.getStringExtra("EXTRA_GROUP_KEY");
			if (groupKey != null) {
				clearGroupCache(groupKey.hashCode());
			} else {
				// A null group key clears the whole memory cache.
				resultCache.clear();
			}
		} else if ("ACTION_SET_DATA_CACHE_TIMEOUT".equals(action)) {
			String groupKey = intent
					.getStringExtra("EXTRA_GROUP_KEY");
			if (groupKey == null)
				return;

			// Only results currently in memory are reset; a group held only in DataCache is not
			// touched. The create time 0 is also written to DataCache.
			SparseArray<DataResult<Object>> local = resultCache.get(groupKey
					.hashCode());
			if (local != null) {
				for (int i = 0; i < local.size(); i++) {
					DataResult<Object> result = local.valueAt(i);
					if (result != null) {
						result.setCreateTime(0);
						DataCache.getInstance().saveData(local.keyAt(i),
								groupKey.hashCode(), result);
					}
				}
			}
		}
	}

	/**
	 * Type 0 results are never cached. Otherwise the group's lowest-keyed memory entry decides,
	 * since SparseArray keeps keys sorted: an empty group or one holding only this request stores
	 * the result; this request first plus others skips storing; another request first only copies
	 * its create time onto the result, which is then not stored.
	 */
	public void cacheResult(ServiceRequest task, DataResult<Object> result) {
		int type = task.getType();
		if (type == 0) {
			return;
		}

		int groupKey = task.getGroup().hashCode();
		int requestNameHash = task.getKey().hashCode();
		SparseArray<DataResult<Object>> local = resultCache.get(groupKey);
		if (local == null) {
			local = new SparseArray<DataResult<Object>>();
			resultCache.put(groupKey, local);
		}
		boolean localHasResult = true;
		if (local.size() > 0) {
			DataResult<Object> tempResult = local.valueAt(0);
			if (local.keyAt(0) != requestNameHash) {
				result.setCreateTime(tempResult.getCreateTime());
			} else {
				localHasResult = local.size() > 1;
			}
		} else {
			localHasResult = false;
		}

		if (!localHasResult) {
			// Disk storage depends on isReadCache and memory storage on isWriteCache,
			// independently of each other.
			if (task.isReadCache()) {
				DataCache.getInstance().saveData(requestNameHash, groupKey,
						result);
			}
			if (task.isWriteCache()) {
				local.put(requestNameHash, result);
			}
		}
	}

	@Override
	public void onDataLoaded(ServiceRequest task, Serializable obj,
			boolean fromCache) {
		// newData is set to true below, marking a fresh load, while cached copies sent with
		// acknowledgements carry false.
		DataResult<Object> result = new DataResult<Object>(task.getType(), obj);
		Intent broadcast = new Intent(
				"ACTION_RESULT_REQUEST_FINISH");
		broadcast.putExtra("EXTRA_KEY", task.getKey());
		// The state was copied from the request's own status by TaskCompletion just before this
		// call.
		broadcast.putExtra("EXTRA_STATE", task.getState());
		broadcast.putExtra("EXTRA_CLIENT_ID", task.getClientId());
		attachResult(broadcast, task.getKey(), result, true);
		broadcast(broadcast);
		// Only data flagged fromCache triggers change notices, for the request's cacheKeys; their
		// memory results are not cleared.
		if (result.getData() != null && fromCache) {
			notifyDataChange(task.getGroupKeys(), task.getClientId(), false);
		}
	}

	/**
	 * Cancels every task in the named request's group, not only the named one, and removes the
	 * group from requestTasks; other names of that group stay in taskByKey.
	 */
	public void stopTask(String requestKey) {
		ServiceRequest loader = taskByKey.remove(requestKey);
		if (loader != null) {
			int key = loader.getGroup().hashCode();
			SparseArray<ServiceRequest> loaders = requestTasks.get(key);
			if (loaders != null) {
				requestTasks.remove(key);
				for (int i = 0; i < loaders.size(); i++) {
					loaders.valueAt(i).cancelTask();
				}
			}
		}
	}

	@Override
	public void onDataChanged(ServiceRequest task, Serializable obj,
			boolean fromCache) {
		// Called from ServiceRequest.runTask before TaskCompletion is posted; only results flagged
		// fromCache go to cacheResult.
		DataResult<Object> result = new DataResult<Object>(task.getType(), obj);
		if (fromCache) {
			cacheResult(task, result);
		}
	}

}
