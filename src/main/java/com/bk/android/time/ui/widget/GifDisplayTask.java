/*
 * Main-thread step that shows a decoded GIF only if its owner still shows the same source, so a
 * stale load is dropped.
 */
package com.bk.android.time.ui.widget;

class GifDisplayTask implements Runnable {
	final GifLoadTask task;

	GifDisplayTask(GifLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (null != task.owner.media && task.src.equals(task.owner.media.mSrc))
			task.owner.setImageDrawable(task.gifDrawable);
	}
}
