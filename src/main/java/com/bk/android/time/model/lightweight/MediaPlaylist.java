/*
 * Keeps a process-wide playlist of TaskInfo items in step with the shared audio player.
 * startPlaylist installs the list and syncs with the player; the player's state callbacks then
 * drive it: when a track reaches state 2 the next one is chosen by the stored play mode, state 6
 * or a source outside the list ends it, and state 1 schedules a later check. Each start, state
 * change and stop reaches registered PlaylistListeners through notifier actions.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import java.util.ArrayList;

public class MediaPlaylist extends
		CallbackDispatcher<MediaPlaylist.PlaylistListener> implements
		PlaybackListener {
	/**
	 * Holds the audio URL given to startPlaylist; openDetail passes it on as the content list
	 * argument.
	 */
	private String playlistId;
	private ArrayList<TaskInfo> taskList;
	private int currentIndex;
	private boolean openDetailOnly;
	TaskInfo currentTask;

	/**
	 * Registers with the singleton player on construction, so instances come only through
	 * getInstance.
	 */
	private MediaPlaylist() {
		SimpleAudioPlayerManager.getInstance().addListener(this);
	}
	/**
	 * 递归，选择除了现有位置的其他位置
	 * @param depth
	 * @return 
	 */
	private int pickRandomIndex(int depth) {
		// A two-item list just alternates: index 1 gives 2, which wraps to 0. Otherwise up to 11
		// draws are made (depth 0 to 10) before a repeat of currentIndex is accepted; a one-item
		// list returns 0 at once.
		int selectedIndex = currentIndex;
		if (this.taskList.size() == 2) {
			selectedIndex = currentIndex + 1;
			if (selectedIndex < 2)
				return selectedIndex;
			else
				return 0;
		}
		selectedIndex = (int) (Math.random() * this.taskList.size());
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		depth += 1;
		//taskList 数量为1或者超过10次递归时不再递归
		if (selectedIndex == currentIndex && this.taskList.size() != 1 && depth <= 10) {
			selectedIndex = pickRandomIndex(depth);
		}
		return selectedIndex;
	}
	public static MediaPlaylist instance;
	public static synchronized MediaPlaylist getInstance() {
		if (instance == null) {
			instance = new MediaPlaylist();
		}
		return instance;
	}

	private String getFirstStepUrl(TaskInfo taskInfo) {
		if (taskInfo.getStepInfos() != null
				&& !taskInfo.getStepInfos().isEmpty()) {
			return taskInfo.getStepInfos().get(0).getAudioUrl();
		}
		return null;
	}

	private void playIndex(int targetIndex,boolean autoStart) {
		currentIndex = targetIndex;
		currentTask = taskList.get(currentIndex);
		// Local step infos replace the list's copy only once the download manager has finished
		// loading its records.
		if (TaskInfoDownloadManager.getInstance().isLoaded()) {
			DownloadTaskInfo<TaskInfo> downloadInfo = TaskInfoDownloadManager
					.getInstance().getTaskInfo(currentTask.getId());
			// 已下载完成时使用本地的步骤信息
			if (downloadInfo != null
					&& downloadInfo.getState() == 4) {
				currentTask.setStepInfos(downloadInfo.getData().getStepInfos());
			}
		}
		if (currentTask.getStepInfos() != null
				&& !currentTask.getStepInfos().isEmpty()) {
			String url = currentTask.getStepInfos().get(0).getAudioUrl();
			// With autoStart false the track becomes current without playback starting, as
			// startPlaylist needs.
			if (!TextUtils.isEmpty(url) && autoStart) {
				SimpleAudioPlayerManager.getInstance().startPlaybackFromStart(url);
			}
		}
	}

	private boolean playNext() {
		if (currentIndex < taskList.size() - 1) {
			playIndex(currentIndex + 1,true);
			return true;
		}
		return false;
	}

	@Override
	public void onBufferUpdate(float progress, String audioUrl) {
	}

	@Override
	public void onError(byte state, String audioUrl) {
	}

	@Override
	public void onPlaybackProgress(float progress, int duration,
			String audioUrl) {
	}

	@Override
	public void onProgressUpdate(float progress, String audioUrl) {
	}

	@Override
	public void onStateChanged(byte state, String audioUrl) {
		// An event for a URL outside the list, including a null URL, ends the playlist without a
		// state callback.
		if(!containsSource(audioUrl)){
			stopPlaylist();
		}else{
			//按播放模式选择下一首
			if (state == 2) {
				int playMode = AppPreferences.getInstance().getPlayMode();
				// A one-item list repeats its track in every mode, as does mode 0.
				if(playMode == 0 || this.taskList.size() == 1){
					//单曲
					SimpleAudioPlayerManager.getInstance()
							.startPlaybackFromStart(audioUrl);
				}else if(playMode == 1){
					//列表循环
					if(!playNext()){
						playIndex(0, true);
					}
				}else if(playMode == 2){ 
					//随机
					playIndex(pickRandomIndex(0), true);
				}
			}
			if(state == 6){
				stopPlaylist();
			}
			if(state == 1){
				// Posted rather than run now, so the check reads the player's source and state
				// after this callback has returned.
				App.getMainHandler().post(new PlaybackCheckTask(this));
			}
			// Dispatched last, so after a state 6 stop listeners receive a null currentTask.
			dispatchCallbacks(new PlaybackStateNotifier(this,state));
		}
	}

	public void startPlaylist(int playIndex, String currentAudioUrl,
			ArrayList<TaskInfo> playAudios, boolean downloadTask) {
		taskList = playAudios;
		currentIndex = playIndex;
		playlistId = currentAudioUrl;
		this.openDetailOnly = downloadTask;
		playIndex(currentIndex,false);
		dispatchCallbacks(new PlaylistStartNotifier(this));
		// Must follow setting taskList, since syncWithPlayer acts only when hasPlaylist is true; a
		// player source not in the new list stops it at once.
		syncWithPlayer();
	}

	public boolean containsSource(String audioUrl) {
		if (taskList == null || audioUrl == null)
			return false;
		for (int i = 0; i < taskList.size(); i++) {
			TaskInfo taskInfo = taskList.get(i);
			// A track matches by its remote first-step URL or by the string
			// TaskInfoDownloadManager.saveTaskInfo returns for that URL and the task id.
			if (audioUrl.equals(getFirstStepUrl(taskInfo))
					|| audioUrl.equals(TaskInfoDownloadManager.saveTaskInfo(
							getFirstStepUrl(taskInfo), taskInfo.getId()))) {
				return true;
			}
		}
		return false;
	}

	public void syncWithPlayer() {
		if (hasPlaylist()) {
			SimpleAudioPlayerManager playerManager = SimpleAudioPlayerManager
					.getInstance();
			// Replays the player's current state through onStateChanged, so listeners and list
			// ending behave as if the event had just arrived.
			onStateChanged(
					playerManager
							.getStateOf(playerManager.getCurrentSource()),
					playerManager.getCurrentSource());
		}
	}

	public void stopPlaylist() {
		if (hasPlaylist()) {
			this.taskList = null;
			this.currentIndex = 0;
			this.currentTask = null;
			this.playlistId = null;
			this.openDetailOnly = false;
			dispatchCallbacks(new PlaylistStopNotifier(this));
		}
	}

	public void openDetail() {
		if (hasPlaylist()) {
			if (openDetailOnly) {
				Navigator.openAlbumDownload(getContext());
			} else {
				Navigator
						.openAlbumContentList(getContext(), playlistId,
								currentTask);
			}
		}
	}

	public boolean hasPlaylist() {
		return taskList != null;
	}

	public static interface PlaylistListener {
		public void onStarted();

		public void onStateChanged(byte state, TaskInfo taskInfo);

		public void onStopped();
	}
}
