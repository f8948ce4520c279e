/*
 * Task content page that tracks the audio URL of the visible step. setTaskInfo points bAudioUrl at
 * the first step's audio, and page selection moves it to the selected step. Between loadDetail and
 * onDetailLoaded, the model is registered with the shared SimpleAudioPlayerManager. While
 * registered, a state 2 callback restarts that callback's URL from the start, and every other
 * player callback is ignored.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.bk.android.binding.command.PageSelectedCommand;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import gueei.binding.observables.StringObservable;

/**
 * 语音内容页面
 * 
 */
public class TaskAudioContentViewModel extends TaskContentViewModel implements PlaybackListener {

	public final StringObservable bAudioUrl = new StringObservable();

	public TaskAudioContentViewModel(Context context, FragmentHost host, int mode) {
		super(context, host, mode);
	}

	public final PageSelectedCommand bOnViewPagerSelectedCommand = new PageSelectedCommand() {
		public void onPageSelected(ViewPager paramViewPager, int paramInt) {
			// Uses the page index directly as an index into bStepItems, so it assumes one page per
			// step in the same order.
			StepItem step = bStepItems.get(paramInt);
			bAudioUrl.set(step.bAudioUrl.get());
		}
	};

	@Override
	public void loadDetail() {
		super.loadDetail();
		SimpleAudioPlayerManager.getInstance().addListener(this);
	}

	@Override
	public void onDetailLoaded() {
		super.onDetailLoaded();
		SimpleAudioPlayerManager.getInstance().removeListener(this);
	}

	@Override
	public void setTaskInfo(TaskInfo taskInfo) {
		super.setTaskInfo(taskInfo);
		// Guards the empty case, so a task with no steps leaves bAudioUrl unchanged.
		if (bStepItems.size() > 0) {
			bAudioUrl.set(bStepItems.get(0).bAudioUrl.get());
		}
	}

	@Override
	public void onStateChanged(byte paramByte, String paramString) {
		if (paramByte == 2) {
			SimpleAudioPlayerManager.getInstance().startPlaybackFromStart(paramString);
		}
	}

	@Override
	public void onPlaybackProgress(float paramFloat1, int paramInt1, String paramString) {

	}

	@Override
	public void onError(byte paramByte, String paramString) {

	}

	@Override
	public void onBufferUpdate(float paramFloat, String paramString) {

	}

	@Override
	public void onProgressUpdate(float paramFloat, String paramString) {

	}
}
