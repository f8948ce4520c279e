package com.bk.android.time.model.lightweight;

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
}
