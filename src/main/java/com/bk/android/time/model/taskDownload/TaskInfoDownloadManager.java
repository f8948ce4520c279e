/*
 * Adds TaskInfo-specific storage, loading, progress and notification behaviour to
 * TaskDownloadManager. Task JSON is kept in the key-value store under keys "TASK_INFO_" + id of
 * type "TASK_DOWNLOAD_DATA". loadTaskInfo reads that stored JSON, falls back to the server, and
 * saves what the server returned. Progress is measured by checking which files exist on disk, at
 * the same paths TaskInfoDownloadTask writes to. The transfers themselves run in the
 * TaskInfoDownloadTask objects that createTask returns.
 */
package com.bk.android.time.model.taskDownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ali.member.third.ui.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.StepInfo;
import com.bk.android.time.entity.StepInfo.ClickAudio;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskInfoData;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.data.http.RequestData;
import com.bk.android.data.http.ResponseBuffer;
import com.bk.android.util.FileUtil;
import com.bk.android.util.NetworkUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfoDownloadManager extends TaskDownloadManager<TaskInfo>{
	private static TaskInfoDownloadManager instance;

	private TaskInfoDownloadManager() {
	}

	/**
	 * Returns 1 only when the list is non-null and every click audio file exists at its
	 * saveTaskInfo path. A null list gives 0 and an empty list gives 1, so each step adds at most
	 * one unit to computeTaskProgress.
	 */
	private static int areAudiosDownloaded(String id,final ArrayList<ClickAudio> clickAudios){
		if(clickAudios!=null){
			for(ClickAudio clickAudio:clickAudios){
				File f=new File(saveTaskInfo(clickAudio.audioUrl, id));
				if(!f.exists()){
					return 0;
				}
			}
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * Builds a cache path from media cache dir + task id + separator + the URL's hashCode, the
	 * same layout TaskInfoDownloadTask.getCacheDir uses when saving; a null URL yields null.
	 */
	public static String saveTaskInfo(String task,String id){
		if(task == null){
			return null;
		}
		return CachePaths.getMediaCacheDir() + id + File.separator + task.hashCode();
	}
	
	/**
	 * Counts one unit when the URL has the plain http scheme and its file exists under
	 * saveTaskInfo; null, https or unparseable URLs count 0.
	 */
	private static int isUrlCached(final String url,String id) {
		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			final String key = saveTaskInfo(url, id);
			if (new File(key).exists()) {
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * Reads a JSON array of objects with a comma-separated "zone" and an "audio" URL. For example,
	 * zone "10,20,30,40" becomes {10,20,30,40} and "10,20" becomes {10,20,0,0}. Empty input
	 * returns null. Any parse error stops the loop and returns the entries read so far.
	 */
	private static ArrayList<ClickAudio> parseClickAudios(final String json) {
		ArrayList<ClickAudio> clickAudios = new ArrayList<ClickAudio>();
		if (TextUtils.isEmpty(json)) {
			clickAudios = null;
		}else{
			try {
				JSONArray array=new JSONArray(json);
				for(int i=0;i<array.length();i++){
					JSONObject jobj = array.getJSONObject(i);
					ClickAudio obj=new ClickAudio();
					final String[] strings = jobj.getString("zone").split(",");
					int[] locations = new int[4];
					for (int j = 0; j < strings.length; j++) {
						locations[j] = Integer.valueOf(strings[j]);
					}
					obj.location = locations;
					obj.audioUrl = jobj.getString("audio");
					clickAudios.add(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return clickAudios;
	}
	
	/**
	 * Removes what a download wrote for the task: the task directory, each step's cached cover and
	 * step audio, and click audio files that have a local path.
	 */
	protected void deleteData(TaskInfo task) {
		if (task == null) {
			return;
		}
		FileUtil.deleteFileByPath(TaskInfoDownloadTask.getTaskDir(task));
		
		ArrayList<StepInfo> stepInfos = task.getStepInfos();
		if (stepInfos != null) {
			for (StepInfo stepInfo : stepInfos) {
				final String url = stepInfo.getBigIconUlr();
				Uri uri = null;
				try {
					uri = Uri.parse(url);
				} catch (Exception e) {
				}
				if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
					final File file = new File(TimeImageCache.cacheDir().getImageCacheKey(url));
					if (file.exists()) {
						file.delete();
					}
				}
				
				// A download replaces the audio URL with a local path. So an http value is mapped
				// to its cache path, and any other value is used directly as a file path.
				String key = stepInfo.getAudioUrl();
				try {
					uri = Uri.parse(key);
				} catch (Exception e) {
				}
				if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
					key = saveTaskInfo(key, task.getId());
				}
				
				if (key != null) {
					File file = new File(key);
					if (file.exists()) {
						file.delete();
					}
				}
				
				ArrayList<ClickAudio> clickAudios = parseClickAudios(stepInfo.getExt());
				if (clickAudios != null) {
					for (ClickAudio clickAudio : clickAudios) {
						if (clickAudio.localPath != null) {
							File file = new File(clickAudio.localPath);
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getTaskData(TaskInfo task) {
		// Wraps the task with result code "200" so the saved JSON has the same TaskInfoData shape
		// that loadTask and loadTaskInfo parse.
		TaskInfoData data = new TaskInfoData();
		data.setData(task);
		data.setResultCode("200");
		return new Gson().toJson(data, TaskInfoData.class);
	}

	@Override
	protected TaskInfo loadTask(String json) {
		// The argument is used as a store key, not as JSON; a missing or unparseable stored value
		// makes the method return null.
		json = DBPreferencesProvider.getKeyValueStore().getString(json, "TASK_DOWNLOAD_DATA", null);
		TaskInfoData data = null;
		try {
			data = new Gson().fromJson(json, TaskInfoData.class);
		} catch (Exception e) {
		} catch (Error e) {
		}
		if (data != null) {
			final TaskInfo entity = data.getData();
			return entity;
		} else {
			return null;
		}
	}

	@Override
	protected DownloadTask<TaskInfo> createTask(DownloadRunnable runnable) {
		return new TaskInfoDownloadTask(runnable);
	}

	public void checkTasks(ArrayList<TaskInfo> tasks) {
		final TaskCheckThread runnable = new TaskCheckThread(this, tasks);
		runnable.start();
	}

	@Override
	protected void onTaskRemoved(String id) {
		DBPreferencesProvider.getKeyValueStore().remove("TASK_INFO_" + id, "TASK_DOWNLOAD_DATA");
	}

	private String removeRunner(String id) {
		return DBPreferencesProvider.getKeyValueStore().getString("TASK_INFO_" + id, "TASK_DOWNLOAD_DATA", null);
	}

	private boolean notifyFinished(String id) {
		return DBPreferencesProvider.getKeyValueStore().contains("TASK_INFO_" + id, "TASK_DOWNLOAD_DATA");
	}

	@Override
	protected void saveFinishedTask(String id, String json) {
		DBPreferencesProvider.getKeyValueStore().putString("TASK_INFO_" + id, json, "TASK_DOWNLOAD_DATA");
	}

	/**
	 * Selects tasks whose state is 4 and whose style is 6; with no task list the result is an
	 * empty list, not null.
	 */
	public ArrayList<DownloadTaskInfo<TaskInfo>> getPendingTasks() {
		ArrayList<DownloadTaskInfo<TaskInfo>> pendingTasks = new ArrayList<DownloadTaskInfo<TaskInfo>>();
		ArrayList<DownloadTaskInfo<TaskInfo>> tasks = getTaskInfos();
		if(tasks!=null){
			for(DownloadTaskInfo<TaskInfo> tInfo : tasks){
				if(tInfo.getState() == 4 && tInfo.getData().getStyle() == 6){
					pendingTasks.add(tInfo);
				}
			}
		}
		return pendingTasks;
	}

	public void checkTaskIds(ArrayList<TaskInfo> tasks) {
		final TaskIdCheckThread runnable = new TaskIdCheckThread(this, tasks);
		runnable.start();
	}


	public static TaskInfoDownloadManager getInstance() {
		
		if (instance == null) {
			instance = new TaskInfoDownloadManager();
		}
		return instance;
	}

	/**
	 * Counts the main download as one unit only when its URL uses plain http and isTaskComplete
	 * finds the task's files.
	 */
	public static int isMainFileCached(final TaskInfo task) {
		Uri uri = null;
		try {
			uri = Uri.parse(task.getDownurl());
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			return isTaskComplete(task) ? 1 : 0;
		}
		return 0;
	}
	
	/**
	 * Reports done when the task directory exists and either both res/ and src/ exist or game.data
	 * is present. When both folders exist, game.data is deleted, so this check also frees that
	 * file.
	 */
	public static boolean isTaskComplete(final TaskInfo task) {
		boolean flag = false;
		File dirFile = new File(TaskInfoDownloadTask.getTaskDir(task));
		File dataFile = new File(TaskInfoDownloadTask.getGameDataPath(task));
		if (dirFile.exists()) {
			boolean isResExist = new File(TaskInfoDownloadTask.getTaskDir(task) + "res/").exists();
			boolean isSrcExist = new File(TaskInfoDownloadTask.getTaskDir(task) + "src/").exists();
			if (isResExist && isSrcExist) {
				flag = true;
				dataFile.delete();
			}
			if (!flag && dataFile.exists()) {
				flag = true;
			}
		}
		return flag;
	}
	
	protected int[] getProgress(TaskInfo task) {
		return computeTaskProgress(task);
	}

	/**
	 * Returns {cached units, total units}, where the total comes from countResources and the
	 * cached units from files on disk. For style 8 only the main file is checked: a style 8 task
	 * with an http URL whose directory holds game.data gives {1, 1}.
	 */
	public static int[] computeTaskProgress(TaskInfo task) {
		
		ArrayList<StepInfo> stepInfos = task.getStepInfos();
		final int count = TaskInfoDownloadTask.countResources(task);
		int cachedCount = 0;
		//main cache
		cachedCount += isMainFileCached(task);
		if (stepInfos != null && task.getStyle() != 8) {
			for (StepInfo stepInfo : stepInfos) {
				//audio url cache
				cachedCount += isUrlCached(stepInfo.getAudioUrl(),task.getId());
				//cover url cache
				cachedCount += isCoverCached(stepInfo.getBigIconUlr());
				//clickaudios cache
				cachedCount += areAudiosDownloaded(task.getId(), stepInfo.getClickAudios());
			}
		}
		return new int[] { cachedCount, count };
	}

	/**
	 * Counts one unit when an http cover URL already has a file under TimeImageCache's key.
	 */
	private static int isCoverCached(final String cover) {
		Uri uri = null;
		try {
			uri = Uri.parse(cover);
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			final String key = TimeImageCache.cacheDir().getImageCacheKey(cover);
			if (new File(key).exists()) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	protected String getTaskId(TaskInfo task) {
		return task.getId();
	}

	@Override
	protected boolean hasTask(String id) {
		// A task is known only while its JSON is stored under "TASK_INFO_" + id.
		return notifyFinished(id);
	}

	@Override
	protected TaskInfo fetchData(TaskInfo id) {
		return loadTaskInfo((TaskInfo) id);
	}

	/**
	 * Fetches the task JSON from the "taskinfo" GET request with the task id and current user id;
	 * returns null when there is no network connection.
	 */
	private String removeTaskInfo(String id) {
		String json = null;
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			return json;
		}
		String host = AbsNetDataRequest.buildParams("tid",""+id, "uid",
				UserData.getUserId());
		RequestData requestData = new RequestData("GET", host, "taskinfo");
		ResponseBuffer rsp = ApiClient.getInstance().request(
				requestData);
		json = ApiClient.getInstance().getResponseText(rsp);
		return json;
	}

	/**
	 * Prefers the stored JSON and asks the server only when nothing is stored. Only JSON that came
	 * from the server is saved. json is set to null whenever parsing fails, so the final check
	 * returns null for any data it could not use.
	 */
	protected TaskInfo loadTaskInfo(TaskInfo task) {
		boolean isFromServer = false;
		String json = removeRunner(task.getId());
		if (TextUtils.isEmpty(json)) {
			json = removeTaskInfo(task.getId());
			isFromServer = true;
		}
		TaskInfo result = null;
		TaskInfoData data = null;
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json, TaskInfoData.class);
			} catch (Exception e) {
			} catch (Error e) {
			}

			if (data != null) {
				result = data.getData();
				// Data without steps counts as incomplete unless the style is 8, and is fetched
				// again. Example: a stored style 3 task with an empty step list triggers a server
				// fetch; if that response cannot be parsed, the result is null rather than the
				// stored task.
				if ((result == null || result.getStepInfos() == null || result.getStepInfos().isEmpty())
						&& (result == null || result.getStyle() != 8)) {
					json = removeTaskInfo(task.getId());
					isFromServer = true;
					data = null;
					try {
						data = gson.fromJson(json, TaskInfoData.class);
					} catch (Exception e) {
					} catch (Error e) {
					}

					if (data != null && data.getData() != null) {
						result = data.getData();
					} else {
						json = null;
					}
				}
			} else {
				json = null;
				result = null;
			}
		}

		// Saving here lets later calls find the JSON through removeRunner and skip the network.
		if (isFromServer && !TextUtils.isEmpty(json)) {
			saveFinishedTask(task.getId(), json);
		}
		synchronized (this) {
			if (TextUtils.isEmpty(json)) {
				result = null;
			}
		}
		return result;
	}
	
	private ArrayList<String> loadTaskIds2() {
		// Returns every key stored under type "TASK_DOWNLOAD_DATA", which includes the
		// "TASK_INFO_" + id keys this manager writes.
		return DBPreferencesProvider.getKeyValueStore().getKeysByType("TASK_DOWNLOAD_DATA");
	}

	@Override
	protected ArrayList<String> loadTaskIds() {
		return loadTaskIds2();
	}
	
	@Override
	protected Notification createNotification(DownloadTaskInfo<TaskInfo> downloadTaskInfo) {
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
		// context.
		Intent intent = Navigator.buildTaskIntent(getContext(), downloadTaskInfo.getData());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the id's hash as the request code gives each task its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes an existing one with this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getContext(),
				downloadTaskInfo.getData().getId().hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(downloadTaskInfo.getData().getName());
		builder.setContentText(getString2(com.bk.android.assistant.R.string.tip_download_finish_click));
		builder.setAutoCancel(true);
		builder.setTicker(getString2(com.bk.android.assistant.R.string.tip_download_finish));
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.getNotification();
		return notification;
	}
}
