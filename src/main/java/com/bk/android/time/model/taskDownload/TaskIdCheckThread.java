/*
 * Walks a task list on its own thread and passes each task's id to the manager's deleteTask, so
 * the caller does not block while the tasks are removed one by one.
 */
package com.bk.android.time.model.taskDownload;

import com.bk.android.time.entity.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;

class TaskIdCheckThread extends Thread {
	final TaskInfoDownloadManager manager;
	final ArrayList taskList;

	TaskIdCheckThread(TaskInfoDownloadManager taskManager, ArrayList tasks) {
		manager = taskManager;
		taskList = tasks;
	}

	@Override
	public void run() {
		for(Iterator it=taskList.iterator();it.hasNext();){
			TaskInfo taskInfo = (TaskInfo) it.next();
			String taskId = taskInfo.getId();
			manager.deleteTask(taskId);
		}
	}
}
