/*
 * List of milestones carried in a response.
 */
package com.bk.android.time.entity;

public class RecordMilestoneList extends BaseListEntity<RecordMilestoneInfo> {

	private static final long serialVersionUID = -7787569800783069983L;

}
