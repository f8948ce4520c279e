/*
 * Adapts an Apache DefaultHttpClient and a prepared HttpGet to UpdateChecker.UpdateConnection.
 * getResponse executes the stored request on the client, and disconnect shuts down the client's
 * connection manager.
 */
package com.bk.android.time.update;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.bk.android.update.UpdateChecker;

/*package*/ class HttpUpdateFetcher implements UpdateChecker.UpdateConnection {
	final UpdateHelper.UpdateRequestFactory owner;
	final DefaultHttpClient client;
	final HttpGet request;

	/*package*/ HttpUpdateFetcher(UpdateHelper.UpdateRequestFactory owner,
			DefaultHttpClient client, HttpGet request) {
		this.owner = owner;
		this.client = client;
		this.request = request;
	}

	@Override
	public void disconnect() {
		// A null client makes disconnect do nothing, but getResponse has no such check and needs a
		// non-null client.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public HttpResponse getResponse() throws IOException {
		return client.execute(this.request);
	}
}
