package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.SubtitleListRequest;
import com.bk.android.time.entity.SubtitleList;
import com.bk.android.time.entity.SubtitleListData;
import com.bk.android.time.model.DataModel;
import com.bk.android.data.DataResult;

/**
 * 字幕列表：先取第一批，“换一批”时从上批给出的位置接着取，末批后回到开头
 */
public class SubtitleListLoader extends DataModel {
	private String subtitleRequestName;
	private int nextStart;

	public void register(DataModelListener listener) {
		addListener(listener);
	}

	public boolean isSubtitleTask(String requestName) {
		return requestName != null && requestName.equals(subtitleRequestName);
	}

	public void requestSubtitles() {
		nextStart = 0;
		requestNextSubtitles();
	}

	public void requestNextSubtitles() {
		SubtitleListRequest request = new SubtitleListRequest(nextStart);
		subtitleRequestName = request.getRequestName();
		executeRequest(request);
	}

	@Override
	protected void notifyRequestResult(String requestKey, Object data,
			DataResult<?> result) {
		if (isSubtitleTask(requestKey) && data instanceof SubtitleListData) {
			SubtitleList list = ((SubtitleListData) data).getData();
			nextStart = list != null && list.hasNext() ? list.getNextStartPos() : 0;
		}
		super.notifyRequestResult(requestKey, data, result);
	}
}
