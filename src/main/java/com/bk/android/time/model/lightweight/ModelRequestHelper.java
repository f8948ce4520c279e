package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.model.DataModel;

/**
 * 页头专题：按页面的专题类型（{@link SubjectListRequest}的 TYPE_*）请求专题列表，结果按请求名通知监听者。
 */
public class ModelRequestHelper extends DataModel {
	private final String type;
	private String requestKey;

	public ModelRequestHelper(String type) {
		this.type = type;
	}

	public void attachTo(DataModelListener listener) {
		addListener(listener);
	}

	public void setListener(DataModelListener listener) {
		addListener(listener);
	}

	/**
	 * 请求专题（有缓存时用缓存）
	 */
	public void start() {
		request(false);
	}

	public void reset() {
		request(false);
	}

	/**
	 * 重新请求专题
	 */
	public void reload() {
		request(true);
	}

	public void stop() {
		if (requestKey != null) {
			removeRequest(requestKey);
		}
	}

	private void request(boolean force) {
		SubjectListRequest request = new SubjectListRequest(type);
		requestKey = request.getRequestName();
		executeRequest(request, force);
	}

	public boolean isHeaderRequest(String key) {
		return key != null && key.equals(requestKey);
	}

	public boolean isOwnRequest(String key) {
		return isHeaderRequest(key);
	}
}
