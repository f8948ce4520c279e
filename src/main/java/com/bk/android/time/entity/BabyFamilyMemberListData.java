/*
 * Response wrapper whose data payload is a BabyFamilyMemberList.
 */
package com.bk.android.time.entity;

public class BabyFamilyMemberListData extends
		BaseEntity<BabyFamilyMemberList> {

	private static final long serialVersionUID = -2060840654009876433L;

}
