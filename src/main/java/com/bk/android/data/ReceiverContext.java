/*
 * Wraps the application context with an in-process broadcast registry: register, unregister and
 * send work on the receivers list, and startService forwards to its own DataService, while
 * stopService and unbindService do nothing. Each operation runs on the main thread, inline when
 * already there and posted otherwise.
 */
package com.bk.android.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class ReceiverContext extends ContextWrapper {
	private static ReceiverContext instance;
	ArrayList<ReceiverRecord> receivers = new ArrayList<ReceiverRecord>();

	class ReceiverRecord {
		BroadcastReceiver receiver;
		IntentFilter filter;

		public ReceiverRecord(BroadcastReceiver _receiver, IntentFilter _filter) {
			receiver = _receiver;
			filter = _filter;
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Field initializers run before the constructor body, so this exists when initialize(this) is
	 * called.
	 */
	DataService registry = new DataService();

	private ReceiverContext(Context base) {
		super(base);
		registry.initialize(this);
	}

	static ReceiverContext getInstance(Context context) {
		if (instance == null)
			instance = new ReceiverContext(context.getApplicationContext());
		return instance;
	}

	private final void runOnMainThread(Runnable runnable) {
		// Posted runnables run in posting order, so a register followed by a broadcast from a
		// background thread still reaches the new receiver; calls made on the main thread take
		// effect before returning.
		if (Thread.currentThread() != handler.getLooper().getThread())
			handler.post(runnable);
		else
			runnable.run();
	}

	boolean hasReceiver(BroadcastReceiver rec) {
		boolean found = false;
		for (int i = 0; i < receivers.size(); i++) {
			ReceiverRecord rr = receivers.get(i);
			// Records cleared by unregistration are skipped, so a receiver can register again
			// before the list is compacted.
			if (rr != null && rr.receiver != null && rr.receiver.equals(rec)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		runOnMainThread(new ReceiverRegistrar(this, receiver, filter));
		return null;
	}

	@Override
	public void sendBroadcast(Intent intent) {
		runOnMainThread(new BroadcastDispatcher(this, intent));
	}

	@Override
	public ComponentName startService(Intent intent) {
		runOnMainThread(new ServiceStarter(this, intent));
		return null;
	}

	@Override
	public boolean stopService(Intent name) {
		/* DO NOTHING */
		return true;
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		/* DO NOTHING */
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		runOnMainThread(new ReceiverUnregistrar(this, receiver));
	}
}
