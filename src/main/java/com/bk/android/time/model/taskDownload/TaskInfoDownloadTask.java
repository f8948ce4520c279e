/*
 * Downloads one task's files on the calling thread. It first saves the main URL into the task
 * directory as game.data, then fetches each step's audio, cover image and click audios. Each
 * resource is worth 100 progress points, reported through manager.onProgress after every resource
 * and while bytes arrive. Step audio URLs and click audio local paths are rewritten to the cached
 * files. cancel() stops the run at the next check and shuts down the current HTTP client.
 */
package com.bk.android.time.model.taskDownload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.entity.StepInfo;
import com.bk.android.time.entity.StepInfo.ClickAudio;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.data.http.HttpUtils;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfoDownloadTask extends DownloadTask<TaskInfo> {

	/**
	 * Holds the client of the latest downloadFile call so cancel() can shut it down during a
	 * transfer.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Sum of finished resources times 100; downloadFile adds the current file's percent on top of
	 * it when reporting.
	 */
	private int progress;
	private int maxProgress;
	private TaskInfo task;
	private int[] imageSize;

	public TaskInfoDownloadTask(DownloadTaskListener manager) {
		super(manager);
	}
	
	/**
	 * True only for the plain http scheme; https, null and unparseable values give false.
	 */
	public static boolean isHttpUrl(String cover) {
		Uri uri = null;
		try {
			uri = Uri.parse(cover);
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 1 when the cover is already cached or downloads successfully, and 0 for a failed
	 * download or a non-http URL.
	 */
	private int cacheCoverUrl(String cover) {
		Uri uri = null;
		try {
			uri = Uri.parse(cover);
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			final String key = TimeImageCache.cacheDir().getImageCacheKey(cover);
			if (!new File(key).exists()) {
				if (downloadFile(cover, key, getContext(),true)) {
					return 1;
				}else{
					return 0;
				}
			}
			return 1;
		}
		return 0;
	}

	/**
	 * On success the step's audio URL is replaced with the cached file path, so later reads of the
	 * step use the local file.
	 */
	private int cacheStepMedia(final Context context, final StepInfo stepInfo) {
		Uri uri = null;
		try {
			uri = Uri.parse(stepInfo.getAudioUrl());
		} catch (Exception e) {
		}
		if (uri != null && HttpHost.DEFAULT_SCHEME_NAME.equals(uri.getScheme())) {
			final String key = getCacheDir() + File.separator +stepInfo.getAudioUrl().hashCode();
			if (new File(key).exists()) {
				stepInfo.setAudioUrl(key);
				return 1;
			}
			if (downloadFile(stepInfo.getAudioUrl(), key, context,true)) {
				stepInfo.setAudioUrl(key);
				return 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Returns 1 only when every click audio in the step's ext JSON is cached or downloaded. An
	 * empty list gives 1 and a null parse result gives 0. Click audios download without byte-level
	 * progress.
	 */
	private int cacheAudios(final Context context, final StepInfo stepInfo) {
		ArrayList<ClickAudio> clickAudios = parseClickAudios(stepInfo.getExt());
		if (clickAudios != null) {
			stepInfo.setClickAudios(clickAudios);
			//audio cache
			boolean allCached = true;
			imageSize = null;
			for (ClickAudio clickAudio: clickAudios) {
				// The cover size is fetched once per step and reused for each of its click audios.
				if (imageSize == null) {
					imageSize = BitmapUtil.getRemoteImageSize(stepInfo.getBigIconUlr());
				}
				clickAudio.imgInitW = imageSize[0];
				clickAudio.imgInitH = imageSize[1];
				final String localPath = getCacheDir() + File.separator + clickAudio.audioUrl.hashCode();
				if (new File(localPath).exists()) {
					clickAudio.localPath = localPath;
					continue;
				}
				if (downloadFile(clickAudio.audioUrl, localPath, context,false)) {
					clickAudio.localPath = localPath;
				} else {
					allCached = false;
				}
			}
			if (allCached) {
				return 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	
	
	/**
	 * Creates the task directory before the main URL is saved into it as game.data.
	 */
	private int prepareTaskDir(final TaskInfo task) {
		FileUtil.ensureDirectory(getTaskDir(task));
		if (downloadFile(task.getDownurl(), getGameDataPath(task), getContext(),true)) {
			return 1;
		}else{
			return 0;
		}
	}
	
	private void notifyProgress(int progress,int maxProgress) {
		manager.onProgress(this, progress, maxProgress);
	}
	

	/**
	 * Resumes from any .temp file left by an earlier attempt by requesting bytes from its length
	 * onward. A 206 reply appends and a 200 reply overwrites. Only a completed stream is renamed
	 * to toPath, and a failure leaves the .temp file in place.
	 */
	private boolean downloadFile(final String url,final String toPath,final Context context,boolean isNotifyProgress) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(toPath)) {
			return false;
		}
		if(!FileUtil.isSdcardMounted()){
			Logger.error("DownloadTask","sdcard is not exist!");
			return false;
		}
		File tempFile = new File(toPath + ".temp");
		DefaultHttpClient httpclient =HttpUtils.createProxiedHttpClient(context);
		httpClient = httpclient;
		FileOutputStream fileOutputStream = null;
		InputStream is = null;
		try {
			long hasDownloadedLength =  tempFile.length();
			HttpGet get = new HttpGet(url);
			get.setHeader("User-Agent", "NetFox");
			get.setHeader("RANGE", "bytes=" + hasDownloadedLength + "-");
			HttpResponse response = httpclient.execute(get);
			HttpEntity entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();

			if ((statusCode == 200 || statusCode == 206) && entity != null) {
				fileOutputStream=new FileOutputStream(tempFile,statusCode == 206);
				long totalSize = entity.getContentLength();
				is = entity.getContent();
				byte[] buffer = new byte[1024 * 10];
				int length = 0;
				// Example: with progress 200, maxProgress 600, nothing on disk and a 1000-byte
				// body, 500 bytes give 50 percent and 250 of 600 is reported. A length of 0 or
				// less turns reporting off.
				long sumSize = hasDownloadedLength+totalSize;
				if(totalSize<=0){
					isNotifyProgress=false;
				}
				while ((length = is.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, length);
					hasDownloadedLength += length;
					if(isNotifyProgress){
						int _progress = (int) (hasDownloadedLength*1.0f/sumSize*100);
						notifyProgress(progress+_progress,maxProgress);
					}
				}
				tempFile.renameTo(new File(toPath));
				return true;
			}
		} catch (Exception e) {
			Logger.logException("DownloadTask",e);
		}finally{
			if (httpclient != null) {
				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	public static String getGameDataPath(final TaskInfo task) {
		return getTaskDir(task) + "game.data";
	}
	/**
	 * For style 8, counts only an http main URL. Otherwise, each step adds one for an http audio,
	 * one for an http cover, and one for a non-empty ext, which covers all of that step's click
	 * audios.
	 */
	static int countResources(TaskInfo task) {
		int count = 0;
		if (task.getStyle() == 8) { 
			if (isHttpUrl(task.getDownurl())) {
				count++;
			}
		}else{
			ArrayList<StepInfo> stepInfos = task.getStepInfos();
			if (stepInfos != null) {
				for (StepInfo stepInfo : stepInfos) {
					//audio url count
					if (isHttpUrl(stepInfo.getAudioUrl())) {
						count++;
					}
					//cover url count
					if (isHttpUrl(stepInfo.getBigIconUlr())) {
						count++;
					}
					//clickaudios count
					if (!TextUtils.isEmpty(stepInfo.getExt())) {
						count++;
					}
				}
			}
		}

		return count;
	}
	
	/**
	 * The directory name is the download URL's hashCode, so tasks with the same URL share a
	 * directory; an empty URL yields an empty string.
	 */
	public static String getTaskDir(final TaskInfo task) {
		return !TextUtils.isEmpty(task.getDownurl()) ? CachePaths.getGamePathDir()
				+ task.getDownurl().hashCode() + "/" : "" ;
	}
	

	/**
	 * Relies on the task field set in execute and creates the media folder on first use; the
	 * layout matches TaskInfoDownloadManager.saveTaskInfo.
	 */
	private String getCacheDir() {
		File f = new File(CachePaths.getMediaCacheDir()
				+ task.getId());
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	private Context getContext() {
		return App.initCrashHandler();
	}

	@Override
	void cancel() {
		super.cancel();
		// Shutting down the connection makes a blocked read in downloadFile fail, so the transfer
		// ends early.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void execute(TaskInfo task) {
		if (cancelled) {
			return;
		}
		//count resources
		maxProgress = 0;
		progress = 0;
		this.task = task;
		if (this.task == null) {
			return;
		}
		ArrayList<StepInfo> stepInfos = this.task.getStepInfos();
		maxProgress = countResources(task);
		if (cancelled || maxProgress == 0) {
			return;
		}
		// Example: two steps, each with an http audio, an http cover and a non-empty ext, count 6,
		// giving maxProgress 600.
		maxProgress = maxProgress * 100;
		
		//task dir prepared
		progress += prepareTaskDir(task) * 100;
		notifyProgress(progress,maxProgress);
		if(cancelled || stepInfos == null || task.getStyle() == 8){
			return;
		}
		for (StepInfo step : stepInfos) {
			// Cancellation is checked after each resource, so a cancelled run does not start the
			// next download.
			progress += cacheStepMedia(getContext(), step) * 100;
			if(cancelled){
				return;
			}
			notifyProgress(progress, maxProgress);
			//cache cover
			progress += cacheCoverUrl(step.getBigIconUlr()) * 100;
			if (cancelled) {
				return;
			}
			notifyProgress(progress, maxProgress);
			//cache audios
			progress += cacheAudios(getContext(), step) * 100;
			if (cancelled) {
				return;
			}
			notifyProgress(progress, maxProgress);
		}
	}

	public int getProgress() {
		return progress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}
	
/**
 * Same parsing rules as TaskInfoDownloadManager.parseClickAudios; localPath is not set here.
 */
public ArrayList<ClickAudio> parseClickAudios(final String json) {
		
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

}
