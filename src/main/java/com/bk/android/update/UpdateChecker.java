/*
 * Pluggable network access for updates: it opens a connection for a URL, and the downloader reads
 * its response, then disconnects it.
 */
package com.bk.android.update;

import android.content.Context;

import org.apache.http.HttpResponse;

/**
 *  版本更新网络处理
 */
public abstract interface UpdateChecker {
	// 打开更新
	UpdateConnection openConnection(Context context,String url);

	// 网络处理接口
	interface UpdateConnection {
		HttpResponse getResponse() throws java.io.IOException;

		void disconnect();
	}
}
