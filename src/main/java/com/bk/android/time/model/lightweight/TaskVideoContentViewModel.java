/*
 * Task content view model that forwards audio URLs to a MessageSink, both after task info is set
 * and, through TaskVideoRetryTask, when a page load fails.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.MessageSink;

public class TaskVideoContentViewModel extends TaskContentViewModel {
	MessageSink audioPlayer;

	public TaskVideoContentViewModel(Context context, FragmentHost fragmentHost,
			int position, MessageSink audioPlayer) {
		super(context, fragmentHost, position);
		this.audioPlayer = audioPlayer;
		new TaskVideoWebViewClient(this);
	}

	@Override
	public void setTaskInfo(TaskInfo taskInfo) {
		super.setTaskInfo(taskInfo);
		// Only the first step's audio URL is sent; with no steps, nothing is sent.
		if (bStepItems.size() > 0) {
			audioPlayer.onMessage(bStepItems.get(0).bAudioUrl.get());
		}
	}
}
