/*
 * Response wrapper whose data payload is a single BabyInfo.
 */
package com.bk.android.time.entity;

public class BabyInfoData extends BaseEntity<BabyInfo> {

	private static final long serialVersionUID = -6328395354297865949L;

}
