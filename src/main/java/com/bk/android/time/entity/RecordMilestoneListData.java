/*
 * Response wrapper whose payload is a RecordMilestoneList.
 */
package com.bk.android.time.entity;

/**
 * 里程碑返回值
 * 
 */
public class RecordMilestoneListData extends BaseEntity<RecordMilestoneList> {

	private static final long serialVersionUID = 2279392799357789407L;

}
