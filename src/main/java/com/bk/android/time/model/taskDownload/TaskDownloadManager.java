/*
 * Keeps the set of download tasks, runs each one on a three-thread pool, saves progress, and
 * reports state and progress to registered listeners. The constructor starts TaskLoadThread, which
 * rebuilds task infos from storage; until LoadCompleteRunnable sets loaded, startTask, stopTask,
 * startAll and deleteTask do nothing. Each started task gets a DownloadRunnable, kept in runners
 * by id. A runner holds the current DownloadTask, and swapping it cancels the old one. Workers
 * post RunnerStateRunnable and RunnerProgressRunnable to mainHandler2, so listener callbacks and
 * completion notifications run on the main thread.
 */
package com.bk.android.time.model.taskDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.concurrent.AbsThreadPool;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.model.CallbackDispatcher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class TaskDownloadManager<Data> extends
		CallbackDispatcher<DownloadListListener> {

	boolean loaded;
	Handler mainHandler2;
	/**
	 * Task infos by task id, in insertion order; getTaskInfos copies its values, so callers get a
	 * snapshot.
	 */
	LinkedHashMap<String, DownloadTaskInfo<Data>> tasks;
	private long lastNotifyTime;
	private NotificationManager notificationManager;
	private static final String NOTIFY_FINISH_TAG = "NOTIFY_FINISH_TAG";
	private DownloadExecutor executor;
	private static final String DOWNLOAD_INFO_PRE = "DOWNLOAD_INFO_PRE";
	private static final String DOWNLOAD_INFO_DATA = "DOWNLOAD_INFO_DATA";
	/**
	 * Ids whose completion notifications were posted, so cancelAllNotifications can cancel them
	 * together.
	 */
	private ArrayList<String> notifiedIds;

	protected TaskDownloadManager() {
		notificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		executor = new DownloadExecutor();

		mainHandler2 = new Handler(Looper.getMainLooper());
		notifiedIds = new ArrayList<String>();
		runners = new HashMap<String, TaskDownloadManager<Data>.DownloadRunnable>();
		tasks = new LinkedHashMap<String, DownloadTaskInfo<Data>>();
		new TaskLoadThread(this).start();
	}

	/**
	 * Progress JSON is stored under DOWNLOAD_INFO_PRE plus the task id, in the DOWNLOAD_INFO_DATA
	 * group; readTaskInfo and removeTaskInfo use the same key.
	 */
	private void saveTaskInfo(String taskId, String info) {
		DBPreferencesProvider.getKeyValueStore().putString(DOWNLOAD_INFO_PRE + taskId, info,
				DOWNLOAD_INFO_DATA);
	}

	String readTaskInfo(String taskId) {
		// Returns null when no info was saved for this id.
		return DBPreferencesProvider.getKeyValueStore().getString(DOWNLOAD_INFO_PRE + taskId,
				DOWNLOAD_INFO_DATA, null);

	}

	private void cancelAllNotifications() {
		for (String id : notifiedIds) {
			// Notifications are posted with NOTIFY_FINISH_TAG and the id's hashCode, so cancelling
			// needs that same pair.
			notificationManager.cancel(NOTIFY_FINISH_TAG, id.hashCode());
		}
		notifiedIds.clear();
	}

	private void removeTaskInfo(String taskId) {
		DBPreferencesProvider.getKeyValueStore().remove(DOWNLOAD_INFO_PRE + taskId,
				DOWNLOAD_INFO_DATA);
	}

	private void notifyFinished(String id) {
		// Any Exception or Error from building or posting the notification is caught here, so
		// onTaskStateChanged still dispatches the finish state afterwards.
		try {
			DownloadTaskInfo<Data> info = tasks.get(id);
			if (info != null) {
				notifiedIds.add(id);
				// Sound plays only if more than 2000 ms have passed since the previous completion
				// notice, and the timestamp is updated either way. Completions at 0, 1500 and 3000
				// ms give sound only for the first, since each gap is 1500 ms.
				boolean notify = System.currentTimeMillis() - lastNotifyTime > 2000;
				lastNotifyTime = System.currentTimeMillis();
				// If the subclass returns a null notification, nothing is posted, but the id is
				// already in notifiedIds.
				Notification notification = createNotification(info);
				if (notification != null) {
					if (notify)
						notification.defaults = Notification.DEFAULT_SOUND;
					notificationManager.notify(NOTIFY_FINISH_TAG,
							id.hashCode(), notification);
				}
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	/**
	 * 创建下载完成提示通知对象。
	 */
	protected abstract android.app.Notification createNotification(
			DownloadTaskInfo<Data> info);

	public boolean isLoaded() {
		return loaded;
	}

	protected abstract boolean hasTask(String id);

	protected abstract Data loadTask(String id);

	public ArrayList<DownloadTaskInfo<Data>> getTaskInfos() {
		// A copy of the values in insertion order; later changes to the map do not affect it.
		return new ArrayList<DownloadTaskInfo<Data>>(tasks.values());
	}

	protected abstract void deleteData(Data data);

	public DownloadTaskInfo<Data> getTaskInfo(String id) {
		return tasks.get(id);
	}

	public void onForeground() {

	}

	protected abstract int[] getProgress(Data data);

	protected abstract String getTaskId(Data data);

	protected abstract Data fetchData(Data data);

	/**
	 * 清除所有完成通知，并停止所有正在进行的下载
	 */
	public void onBackground() {
		// Clears every completion notice, then calls startAll, which passes null to each runner
		// and so cancels its current task.
		cancelAllNotifications();
		startAll();
	}

	protected abstract String getTaskData(Data data);

	protected abstract DownloadTask<Data> createTask(DownloadRunnable runner);

	public void clearNotification(String startId) {
		// Removes one notice and drops its id, so cancelAllNotifications does not cancel it again.
		notificationManager.cancel(NOTIFY_FINISH_TAG, startId.hashCode());
		notifiedIds.remove(startId);
	}

	protected abstract ArrayList<String> loadTaskIds();

	protected void notifyDataChanged() {
		// Every registered listener gets onDataChanged; for the list view model this rebuilds all
		// rows.
		dispatchCallbacks(new DataChangedNotifier(this));
	}

	/**
	 * Active runners by task id, guarded by their own lock; a runner removes itself when its loop
	 * ends.
	 */
	private HashMap<String, DownloadRunnable> runners;

	protected abstract void onTaskRemoved(String id);

	protected abstract void saveFinishedTask(String id, String data);

	public void stopTask(String taskId) {
		if (loaded) {
			synchronized (runners) {
				DownloadRunnable runer = runners.get(taskId);
				if (runer != null) {
					// setTask(null) cancels the runner's current task and reports state 2. The
					// runner stays in runners until its loop finds no task and removes itself.
					runer.setTask(null);
				}

			}
		}
	}

	public void startAll() {
		if (loaded) {
			synchronized (runners) {
				Iterator<DownloadRunnable> iterator = runners.values().iterator();
				while (iterator.hasNext()) {
					DownloadRunnable next = iterator.next();
					// Passing null to each runner cancels every current task, each reported as
					// state 2.
					next.setTask(null);
				}
			}
		}
	}

	/**
	 * 添加并开始下载
	 */
	public void startTask(Data data) {
		if (loaded) {
			// A task the subclass does not have yet is first recorded through saveFinishedTask
			// with its getTaskData string.
			if (!hasTask(getTaskId(data))) {
				saveFinishedTask(getTaskId(data), getTaskData(data));
			}
			synchronized (runners) {
				DownloadRunnable runer = runners.get(getTaskId(data));
				if (runer == null) {
					DownloadTaskInfo<Data> info = tasks.get(getTaskId(data));
					// A new task starts at state -1, so the first notifyState to 0 counts as a
					// change and is posted.
					if (info == null) {
						info = new DownloadTaskInfo<Data>(data);
						info.setState(-1);
						tasks.put(getTaskId(data), info);
					}

					runer = new DownloadRunnable(info);
					runners.put(getTaskId(data), runer);
					// The task is set before the runner runs: a runner that found none would end
					// at once and leave the download waiting.
					runer.setTask(createTask(runer));
					executor.execute(runer);
				} else {
					// A runner already exists for this id. The new task replaces the current one,
					// which setTask cancels and reports as state 2; the running loop picks up the
					// new task once the old execute returns.
					runer.setTask(createTask(runer));
				}

			}
		}

	}

	protected void onTaskStateChanged(String id, int state) {

		if (state == 4) {// 如果是完成状态
			notifyFinished(id);
		}
		dispatchCallbacks(new StateChangeNotifier(this, id, state));
	}

	protected void onTaskProgressChanged(String id, int current, int max) {
		dispatchCallbacks(new ProgressNotifier(this, id, current, max));
	}
	
	

	/**
	 * 删除下载任务，如果该任务正在下载中，则取消下载
	 */
	public void deleteTask(String taskId) {
		if (loaded) {
			// Lock order here is tasks, then runners inside stopTask.
			synchronized (tasks) {
				stopTask(taskId);
				// The info is removed from the map, from the subclass and from stored progress,
				// and its data is deleted, before the reset state is posted. A null info means
				// nothing is deleted and no reset is posted.
				DownloadTaskInfo<Data> removed = getTaskInfo(taskId);
				if (removed != null) {
					tasks.remove(taskId);
					onTaskRemoved(taskId);
					removeTaskInfo(taskId);
					deleteData(removed.getData());
					mainHandler2.post(new ResetStateRunnable(this, taskId));
				}
			}
		}
	}

	private void removeRunner(String id) {
		synchronized (runners) {
			runners.remove(id);
		}
	}

	/**
	 * Drives one task id on a pool thread. It fetches the data once, then runs the current
	 * DownloadTask, running again whenever the task was swapped meanwhile. It ends by reporting
	 * state 4 or 3 and removing itself from runners. setTask, notifyState and the end-of-loop
	 * checks are serialized on this object.
	 */
	class DownloadRunnable implements DownloadTask.DownloadTaskListener, Runnable {

		final TaskDownloadManager<Data> manager = TaskDownloadManager.this;

		DownloadTaskInfo<Data> info;

		private DownloadTask<Data> task;

		private boolean started;

		private DownloadRunnable(DownloadTaskInfo<Data> info) {
			this.info = info;
		}

		/**
		 * Called from the manager under the runners lock. The state sent is 1 once run has begun
		 * and 0 while the runner is still queued.
		 */
		private synchronized void setTask(DownloadTask<Data> task) {
			// Setting the same task again does not cancel it; only a different old task is
			// cancelled and reported as state 2.
			if (this.task != null && this.task != task) {
				this.task.cancel();
				notifyState(this.task, 2);
			}
			this.task = task;
			if (started)
				notifyState(task, 1);
			else
				notifyState(task, 0);
		}

		void notifyState(DownloadTask<Data> task, final int state) {
			if (isStale(task)) {
				return;
			}
			// Only a real change is posted; repeated calls with the same state send nothing.
			if (info.getState() != state) {
				info.setState(state);

				mainHandler2.post(new RunnerStateRunnable(this, state));
			}
		}

		boolean isStale(DownloadTask<?> task) {
			// Updates from a cancelled or replaced task are ignored, and so are updates made while
			// no task is set.
			return task == null || this.task != task;
		}

		void updateProgress(DownloadTask<?> task, final int progress,
				final int max) {
			if (isStale(task)) {
				return;
			}
			// Progress is saved and posted only when it grows or when the maximum changes. At 40
			// of 100, another 40 of 100 is dropped, while 30 of 120 is kept because the maximum
			// changed.
			if (info.getProgress() < progress || info.getMaxProgress() != max) {
				info.setProgress(progress);
				info.setMaxProgress(max);
				// Only Expose fields are written, so the saved JSON holds progress and maximum but
				// not the data or the state.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
						.create();
				saveTaskInfo(getTaskId(info.getData()),
						gson.toJson(info, DownloadTaskInfo.class));
				mainHandler2.post(new RunnerProgressRunnable(this, progress,
						max));

			}
		}

		@Override
		public void onProgress(DownloadTask<?> task, int progress, int max) {
			updateProgress(task, progress, max);
		}

		@Override
		public void run() {
			// started is set before the first state change, so from now on a setTask call reports
			// state 1 instead of 0.
			started = true;
			synchronized (this) {
				notifyState(this.task, 1);
			}

			// fetchData runs without locks; a null result ends the runner with state 3 and no
			// download.
			Data result = fetchData(info.getData());
			synchronized (runners) {
			synchronized (this) {
				if (result == null) {
					removeRunner(getTaskId(info.getData()));
					notifyState(this.task, 3);
					return;
				}
			}
			}
			info.setData(result);
			while (true) {
				// The current task is read once, so a swap during execute shows up below when this
				// copy is compared with the field.
				DownloadTask<Data> task = this.task;
				if (task != null) {
					notifyState(task, 1);
					task.execute(result);
				}
				synchronized (runners) {
				synchronized (this) {
					// A different non-null task was set during execute, so the loop runs again
					// with that one.
					if (this.task != null && task != this.task) {
						continue;
					}
					if (this.task != null) {
						// Equal progress and maximum counts as finished. For example, 100 of 100
						// saves the task and reports 4, while 60 of 100 reports 3.
						if (info.getProgress() == info.getMaxProgress()) {
							if (result != null) {
								info.setData(result);
								saveFinishedTask(getTaskId(result),
										getTaskData(result));
							}
							notifyState(this.task, 4);

						} else {
							notifyState(this.task, 3);
						}
					}
					// Also reached when stopTask cleared the task; then no end state is sent here,
					// because setTask already reported 2.
					removeRunner(getTaskId(result));
					break;
				}
				}
			}
		}
	}

	private class DownloadExecutor extends AbsThreadPool {
		@Override
		protected int getCorePoolSize() {
			// Three core and three maximum threads with an unbounded queue, so a fourth runner
			// waits in the queue, in state 0, until a thread frees up.
			return 3;
		}

		@Override
		protected int getMaximumPoolSize() {
			return 3;
		}

		@Override
		protected long getKeepAliveTime() {
			return 1;
		}

		@Override
		protected TimeUnit getTimeUnit() {
			return TimeUnit.SECONDS;
		}

		@Override
		protected BlockingQueue<Runnable> createQueue() {
			return new LinkedBlockingQueue<Runnable>();
		}

		@Override
		protected ThreadFactory createThreadFactory() {
			return new NamedThreadFactory(1);
		}

		@Override
		protected Runnable wrap(Runnable r) {
			return super.wrap(new DefaultPrioritizedRunnable(r));
		}
	}
}
