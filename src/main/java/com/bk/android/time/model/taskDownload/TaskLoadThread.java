/*
 * Rebuilds the task list from storage off the main thread. For each id from loadTaskIds it loads
 * the task, restores saved progress or asks getProgress, and sets a state. It then posts
 * LoadCompleteRunnable to hand the list to the manager.
 */
package com.bk.android.time.model.taskDownload;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下载任务加载线程
 * 
 */
class TaskLoadThread extends Thread{
	final TaskDownloadManager manager;
	
	TaskLoadThread(TaskDownloadManager manager) {
		super();
		this.manager = manager;
	}

	ArrayList tasks=new ArrayList();
	@Override
	public void run() {
		ArrayList ids=manager.loadTaskIds();
		if(ids!=null){
			Gson gson=new Gson();
			Iterator it=ids.iterator();
			while(it.hasNext()){
				String id=(String) it.next();
				Object task=manager.loadTask(id);
				if(task!=null){
					// Saved info is looked up by the id that getTaskId derives from the loaded
					// task, not by the listed id.
					String infoStr=manager.readTaskInfo(manager.getTaskId(task));
					DownloadTaskInfo<Object> info=null;
					if(!TextUtils.isEmpty(infoStr)){
						try{
							// A parse failure leaves info null, which falls through to the rebuild
							// below.
							info = gson.fromJson(infoStr, DownloadTaskInfo.class);
						}catch(Exception e){
						}catch(Error e){
						}
						if(info!=null)
							info.setData(task);
					}
					// Saved info is kept only for an unfinished download. Missing info, a zero
					// maximum or a finished download is rebuilt from getProgress, which defaults
					// to 0 of 100.
					if(info==null||info.getMaxProgress()==0||info.getProgress()==info.getMaxProgress()){
						info=new DownloadTaskInfo<Object>(task);
						int[] progress=manager.getProgress(info.getData());
						if(progress!=null){
							info.setProgress(progress[0]);
							info.setMaxProgress(progress[1]);
						}else{
							info.setProgress(0);
							info.setMaxProgress(100);
						}
					}
					// Finished tasks get state 4 and the rest get 2; for example, saved progress
					// of 30 of 100 becomes state 2.
					if(info.getProgress()==info.getMaxProgress()){
						info.setState(4);
					}else{
						info.setState(2);
					}
					tasks.add(info);
				}
			}
		}
		// Posted even when ids is null, so the manager still becomes loaded, with an empty list.
		manager.mainHandler2.post(new LoadCompleteRunnable(this));
	}
}
