package com.bk.android.data;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Adds a receiver with its filter unless it is null or already registered; a repeat registration
 * keeps the first filter.
 */
class ReceiverRegistrar implements Runnable {
	final BroadcastReceiver receiver;
	final IntentFilter filter;
	final ReceiverContext owner;

	ReceiverRegistrar(ReceiverContext o, BroadcastReceiver r, IntentFilter f) {
		owner = o;
		receiver = r;
		filter = f;
	}

	public void run() {
		if (receiver != null) {
			if (!owner.hasReceiver(receiver)) {
				owner.receivers.add(owner.new ReceiverRecord(receiver, filter));
			}
		}
	}
}
