/*
 * Repeating stopwatch driven by a main-looper Handler. start records the start time and runs the
 * first tick at once. Each run reports the elapsed milliseconds to the listener and reposts itself
 * after intervalMs. stop cancels the pending post and returns the elapsed time, and startTime
 * doubles as the running flag.
 */
package com.bk.android.widget;

import android.os.Handler;
import android.os.Looper;

public class ElapsedTimer implements Runnable {
	private long startTime;
	private Handler handler;
	private long intervalMs;
	private TimerListener listener;
	private boolean reported;
	private boolean reportFirstOnly;

	/**
	 * @param reportFirstOnly
	 *            控制是不是立即报告第一次时间
	 * @param intervalMs
	 *            回调时间间隔（毫秒），控制在规定时间内调用一次回调
	 */
	public ElapsedTimer(boolean reportFirstOnly, long intervalMs) {
		this.handler = new Handler(Looper.getMainLooper());
		this.intervalMs = intervalMs;
		this.reportFirstOnly = reportFirstOnly;
	}

	public void start() {
		if (listener != null) {
			listener.onStart();
		}
		startTime = System.currentTimeMillis();
		run();
	}

	public void setListener(TimerListener timerListener) {
		listener = timerListener;
	}

	public long stop() {
		long ss = System.currentTimeMillis() - startTime;
		// The value -1 marks the timer as stopped, so a run that is already queued returns at
		// once.
		startTime = -1;
		handler.removeCallbacks(this);
		if (listener != null) {
			listener.onStop();
		}
		return ss;
	}

	public boolean isRunning() {
		// startTime is 0 before the first start, so the timer reads as not running.
		return startTime > 0;
	}
	
	@Override
	public void run() {
		if (!isRunning()) {
			return;
		}

		long ss = System.currentTimeMillis() - startTime;

		// With reportFirstOnly true, the immediate tick from start is skipped and reporting begins
		// one interval later; reported is never reset, so the skip happens only on the first
		// start.
		if (reported || !reportFirstOnly) {
			if (listener != null) {
				listener.onTick(ss);
			}
		}

		reported = true;

		handler.postDelayed(this, intervalMs);

	}

	public interface TimerListener {
		void onStop();

		void onTick(long ellapsedMs);

		void onStart();
	}
}
