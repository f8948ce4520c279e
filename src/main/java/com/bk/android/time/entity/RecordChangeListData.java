/*
 * Response wrapper that fixes BaseEntity's payload type to RecordChangeList.
 */
package com.bk.android.time.entity;

public class RecordChangeListData extends BaseEntity<RecordChangeList> {

	private static final long serialVersionUID = -4735493824516030439L;
}
