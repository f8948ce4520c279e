package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.SubtitleListRequest;
import com.bk.android.time.model.DataModel;

/**
 * 字幕列表：一次一批，"换一批"取下一批，取完后从头再来
 */
public class SubtitleListLoader extends DataModel {
	private static final int PAGE_SIZE = 10;
	private int start;
	private String requestKey;

	public void register(DataModelListener listener) {
		addListener(listener);
	}

	public void requestSubtitles() {
		start = 0;
		request();
	}

	public void requestNextSubtitles() {
		start += PAGE_SIZE;
		request();
	}

	private void request() {
		SubtitleListRequest request = new SubtitleListRequest(start);
		requestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isSubtitleTask(String key) {
		return key.equals(requestKey);
	}
}
