/*
 * Stops the held location client when a pending locate request is cancelled, and leaves an already
 * stopped client alone.
 */
package com.bk.android.time.util;

import com.baidu.location.LocationClient;

final class LocationClientCanceler implements BaiduLocationHelper.LocationCancelable
{
	final LocationClient client;
	LocationClientCanceler(LocationClient client)
	{
		this.client = client;
	}
	
	@Override
	public void cancel() {
		if(client.isStarted())
			client.stop();
	}
}
