/*
 * Turns a TaskInfo into a bindable list of StepItem pages and ties the task's step audio to the
 * shared audio player. setTaskInfo must run before onDetailLoaded, because onDetailLoaded reads
 * the stored task and returns early without one. For style 6 tasks each step becomes two pages,
 * and a step audio that is playing is handed to a single static listener. That listener restarts
 * the audio and posts a notification carrying a PendingIntent built from
 * Navigator.buildTaskIntent. Other styles just resume playback, and the static listener, shared by
 * every instance, tracks only the last task registered.
 */
package com.bk.android.time.model.lightweight;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.entity.StepInfo;
import com.bk.android.time.entity.StepInfo.ClickAudio;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class TaskContentViewModel extends BaseNetDataViewModel {
	/**
	 * Last task passed to setTaskInfo, possibly null; onDetailLoaded reads it to decide which
	 * audio to resume or keep in the background.
	 */
	private TaskInfo taskInfo;

	/**
	 * Pages bound to the view, replaced in a single setAll call each time a task with steps is
	 * set.
	 */
	public final ArrayListObservable<StepItem> bStepItems = new ArrayListObservable<StepItem>(
			StepItem.class);

	public final IntegerObservable bItemTemplate = new IntegerObservable();

	/**
	 * True when exactly one page was built; it starts true, before any task is set.
	 */
	public final BooleanObservable bIsSingle = new BooleanObservable(true);

	/**
	 * Shared across instances and added to the player singleton, so a later style 6 task
	 * overwrites the URL and task an earlier one stored here.
	 */
	private static BackgroundPlayerListener playerListener = new BackgroundPlayerListener();

	private static class BackgroundPlayerListener implements PlaybackListener {

		private String audioUrl;
		private TaskInfo taskInfo;

		/**
		 * Called before the listener is added, so onStateChanged has a URL to match and a task to
		 * name the notification.
		 */
		private void setPlayingTask(String audio, TaskInfo info) {
			audioUrl = audio;
			taskInfo = info;
		}

		@Override
		public void onStateChanged(byte state, String url) {
			// Restart the tracked audio once it reaches state 2 and show the task notification
			if (null != audioUrl && audioUrl.equals(url)
					&& state == 2) {
				SimpleAudioPlayerManager.getInstance().startPlaybackFromStart(
						url);
				SimpleAudioPlayerManager.getInstance().showNotification(
						taskInfo.getName(), createPendingIntent(taskInfo));
			}
		}

		@Override
		public void onProgressUpdate(float progress, String url) {

		}

		@Override
		public void onError(byte errorCode, String url) {

		}

		@Override
		public void onPlaybackProgress(float progress, int currentFrame,
				String streamUrl) {

		}

		@Override
		public void onBufferUpdate(float percent, String url) {

		}
	}

	/**
	 * One page of the task; an empty source string is stored as null rather than as an empty
	 * string.
	 */
	public class StepItem {
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bDetails = new StringObservable();
		public final StringObservable bAudioUrl = new StringObservable();
		public final ArrayList<ClickAudio> bClickAudios = new ArrayList<StepInfo.ClickAudio>();
	}

	public TaskContentViewModel(Context mContext, FragmentHost fmHost,
			int templateId) {
		super(mContext, fmHost);
		bItemTemplate.set(templateId);
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
		// A null task or a null step list still stores the task, but leaves bStepItems and
		// bIsSingle as they were.
		if (null != this.taskInfo && null != taskInfo.getStepInfos()) {
			ArrayListObservable<StepItem> stepItems = new ArrayListObservable<StepItem>(
					StepItem.class);
			for (StepInfo sf : taskInfo.getStepInfos()) {
				if (this.taskInfo.getStyle() == 6) {
					// Style 6 splits each step into a cover page and a text page
					StepItem step = null;

					// The cover page takes the task's icon rather than the step's big icon, and
					// neither style 6 page carries click audios.
					step = new StepItem();
					step.bCoverUrl.set(TextUtils.isEmpty(taskInfo.getIconUrl()) ? null
							: taskInfo.getIconUrl());
					step.bAudioUrl.set(TextUtils.isEmpty(sf.getAudioUrl()) ? null
							: sf.getAudioUrl());
					stepItems.add(step);

					// Both pages share the step's audio, so three steps yield six pages and
					// bIsSingle becomes false.
					step = new StepItem();
					step.bDetails
							.set(TextUtils.isEmpty(sf.getDesc()) ? null : sf
									.getDesc());
					step.bAudioUrl.set(TextUtils.isEmpty(sf.getAudioUrl()) ? null
							: sf.getAudioUrl());
					stepItems.add(step);
				} else {
					StepItem step = createStepItem(sf);
					stepItems.add(step);
				}
			}
			this.bStepItems.setAll(stepItems);
			this.bIsSingle.set(stepItems.size() == 1);
		}
	}

	/**
	 * Builds the one-page form used by every style except 6, copying the step's click audios only
	 * when the list is present.
	 */
	private StepItem createStepItem(StepInfo sf) {
		StepItem step = new StepItem();
		step.bCoverUrl.set(TextUtils.isEmpty(sf.getBigIconUlr()) ? null : sf
				.getBigIconUlr());
		step.bDetails
				.set(TextUtils.isEmpty(sf.getDesc()) ? null : sf.getDesc());
		step.bAudioUrl.set(TextUtils.isEmpty(sf.getAudioUrl()) ? null : sf
				.getAudioUrl());
		if (sf.getClickAudios() != null) {
			step.bClickAudios.addAll(sf.getClickAudios());
		}
		return step;
	}

	@Override
	protected boolean hasNetwork() {
		// Always returns true, whatever the device's connection state.
		return true;
	}

	@Override
	public void loadDetail() {

	}

	@Override
	public void onDetailLoaded() {
		// Uses the stored task; without one nothing is resumed or posted.
		final TaskInfo taskInfo = this.taskInfo;
		if (null == taskInfo) {
			return;
		}
		final boolean isStyle6 = null != taskInfo
				&& taskInfo.getStyle() == 6;
		ArrayList<StepInfo> stepInfos = taskInfo.getStepInfos();
		if (stepInfos != null) {
			// Each step is checked in turn, so every playing match triggers its own resume or, for
			// style 6, its own listener registration and notification.
			for (StepInfo stepInfo : stepInfos) {
				ArrayList<ClickAudio> clickAudios = stepInfo.getClickAudios();
				if (clickAudios != null) {
					for (ClickAudio audio : clickAudios) {
						// Click audios are matched by their local path, step audio by its URL.
						if (SimpleAudioPlayerManager.getInstance()
								.isPlaying(audio.localPath)) {
							SimpleAudioPlayerManager.getInstance().resume();
						}
					}
				}
				if (SimpleAudioPlayerManager.getInstance().isPlaying(
						stepInfo.getAudioUrl())) {
					if (isStyle6) {
						// Style 6 keeps its step audio going in the background
						playerListener.setPlayingTask(stepInfo.getAudioUrl(),
								taskInfo);
						SimpleAudioPlayerManager.getInstance().addListener(
								playerListener);
						SimpleAudioPlayerManager.getInstance()
								.showNotification(taskInfo.getName(),
										createPendingIntent(taskInfo));
					} else {
						SimpleAudioPlayerManager.getInstance().resume();
					}
				}
			}
		}
	}

	/**
	 * The request code is the hash of the task id, so each task keeps its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes that intent when the same task is posted again.
	 */
	private static PendingIntent createPendingIntent(TaskInfo task) {
		Intent intent = Navigator.buildTaskIntent(
				App.initCrashHandler(), task);
		return PendingIntent.getActivity(App.initCrashHandler(), task.getId()
				.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
