package com.bk.android.time.model.lightweight;

/**
 * Boards of one group (a habit type id, or a topic), paged like the joined boards: the same
 * board-list request, with no board-type filter.
 */
public class TopicListModel extends BannerJoinListModel {

	public TopicListModel(String groupId) {
		super(0, groupId);
	}
}
