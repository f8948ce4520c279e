/*
 * Response wrapper whose data payload is a BabyGrowthList.
 */
package com.bk.android.time.entity;

public class BabyGrowthListData extends BaseEntity<BabyGrowthList>
{

	private static final long serialVersionUID = 4071216073436194653L;

}
