/*
 * List entity whose items are RecordComment objects.
 */
package com.bk.android.time.entity;

public class RecordCommentList extends BaseListEntity<RecordComment> {

	private static final long serialVersionUID = 3239306819300638339L;
}
