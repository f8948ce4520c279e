/*
 * List entity whose items are BabyFamilyMember records.
 */
package com.bk.android.time.entity;

public class BabyFamilyMemberList extends BaseListEntity<BabyFamilyMember> {

	private static final long serialVersionUID = -5933492347485710355L;

}
