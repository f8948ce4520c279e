/*
 * Runs on the loader's loadExecutor, holding loader.lock. It reuses or creates the ImageTask for
 * cacheKey, and re-dispatches one that still waits in a queue. When the network backlog is no
 * longer than the network executor's active count, it may cancel another pending network task. It
 * finally attaches the listener.
 */
package com.bk.android.widget.image;

import com.bk.android.util.Logger;

class LoadTask implements Runnable {
	final BaseImageLoader loader;
	final String cacheKey;
	final String url;
	final int size;
	final BaseImageLoader.ImageLoadListener listener;

	LoadTask(BaseImageLoader loader, String cacheKey, String url, int size, BaseImageLoader.ImageLoadListener listener) {
		this.loader = loader;
		this.cacheKey = cacheKey;
		this.url = url;
		this.size = size;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (loader.lock) {
			int hashId = cacheKey.hashCode();
			ImageTask itsTask = (ImageTask) loader.tasks.get(hashId);
			Logger.verbose("BaseImageLoader", "id=" + cacheKey + " init hasTask=" + (itsTask != null ? true : false));
			ImageTask destoryTask = null;
			// The first non-cancelled pending task is the cancel candidate, unless a pending task
			// already has this cacheKey.
			for (final ImageTask task : loader.pendingTasks) {
				if(task.isCancelled()) {
					continue;
				}
				if(destoryTask == null) {
					destoryTask = task;
				}
				if(task.getCacheKey().equals(cacheKey)) {
					destoryTask = null;
					break;
				}
			}
			if (itsTask != null) {
				if (loader.isQueued(itsTask)) {
					Logger.warn("BaseImageLoader", "id=" + cacheKey + " destroy");
					itsTask.destroy();
					itsTask = new ImageTask(itsTask, true);
					loader.tasks.put(hashId, itsTask);
					loader.dispatchTask(itsTask);
				}
			}
			if (itsTask == null) {
				itsTask = new ImageTask(url, size, loader);
				loader.tasks.put(hashId, itsTask);
				loader.dispatchTask(itsTask);
			}
			if (destoryTask != null) {
				// Cancels only when the task is remote and the network queue length does not
				// exceed its active count.
				if (!itsTask.isLocal() && loader.getQueuedCount() <= loader.getActiveTaskCount()) {
					Logger.warn("BaseImageLoader", "id=" + cacheKey + " cancel task=" + destoryTask.getCacheKey());
					destoryTask.cancel();
				}
			}
			itsTask.addListener(listener);
		}
	}
}
