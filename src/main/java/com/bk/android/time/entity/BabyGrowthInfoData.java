/*
 * Response wrapper whose data payload is a single BabyGrowthInfo.
 */
package com.bk.android.time.entity;

public class BabyGrowthInfoData extends BaseEntity<BabyGrowthInfo>
{

	private static final long serialVersionUID = -7778104212502667717L;

}
