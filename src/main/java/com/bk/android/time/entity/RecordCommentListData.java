/*
 * Response wrapper that fixes BaseEntity's payload type to RecordCommentList.
 */
package com.bk.android.time.entity;

public class RecordCommentListData extends BaseEntity<RecordCommentList> {

	private static final long serialVersionUID = -5351738752317710359L;
}
