/*
 * Ends a request the service already acknowledged: drops its timeout and pending entries, then
 * reports state 4 through the receiver that scheduled it.
 */
package com.bk.android.data;

class ReceiverTimeoutTask implements Runnable {
	final DataClient.ResultReceiver receiver;
	final DataClient client;
	final String key;
	
	ReceiverTimeoutTask(DataClient.ResultReceiver receiver, DataClient client, String key) {
		this.receiver = receiver;
		this.client = client;
		this.key = key;
	}
	
	@Override
	public void run() {
		client.timeoutTasks.remove(key);
		client.pendingKeys.remove(key);
		// 4: 请求超时
		receiver.onRequestFinished(key, 4, null);
	}
}
