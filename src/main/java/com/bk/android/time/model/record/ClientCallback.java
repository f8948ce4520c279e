/*
 * Progress callback tied to an AlbumFrameDownloadThread that never reports cancellation and
 * ignores both the client-ready and progress events, so a download using it runs to completion
 * unobserved.
 */
package com.bk.android.time.model.record;

import com.bk.android.util.BitmapUtil;

import org.apache.http.impl.client.DefaultHttpClient;

class ClientCallback implements BitmapUtil.ProgressCallback {
	final AlbumFrameDownloadThread target;

	ClientCallback(AlbumFrameDownloadThread paramAlbumFrameDownloadThread) {
		this.target = paramAlbumFrameDownloadThread;
	}

	@Override
	public boolean isCancelled()
	{
		return false;
	}
	@Override
	public void onClientReady(DefaultHttpClient paramDefaultHttpClient)
	{
	}
	@Override
	public void onProgress(String paramString, long paramLong1, long paramLong2)
	{
	}
}
