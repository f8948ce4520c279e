/*
 * Holds one HTTP request's URL, target path and either a raw body or a parameter map, depending on
 * the constructor used, and forwards upload progress to an optional listener.
 */
package com.bk.android.data.http;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RequestData {

	public interface ProgressListener {
		void onProgress(int progress, int max);
	}

	private String url;
	private String body;
	private HashMap<String, String> params;

	private String path;
	/**
	 * Held weakly so the request does not keep its listener alive; notifyProgress drops updates
	 * once the listener is gone or was never set.
	 */
	private WeakReference<ProgressListener> listener;

	public RequestData(String url, String body, String path) {
		this.url = url;
		this.body = body;
		this.path = path;
	}

	public RequestData(String url, HashMap<String, String> params, String path) {
		this.url = url;
		this.params = params;
		this.path = path;
	}

	public RequestData setListener(ProgressListener listener) {
		this.listener = new WeakReference<RequestData.ProgressListener>(listener);
		return this;
	}

	public String getPath() {
		return path;
	}

	public void notifyProgress(int progress, int max) {
		if (listener != null && listener.get() != null)
			listener.get().onProgress(progress, max);
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
