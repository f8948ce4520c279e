/*
 * Runs on the main thread after TaskLoadThread finishes, moving the loaded task infos into the
 * manager's map.
 */
package com.bk.android.time.model.taskDownload;

import java.util.Iterator;

class LoadCompleteRunnable implements Runnable {
	final TaskLoadThread loader;

	LoadCompleteRunnable(TaskLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// loaded is set before listeners are told, so a listener that checks isLoaded in
		// onDataChanged sees true.
		loader.manager.loaded=true;
		// Clearing first makes the loaded list replace the map's contents rather than merge with
		// them; each entry is keyed by the id that getTaskId derives from the task's data.
		loader.manager.tasks.clear();
		Iterator it=loader.tasks.iterator();
		while(it.hasNext()){
			DownloadTaskInfo task=(DownloadTaskInfo) it.next();
			loader.manager.tasks.put(loader.manager.getTaskId(task.getData()), task);
		}
		loader.manager.notifyDataChanged();
	}
}
