/*
 * Shuts down the network handle behind an opened stream, either the Apache client's connection
 * manager or the HttpURLConnection, skipping null ones; openStreamAt sets at most one.
 */
package com.bk.android.time.widget.media;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;

final class ConnectionReleaser implements VoiceUtils.Releasable {
	final DefaultHttpClient client;
	final HttpURLConnection connection;

	ConnectionReleaser(DefaultHttpClient client, HttpURLConnection connection) {
		this.client = client;
		this.connection = connection;
	}

	@Override
	public void release() {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		if (connection != null) {
			connection.disconnect();
		}
	}
}
