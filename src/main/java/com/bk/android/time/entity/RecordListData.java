/*
 * Response wrapper whose payload is a RecordList page.
 */
package com.bk.android.time.entity;

public class RecordListData extends BaseEntity<RecordList> {
	private static final long serialVersionUID = -6249152374005079038L;

}
