/*
 * Times out a request not yet acknowledged by the service: clears its bookkeeping and reports
 * state 4 through the client's receiver.
 */
package com.bk.android.data;

class RequestTimeoutTask implements Runnable {
	final DataClient client;
	final String key;

	RequestTimeoutTask(DataClient client, String key) {
		this.client = client;
		this.key = key;
	}
	
	@Override
	public void run() {
		client.timeoutTasks.remove(key);
		client.pendingKeys.remove(key);
		// 4: 请求超时
		client.receiver.onRequestFinished(key, 4, null);
	}
}
