/*
 * Lets the Scheduler stop an ApiClient call. cancel shuts down the connection manager of the very
 * client that executeRequest created for that request, closing the connections that the call uses.
 */
package com.bk.android.time.data.config;

import com.bk.android.concurrent.Scheduler;
import com.bk.android.data.http.RequestData;
import com.bk.android.util.Logger;

import org.apache.http.impl.client.DefaultHttpClient;

class RequestCanceller implements Scheduler.Cancelable {
    final ApiClient owner;
    final RequestData request;
    final DefaultHttpClient client;

    RequestCanceller(ApiClient owner, RequestData request, DefaultHttpClient client) {
        this.owner = owner;
        this.request = request;
        this.client = client;
    }

    @Override
    public void cancel() {
        Logger.debug(ApiClient.TAG, "cancel request action=" + request.getPath());
        client.getConnectionManager().shutdown();
    }

}
