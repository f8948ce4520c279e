package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.BoardListData;

/**
 * 一个话题（版块分类）下的版块：与加入版块列表同一请求，按分类 id 取各类版块。
 */
public class TopicListModel extends BannerJoinListModel {

	public TopicListModel(String topicId) {
		super(0, topicId);
	}

	public void attachTo(DataModelListener listener) {
		addListener(listener);
	}

	/**
	 * The paged model checks a result against its direct superclass's type argument, which this
	 * subclass has not: the same check, against the banner-join list's type.
	 */
	@Override
	protected boolean isResultValid(String requestKey, DataResult<Object> result) {
		return super.isResultValid(requestKey, result) || isRequestKey(requestKey)
				&& result.getData() instanceof BoardListData
				&& BaseEntity.CODE_SUCCESS.equals(((BoardListData) result.getData()).getResultCode());
	}
}
