/*
 * Response wrapper whose payload is a single RecordInfo.
 */
package com.bk.android.time.entity;

public class RecordDetailsData extends BaseEntity<RecordInfo> {

	private static final long serialVersionUID = -3973022865432445222L;

}
