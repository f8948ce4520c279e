/*
 * Runs TaskInfoDownloadManager.isTaskComplete for every task on a background thread and ignores
 * the result. The effect is that check's removal of game.data from tasks whose res/ and src/
 * folders both exist.
 */
package com.bk.android.time.model.taskDownload;

import com.bk.android.time.entity.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;

class TaskCheckThread extends Thread {
	final TaskInfoDownloadManager manager;
	final ArrayList taskList;

	TaskCheckThread(TaskInfoDownloadManager taskManager, ArrayList tasks) {
		manager = taskManager;
		taskList = tasks;
	}

	@Override
	public void run() {
		for(Iterator it=taskList.iterator();it.hasNext();){
			TaskInfo taskInfo = (TaskInfo) it.next();
			manager.isTaskComplete(taskInfo);
		}
	}
}
