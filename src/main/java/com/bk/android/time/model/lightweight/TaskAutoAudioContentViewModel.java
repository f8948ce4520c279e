/*
 * Auto-advancing audio task page. When a step's audio reports state 2, the selection moves to the
 * next step after one second, or back to step 0 after the last step. The constructor registers
 * with SimpleAudioPlayerManager; onDetailLoaded unregisters, pauses and clears bIsStarted, and
 * loadDetail clears the paused flag. bIsStarted follows player states 0 and 3, and while it is
 * true, selecting a page starts that step's audio at position 0. pendingAdvance holds the delayed
 * step so onDetailLoaded can cancel it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.bk.android.binding.command.PageSelectedCommand;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class TaskAutoAudioContentViewModel extends TaskContentViewModel implements PlaybackListener {

	public final StringObservable bCoverUrl = new StringObservable();
	/**
	 * Kept apart from what setTaskInfo passes to the base class; only its icon URL is read here.
	 */
	protected TaskInfo taskInfo2;

	/**
	 * paramTaskInfo must be non-null because its icon is read here. The model registers for
	 * playback callbacks from construction on, until onDetailLoaded releases it.
	 */
	public TaskAutoAudioContentViewModel(Context context, FragmentHost host, int paramInt, TaskInfo paramTaskInfo) {
		super(context, host, paramInt);
		taskInfo2 = paramTaskInfo;
		bCoverUrl.set(taskInfo2.getIconUrl());
		SimpleAudioPlayerManager.getInstance().addListener(this);
	}

	public final IntegerObservable bSelectedItem = new IntegerObservable();
	public final StringObservable bAudioUrl = new StringObservable();
	public final BooleanObservable bIsStarted = new BooleanObservable(false);

	public final PageSelectedCommand bOnViewPagerSelectedCommand = new PageSelectedCommand() {
		public void onPageSelected(ViewPager paramViewPager, int paramInt) {
			StepItem step = bStepItems.get(paramInt);
			// Starts playback only after state 0 and before any later state 3 or onDetailLoaded;
			// otherwise only the URL changes.
			if (bIsStarted.get()) {
				SimpleAudioPlayerManager.getInstance().startPlayback(step.bAudioUrl.get(), 0);
			}
			bAudioUrl.set(step.bAudioUrl.get());
		}
	};

	@Override
	public void setTaskInfo(TaskInfo taskInfo) {
		super.setTaskInfo(taskInfo);
		if (bStepItems.size() > 0) {
			bAudioUrl.set(bStepItems.get(0).bAudioUrl.get());
		}
	}

	@Override
	public void onError(byte paramByte, String paramString) {
	}

	@Override
	public void onBufferUpdate(float paramFloat, String paramString) {
	}

	/**
	 * Set by onDetailLoaded and cleared by loadDetail. While it is set, a matching step creates no
	 * new advance runnable.
	 */
	private boolean paused = false;

	@Override
	public void loadDetail() {
		super.loadDetail();
		paused = false;
	}

	@Override
	public void onStateChanged(byte paramByte, String url) {
		if (paramByte == 2) {
			for (int i = 0; i < bStepItems.size(); i++) {
				// Skips the last step, so a match there falls through to the reset below. Example
				// with 3 steps: a match at index 1 schedules index 2 after 1000 ms, and a match at
				// index 2 posts a reset to 0.
				if (url.equals(bStepItems.get(i).bAudioUrl.get()) && i < bStepItems.size() - 1) {
					final int nextIndex = i + 1;
					if (!paused) {
						pendingAdvance = new Runnable() {
							@Override
							public void run() {
								bSelectedItem.set(nextIndex);
								pendingAdvance = null;
							}
						};
					}
					postDelayed(pendingAdvance, 1000L);
					return;
				}
			}
			// Reached when the URL matches no step or matches the last one; the size check keeps
			// an empty list untouched.
			post(new Runnable() {
				@Override
				public void run() {
					if (bStepItems.size() > 0)
						bSelectedItem.set(0);
				}
			});
		} else if (paramByte == 0) {
			bIsStarted.set(true);
		} else if (paramByte == 3) {
			bIsStarted.set(false);
		}
	}

	@Override
	public void onPlaybackProgress(float paramFloat1, int paramInt1, String paramString) {
	}

	@Override
	public void onProgressUpdate(float paramFloat, String paramString) {
	}

	Runnable pendingAdvance;

	/**
	 * Cancels a pending advance only on the first call, while not yet paused. It then pauses,
	 * clears the started flag and stops listening to the player.
	 */
	@Override
	public void onDetailLoaded() {
		super.onDetailLoaded();
		SimpleAudioPlayerManager.getInstance().removeListener(this);
		if (!paused) {
			removeCallbacks(pendingAdvance);
		}
		paused = true;
		bIsStarted.set(false);
	}
}
