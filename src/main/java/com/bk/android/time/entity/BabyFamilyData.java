/*
 * Response wrapper whose data payload is a BabyFamily.
 */
package com.bk.android.time.entity;

public class BabyFamilyData extends BaseEntity<BabyFamily> {

	private static final long serialVersionUID = 3384320365755886712L;

}
