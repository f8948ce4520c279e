package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardListData;

/**
 * 一个话题（版块分类）下的版块：与加入版块列表同一请求，按分类 id 取各类版块。
 */
public class TopicListModel extends BannerJoinListModel {

	public TopicListModel(String topicId) {
		super(0, topicId);
	}

	/**
	 * PagedDataModel checks a result's type against its direct subclass's type argument, which this
	 * subclass of the banner-join list lacks; the list's own type, BoardListData, is checked here.
	 */
	@Override
	protected boolean isResultValid(String requestKey, DataResult<Object> result) {
		return !isRequestKey(requestKey) ? super.isResultValid(requestKey, result)
				: result.getData() instanceof BoardListData && ((BoardListData) result.getData()).isSuccess();
	}

	public void attachTo(DataModelListener listener) {
		addListener(listener);
	}
}
